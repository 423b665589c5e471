/*
 * Screen with two swipeable pages, group chats first and friends second. Each page is a chooser
 * fragment that gets the same activity id, name, description and cover image from the launching
 * intent. initView connects a FragmentStateAdapter to the ViewPager2. It attaches a
 * TabLayoutMediator that builds a DTTabItem custom view for each tab, then adds a listener that
 * restyles those views as the selection changes. The listener casts every tab's customView to
 * ITabItem, so it relies on configureTab having set one on each tab.
 */
package com.android.ddat.custom

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.chat.databinding.ActivityContactChooseBinding
import com.android.ddat.custom.replace.DTFunContactChooseFragment
import com.android.ddat.custom.team.DTFunTeamChooseFragment
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.common.base.view.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * 选择群聊或好友
 */
class ContactChooseActivity : BaseActivity<ActivityContactChooseBinding>() {

    companion object {
        const val ACTIVITY_ID = "ACTIVITY_ID"//活动id
        const val ACTIVITY_NAME = "ACTIVITY_NAME"//活动名称
        const val ACTIVITY_DESC = "ACTIVITY_DESC" //活动描述
        const val ACTIVITY_IMAGE = "ACTIVITY_IMAGE"//活动封面图
    }

    /**
     * Read lazily on first use; a missing extra stays null and is passed on as an empty string.
     */
    private val mActivityId: String? by lazy { intent.getStringExtra(ACTIVITY_ID) }
    private val mActivityName: String? by lazy { intent.getStringExtra(ACTIVITY_NAME) }
    private val mActivityDesc: String? by lazy { intent.getStringExtra(ACTIVITY_DESC) }
    private val mActivityImage: String? by lazy { intent.getStringExtra(ACTIVITY_IMAGE) }

    override fun getViewBiding(): ActivityContactChooseBinding =
        ActivityContactChooseBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        // The list size sets the page count, and its order must match getFragment: index 0 is the
        // team chooser, and any other index is the contact chooser.
        val titles = arrayListOf<String>("群聊", "好友")
        val pageAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = titles.size

            override fun createFragment(position: Int): Fragment {
                return getFragment(position)
            }
        }
        mViewBiding.viewPager.adapter = pageAdapter
        TabLayoutMediator(
            mViewBiding.tabLayout, mViewBiding.viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            configureTab(titles, tab, position)
        }.attach()

        mViewBiding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabItem = tab.customView as ITabItem
                tabItem.onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabItem = tab.customView as ITabItem
                tabItem.onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun getFragment(position: Int): Fragment {
        return if (position == 0) {
            DTFunTeamChooseFragment.getInstance(
                mActivityId ?: "",
                mActivityName ?: "",
                mActivityDesc ?: "",
                mActivityImage ?: ""
            )
        } else {
            DTFunContactChooseFragment.getInstance(
                mActivityId ?: "",
                mActivityName ?: "",
                mActivityDesc ?: "",
                mActivityImage ?: ""
            )
        }
    }

    private fun configureTab(titles: java.util.ArrayList<String>, tab: TabLayout.Tab, position: Int) {
        val tabItem = DTTabItem(this, null, 0)
        tabItem.setTabTitle(titles[position])
        // The selection listener is added only after attach, so the first tab's selected style is
        // set here directly.
        if (position == 0) {
            tabItem.onSelected()
        } else {
            tabItem.onUnSelect()
        }
        tab.customView = tabItem
    }

    override fun initData() {}
}
