/*
 * Hosts two tabs, published and enrolled, in a ViewPager2 joined to a TabLayout. The opening tab
 * comes from the TAB_INDEX intent extra and defaults to the published tab. Each tab gets a custom
 * DTTabItem view whose selected look is switched by a tab listener.
 */
package com.android.ddat.task.mine

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.android.ddat.task.R
import com.android.ddat.task.databinding.ActivityMineInfoBinding
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.common.base.view.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 我的需求
 */
class MineInfoActivity : BaseActivity<ActivityMineInfoBinding>() {

    /**
     * Read lazily from the intent; for example, passing TAB_MY_ENROLL (1) opens the enrolled tab.
     */
    private val mDefaultTabIndex by lazy { intent.getIntExtra(TAB_INDEX, TAB_MY_PUBLISH) }

    /**
     * Any position other than TAB_MY_PUBLISH yields the enrolled fragment, so position 1 maps
     * there.
     */
    private fun getFragment(position: Int): Fragment = when (position) {
        TAB_MY_PUBLISH -> {
            MinePublishInfoFragment.newInstance()
        }
        else -> {
            MineEnrollInfoFragment.newInstance()
        }
    }

    private fun initViewPager() {
        // Title order must match the position constants: index 0 is published, index 1 is
        // enrolled.
        val tabTitles = arrayListOf(
            getString(R.string.task_my_publish),
            getString(R.string.task_my_enroll)
        )
        val adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }

            override fun getItemCount(): Int {
                return tabTitles.size
            }
        }
        mViewBiding.viewPager.adapter = adapter
        // With the limit equal to the tab count, both pages stay alive once created instead of
        // being rebuilt on swipe.
        mViewBiding.viewPager.offscreenPageLimit = tabTitles.size
        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewPager) { tab, position ->
            val tabItem = DTTabItem(this, null, 0)
            tabItem.setTabTitle(tabTitles[position])
            // Only position 0 starts out selected; if the default tab is 1, setting currentItem
            // later selects that tab through the mediator and the listener below swaps the looks.
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The cast holds because the mediator gives every tab a DTTabItem as its custom view.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // 设置默认显示的 tab
        mViewBiding.viewPager.currentItem = mDefaultTabIndex
    }

    override fun getViewBiding(): ActivityMineInfoBinding {
        return ActivityMineInfoBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
    }

    /**
     * Nothing to load here; each fragment requests its own data.
     */
    override fun initData() {
    }

    companion object {
        /**
         * Intent extra key read by mDefaultTabIndex.
         */
        const val TAB_INDEX = "TAB_INDEX"

        // 我的发布
        const val TAB_MY_PUBLISH = 0

        // 我的报名
        const val TAB_MY_ENROLL = 1
    }
}
