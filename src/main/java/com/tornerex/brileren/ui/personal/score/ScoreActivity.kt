/*
 * Hosts two ScoreFragment pages, income and expenditure, in a view pager tied to a tab layout. It
 * also tells the conversation interceptor service when this page is entered and left, keyed by the
 * IM_ACCOUNT_ID extra.
 */
package com.tornerex.brileren.ui.personal.score

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.android.ddat.chat.export.IConversationInterceptor
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityScoreBinding
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class ScoreActivity : BaseActivity<ActivityScoreBinding>() {

    /**
     * A missing intent or extra gives an empty id, which is still reported to the interceptor.
     */
    private val mImAccountId by lazy { intent?.getStringExtra("IM_ACCOUNT_ID") ?: "" }

    private fun initFragments() {
        // Titles pair with fragments by index: 0 is income with ScoreFragment(0), and 1 is
        // expenditure with ScoreFragment(1).
        val titles = arrayOf(resources.getString(R.string.income), resources.getString(R.string.expenditure))
        val fragments =  ArrayList<Fragment>()
        fragments.add(ScoreFragment(0))
        fragments.add(ScoreFragment(1))
        mViewBiding.tablayout.setViewPager(mViewBiding.viewpager, titles, this, fragments)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
        mViewBiding.ivBack.setOnClickListener {
           finish();
        }
    }

    override fun getViewBiding(): ActivityScoreBinding {
        return ActivityScoreBinding.inflate(layoutInflater)
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate; onDestroy sends the matching onLeavePage call with the same
        // id.
        DRouter.build(IConversationInterceptor::class.java).getService().onEnterPage(mImAccountId )
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IConversationInterceptor::class.java).getService().onLeavePage(mImAccountId)
    }
}
