/*
 * Shows a titled rules screen with one swipeable page for each rule passed in the launching
 * intent. Each page is a ChallengeRulesFragment built from that rule's type. initView sets the
 * action bar title, then initViewPager builds tab titles from the rules, backs the pager with an
 * adapter and links the tabs through TabLayoutMediator. configureTab gives each tab a DTTabItem
 * view, and a selection listener later tells those views when they are selected or unselected.
 */
package com.android.ddat.social.challenge.rules

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.android.ddat.user.databinding.UserActivityChallengeRulesBinding
import com.android.ddat.user.export.entity.ImageUrlRule
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.showOrHide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ChallengeRulesActivity : BaseActivity<UserActivityChallengeRulesBinding>() {
    companion object {
        const val RULES_LIST = "RULES_LIST"
        const val TITLE = "TITLE"
    }

    private val rules: List<ImageUrlRule> by lazy {
        // A missing extra yields an empty list, which gives a pager with zero pages and no tabs.
        intent.getParcelableArrayListExtra(RULES_LIST) ?: emptyList()
    }


    private fun getFragment(position: Int): Fragment {
        // Positions outside the rules list produce a fragment with an empty type instead of
        // throwing.
        val type = rules.getOrNull(position)?.type ?: ""
        return ChallengeRulesFragment.getInstance(type)
    }

    private fun initViewPager() {
        val tabsList = rules.map { it.title }
        // The tab strip appears only for two or more rules; with one rule, just its page is shown.
        mViewBiding.tabLayout.showOrHide(tabsList.size > 1)
        val pagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return tabsList.size
            }

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }
        mViewBiding.vpRules.adapter = pagerAdapter

        // The adapter must already be set here, because TabLayoutMediator refuses to attach to a
        // ViewPager2 without one.
        TabLayoutMediator(
            mViewBiding.tabLayout,
            mViewBiding.vpRules
        ) { tab, i ->
            configureTab(this, tabsList, tab, i)
        }.attach()

        // Each tab's custom view is an ITabItem that renders its own selection state
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The cast relies on configureTab having given every tab an ITabItem custom view.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView as ITabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(TITLE) ?: ""
        mViewBiding.actionBar.setTitle(title)

        initViewPager()
    }

    override fun getViewBiding(): UserActivityChallengeRulesBinding {
        return UserActivityChallengeRulesBinding.inflate(layoutInflater)
    }

    override fun initData() {}
}

private fun configureTab(
    activity: ChallengeRulesActivity,
    tabsList: List<String>,
    tab: TabLayout.Tab,
    i: Int
) {
    val customView = DTTabItem(activity)
    customView.setTabTitle(tabsList[i])
    customView.setTabIndicatorBottomMargin(0)
    // Sizes are in dp and converted to pixels, so the 4 dp indicator and 44 dp tab keep the same
    // look across screen densities.
    customView.setTabIndicatorHeight(4.getDp())
    customView.setHeight(44.getDp())
    // Tab 0 is selected during attach, before the selection listener exists, so its selected look
    // is set here by hand.
    if (i == 0) {
        customView.onSelected()
    } else {
        customView.onUnSelect()
    }

    tab.customView = customView
}
