/*
 * Shows a three-tab pager of FollowFragment pages built with indices 0, 1 and 2, opening on the
 * tab named by the "follow" extra. onCreate tells the IConversationInterceptor service, resolved
 * through DRouter, that the page was entered for an IM account id, and onDestroy reports leaving
 * with the same id.
 */
package com.tornerex.brileren.ui.personal.follow

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.android.ddat.chat.export.IConversationInterceptor
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityFollowBinding
import com.brileren.social.R
import com.didi.drouter.api.DRouter

class FollowActivity : BaseActivity<ActivityFollowBinding>() {

    /**
     * Lazy, so it is read once; a missing extra falls back to a fixed id, keeping the enter and
     * leave calls on one value.
     */
    private val mImAccountId: String by lazy {
        intent?.getStringExtra("IM_ACCOUNT_ID") ?: "dt2024010"
    }

    private fun initFragments() {
        val mTabTitles: Array<String?> = arrayOf(
            resources.getString(R.string.follows),
            resources.getString(R.string.fans),
            resources.getString(R.string.recommend)
        )
        val fragments = ArrayList<Fragment>()
        fragments.add(FollowFragment(0))
        fragments.add(FollowFragment(1))
        fragments.add(FollowFragment(2))
        mViewBiding.tablayout.setViewPager(mViewBiding.viewpager, mTabTitles, this, fragments)

        // Only "fans" selects tab 1; other values select tab 0, and no extra leaves the default
        // tab.
        val follow = intent.getStringExtra("follow")
        follow?.let {
            if (it == "fans") mViewBiding.tablayout.currentTab = 1
            else mViewBiding.tablayout.currentTab = 0
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        initFragments()
    }

    override fun initData() {
    }

    override fun getViewBiding() = ActivityFollowBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DRouter
            .build(IConversationInterceptor::class.java)
            .getService()
            .onEnterPage(mImAccountId)
    }


    override fun onDestroy() {
        super.onDestroy()
        DRouter
            .build(IConversationInterceptor::class.java)
            .getService()
            .onLeavePage(mImAccountId)
    }
}
