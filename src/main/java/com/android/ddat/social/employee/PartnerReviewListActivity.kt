/*
 * Hosts a two-tab pager of partner reviews. A ViewPager2 whose FragmentStateAdapter builds the
 * unreviewed list at position 0 and the reviewed list at the other position is paired by a
 * TabLayoutMediator with tabs that each get a SocialRedTabItem custom view. initView builds all of
 * this, and initData does nothing. Selection styling is kept by hand: the mediator styles tab 0 as
 * selected when the tabs are created, and a tab-selected listener then calls onSelected or
 * onUnSelect on each tab's custom view as the user switches.
 */
package com.android.ddat.social.employee

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.ui.tab.SocialRedTabItem
import com.android.ddat.user.databinding.EmployeeActivityPartnerReviewBinding
import com.tornerex.common.base.view.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class PartnerReviewListActivity : BaseActivity<EmployeeActivityPartnerReviewBinding>() {
    override fun getViewBiding(): EmployeeActivityPartnerReviewBinding =
        EmployeeActivityPartnerReviewBinding.inflate(layoutInflater, null, false)


    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
    }

    override fun initData() {
    }

    /**
     * Any index other than 0 gets the reviewed list, so positions 0 and 1 cover both fragments.
     */
    private fun getFragment(index: Int): Fragment {
        return if (index == 0) PartnerReviewFragment.getUnReviewInstance() else PartnerReviewFragment.getReviewedInstance()
    }

    private fun initViewPager() {
        val tabTitles = arrayListOf("待审核", "已审核") as ArrayList<String>

        val fragmentStateAdapter = object : FragmentStateAdapter(
            supportFragmentManager,
            this.lifecycle
        ) {
            override fun createFragment(position: Int): Fragment {
                return this@PartnerReviewListActivity.getFragment(position)
            }

            override fun getItemCount(): Int {
                return tabTitles.size
            }
        }

        mViewBiding.vpPartnerReview.adapter = fragmentStateAdapter
        // With the limit equal to the tab count, the other page stays alive off screen, so
        // switching tabs does not rebuild either list.
        mViewBiding.vpPartnerReview.offscreenPageLimit = tabTitles.size

        val tabLayoutMediator = TabLayoutMediator(
            mViewBiding.tabLayout,
            mViewBiding.vpPartnerReview
        ) { tab, position ->
            val tabItem = SocialRedTabItem(this, null, 0)
            tabItem.setTabTitle(tabTitles[position])
            // Only position 0 starts styled as selected, which matches the pager's initial page;
            // the listener below keeps the styles in step after that.
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }

        tabLayoutMediator.attach()

        // 为 TabLayout 添加选中状态变化监听器
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The cast relies on the mediator above having set every tab's custom view.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }
}
