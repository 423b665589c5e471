/*
 * Shows search results as one tab per group, with a filter panel for pixel sizes. initData
 * attaches observers and then asks FoundsViewModel for the groups and the pixel sizes. Group data
 * builds a ViewPager2 of GraffitiListFragment pages that is linked to the TabLayout. Pixel data
 * refills a grid of checkable size items. Committing the filter joins the checked sizes into one
 * string, hands it to the activity-scoped PixelFilterViewModel, and tints both filter icons to
 * show whether any size is selected.
 */
package com.tornerex.brileren.ui.founds.founds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.ui.tab.DTTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.brileren.databinding.SearchFragmentSearchResultScrawlBinding
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment

class SearchResultScrawlListFragment :
    BaseFragment<SearchFragmentSearchResultScrawlBinding>() {

    private val mViewModel: FoundsViewModel by lazy {
        getViewModel(FoundsViewModel::class.java)
    }

    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * get the same instance and the same committed sizes.
     */
    private val mPixelFilterViewModel: PixelFilterViewModel by lazy {
        ViewModelProvider(requireActivity())[PixelFilterViewModel::class.java]
    }

    /**
     * The adapter holds this same list. It is changed in place and the adapter is then notified;
     * the list is never replaced.
     */
    private val mPixelSizeItems: ArrayList<ScrawlSizeBean> by lazy {
        arrayListOf()
    }

    private val mPixelSizeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ScrawlSizeBean::class.java, ScrawlSizeBeanViewBinder())
            items = mPixelSizeItems
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        // Lays out four size items per row.
        mViewBiding.rvSize.layoutManager = GridLayoutManager(context, 4)
        mViewBiding.rvSize.adapter = mPixelSizeAdapter
        // Tapping the dimmed background closes the filter panel
        mViewBiding.vGrayBg.setOnClickListener {
            mViewBiding.groupFilter.hide()
        }
        mViewBiding.ivFilter.setOnClickListener {
            mViewBiding.groupFilter.show()
        }
        // Cancel only unchecks the items shown in the panel. It neither sends an empty selection
        // to PixelFilterViewModel nor hides the panel, so the last committed filter stays in
        // effect until the next commit.
        mViewBiding.tvFilterCancel.setOnClickListener {
            mPixelSizeItems.forEach {
                it.isCheck = false
            }
            mPixelSizeAdapter.notifyDataSetChanged()
        }
        mViewBiding.tvFilterCommit.setOnClickListener {
            val selectedDataList = mPixelSizeItems.filter {
                it.isCheck
            }
            // Each checked item becomes high, "x", wide. For example, checked items 100/200 and
            // 50/50 give "100x200,50x50". With nothing checked, the string is empty.
            val selectedSizes = selectedDataList.joinToString(",") {
                "${it.high}x${it.wide}"
            }
            // The icons turn blue when at least one size is checked and gray when none is.
            checkFilterState(selectedDataList.isNotEmpty())
            mPixelFilterViewModel.onPixelSizeChange(selectedSizes)
            mViewBiding.groupFilter.hide()
        }
    }

    private fun checkFilterState(isShowBlueIcon: Boolean) {
        if (isShowBlueIcon) {
            mViewBiding.ivFilterUp.setImageResource(R.mipmap.ic_filter_blue)
            mViewBiding.ivFilter.setImageResource(R.mipmap.ic_filter_blue)
        } else {
            mViewBiding.ivFilterUp.setImageResource(R.mipmap.ic_filter_gray)
            mViewBiding.ivFilter.setImageResource(R.mipmap.ic_filter_gray)
        }
    }

    override fun initData() {
        initObserver()
        mViewModel.groupList()
        mViewModel.pixelList()
    }

    private fun initObserver() {
        // Each emission calls initViewPager, which installs a fresh pager adapter, a new mediator
        // and a new tab listener.
        mViewModel.groupList.observe(this) {
            initViewPager(it)
        }
        mViewModel.pixelList.observe(this) {
            // Refilled in place so the adapter's reference stays valid. Check states come from the
            // new beans, so earlier ticks are not carried over.
            mPixelSizeItems.clear()
            mPixelSizeItems.addAll(it)
            mPixelSizeAdapter.notifyDataSetChanged()
        }
    }


    private fun initViewPager(mGroupListResponses: List<GroupListResponse>) {
        // Titles keep the order of the responses, so tab i and page i refer to the same group.
        val list = mGroupListResponses.mapTo(ArrayList(mGroupListResponses.size)) { it.groupName }
        val adapter: FragmentStateAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                val groupListResponse = mGroupListResponses[position]
                return GraffitiListFragment.getSearchInstance(groupListResponse.groupType, groupListResponse.groupValue)
            }

            override fun getItemCount(): Int {
                return list.size
            }
        }
        mViewBiding.viewpager.adapter = adapter
        val tabM = TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, position ->
            val tabItem = DTTabItem(requireContext(), null, 0)
            tabItem.setTabTitle(list[position])
            // Only the first tab starts highlighted, which matches the pager opening on page 0.
            // Later changes come through the listener added below.
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }
        tabM.attach()
        mViewBiding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Relies on the mediator having set a custom view for every tab. The cast throws
                // if that view is not an ITabItem.
                val tabItemSecond = tab.customView as ITabItem
                tabItemSecond.onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabItemSecond = tab.customView as ITabItem
                tabItemSecond.onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }


    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): SearchFragmentSearchResultScrawlBinding {
        return SearchFragmentSearchResultScrawlBinding.inflate(inflater, container, attachToRoot)
    }

    companion object {
        /**
         * Takes no arguments, so every instance starts with an empty filter and loads its own
         * data.
         */
        fun getSearchResultScrawlFragment(): SearchResultScrawlListFragment {
            return SearchResultScrawlListFragment()
        }
    }
}
