/*
 * Shows a circle's join applications on two swipeable tabs and offers an "agree all" button. Both
 * tabs receive the same "id" extra: the first is filtered to status "wait", the second to
 * "pass,refuse". The button appears only while the first tab is selected and isSHowAllAgree is
 * true. showAllAgree and hideAllAgree set that flag, and page selection re-checks it. The
 * conversation interceptor is told on entering and leaving the page, using the same account id
 * both times.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.join

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.android.ddat.chat.export.IConversationInterceptor
import com.tornerex.common.base.adapter.BaseFragmentPagerAdapter
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityCarcircleJoinApplyBinding
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

public class CarCircleJoinApplyActivity : BaseActivity<ActivityCarcircleJoinApplyBinding>() {
    
    /**
     * Remembered so that reselecting tab 0 restores the button; onPageSelected reads it on every
     * page change.
     */
    var isSHowAllAgree: kotlin.Boolean = false
    
    // 传入的 IM 账号，进入/离开页面时通知会话拦截器
    private val mImAccountId: String by lazy {
        getIntent()?.getStringExtra("IM_ACCOUNT_ID") ?: ""
    }
    
    override fun getViewBiding(): ActivityCarcircleJoinApplyBinding {
        return ActivityCarcircleJoinApplyBinding.inflate(getLayoutInflater())
    }
    
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        initFragments()
    }
    
    override fun initData() {
    }
    
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The lazy account id is first read here, so the onLeavePage call in onDestroy receives
        // the same value as this enter call.
        DRouter.build(IConversationInterceptor::class.java)
            .getService().onEnterPage(mImAccountId)
    }
    
    public override fun onDestroy() {
        super.onDestroy()
        
        DRouter.build(IConversationInterceptor::class.java)
            .getService().onLeavePage(mImAccountId)
    }
    
    private fun initFragments() {
        val titles: List<kotlin.String> = listOf(resources.getString(com.brileren.social.R.string.pending_processing), resources.getString(com.brileren.social.R.string.processed))
        val fragments = ArrayList<androidx.fragment.app.Fragment>()
        fragments.add(CarCircleJoinApplyFragment(getIntent().getStringExtra("id").orEmpty(),"wait"))
        // The status filter is one comma-joined string passed to the fragment unchanged.
        fragments.add(CarCircleJoinApplyFragment(getIntent().getStringExtra("id").orEmpty(),"pass,refuse"))
        mViewBiding.viewpager.adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragments, titles)
        // With two titles this is 2, which keeps both pages alive, so switching tabs does not
        // recreate either fragment.
        mViewBiding.viewpager.offscreenPageLimit = titles.size
        mViewBiding.tablayout.setViewPager(mViewBiding.viewpager)
        //滑动ViewPager
        mViewBiding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            
            // Position 0 follows the flag. Position 1 always hides the button, even when the flag
            // is true.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        if (isSHowAllAgree) mViewBiding.tvAgreeAll.setVisibility(View.VISIBLE) else mViewBiding.tvAgreeAll.setVisibility(
                            View.GONE
                        )
                    }
                    
                    1 -> {
                        mViewBiding.tvAgreeAll.setVisibility(View.GONE)
                    }
                    
                }
            }
            
            override fun onPageScrollStateChanged(state: Int) {}
            
        })
        mViewBiding.tvAgreeAll.setOnClickListener {
            // Clicking only broadcasts on the "apply_all" key and leaves the flag and visibility
            // unchanged. Any code observing that key does the work.
            LiveEventBus.get<String>("apply_all")
                .post("apply_all")
        }
    }
    
    /**
     * If tab 1 is showing, only the flag is set. The button then appears once page 0 is selected
     * again.
     */
    fun showAllAgree() {
        isSHowAllAgree = true
        if (mViewBiding.tablayout.getCurrentTab() == 0) mViewBiding.tvAgreeAll.setVisibility(
            View.VISIBLE
        )
    }
    
    /**
     * Hides the button regardless of the current tab and clears the flag, so returning to tab 0
     * keeps it hidden.
     */
    fun hideAllAgree() {
        isSHowAllAgree = false
        mViewBiding.tvAgreeAll.setVisibility(View.GONE)
    }
}
