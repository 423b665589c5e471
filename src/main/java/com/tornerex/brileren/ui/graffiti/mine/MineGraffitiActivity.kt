/*
 * Hosts three switchable pages (the user's works, a local gallery and unlocked items) in a
 * ViewPager2 paired with a TabLayout. Each tab uses a custom ITabItem view, and a selection
 * listener switches its look as tabs change. A progress flow from GraffitiActionViewModel shows a
 * progress dialog or dismisses the loading dialog.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.GraffitiActivityMineBinding
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class MineGraffitiActivity : BaseActivity<GraffitiActivityMineBinding>() {
    private val mGraffitiActionViewModel: GraffitiActionViewModel by lazy {
        getViewModel(GraffitiActionViewModel::class.java)
    }

    /**
     * Position 0 gives the works page and 1 the local gallery; any other position, in practice 2,
     * gives the unlocked page.
     */
    private fun getFragment(postion: Int): Fragment =
        if (postion == 0) MineGraffitiWorksFragment.getInstance() else if (postion == 1) LocalGraffitiFragment.getInstance() else MineBuyGraffitiFragment.getInstance()

    private fun initObserver() {
        mGraffitiActionViewModel.saveToLocalProgress.observe(this) {
            // A null value ends the save, so the dialog closes; any other value is passed on as
            // the current progress.
            if (it == null) {
                cancelLoadingDialog()
            } else {
                showProgressDialog(it)
            }
        }
    }

    private fun initViewPager() {
        val titles = arrayListOf("作品", "APP图库", "已解锁")
        val adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = titles.size
            override fun createFragment(position: Int): Fragment = getFragment(position)
        }

        mViewBiding.viewpager.adapter = adapter
        // A limit equal to the page count (3) means the pages beside page 0 are created eagerly
        // and none are dropped while switching.
        mViewBiding.viewpager.offscreenPageLimit = titles.size
        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, position ->
            val tabItem: ITabItem = DTTabItem(this, null, 0).apply {
                setTabTitle(titles[position])
                // The pager starts on page 0, and the selection listener is only added after
                // attach, so the first tab's selected look is set here by hand.
                if (position == 0) {
                    onSelected()
                } else {
                    onUnSelect()
                }
            }
            // The listener below casts customView back to ITabItem, so this must stay a View that
            // implements ITabItem.
            tab.customView = (tabItem as View)
        }.attach()
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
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

    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initViewPager()
    }

    override fun getViewBiding(): GraffitiActivityMineBinding {
        return GraffitiActivityMineBinding.inflate(layoutInflater)
    }
}
