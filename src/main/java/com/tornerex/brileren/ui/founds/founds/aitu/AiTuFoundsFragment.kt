/*
 * Shows a discovery screen with an ad banner, a pixel-size filter panel and a tab-paged list of
 * graffiti groups. initData registers observers on FoundsViewModel and then starts three requests.
 * Each LiveData result either refills a list that its MultiTypeAdapter also holds, or rebuilds the
 * pager and its tabs. Committing the filter joins the checked sizes into one string and hands it
 * to an activity-scoped PixelFilterViewModel.
 */
package com.tornerex.brileren.ui.founds.founds.aitu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.app.export.entity.AdResponse
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.ui.tab.DTQuoteTabItem
import com.android.ddat.ui.tab.ITabItem
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.brileren.databinding.AituFragmentFoundsBinding
import com.tornerex.brileren.ui.founds.founds.FoundsViewModel
import com.tornerex.brileren.ui.founds.founds.GraffitiListFragment
import com.tornerex.brileren.ui.founds.founds.PixelFilterViewModel
import com.tornerex.brileren.ui.founds.founds.ScrawlSizeBeanViewBinder
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class AiTuFoundsFragment : BaseFragment<AituFragmentFoundsBinding>() {

    /**
     * Created directly rather than through ViewModelProvider, so this fragment object gets its own
     * instance and nothing else shares it.
     */
    private val mViewModel: FoundsViewModel by lazy {
        FoundsViewModel()
    }

    /**
     * Scoped to the activity, so anything else in the same activity asking for
     * PixelFilterViewModel gets this instance. Because it is lazy, requireActivity runs only on
     * first use, after the fragment is attached.
     */
    private val mPixelFilterViewModel: PixelFilterViewModel by lazy {
        ViewModelProvider(requireActivity())[PixelFilterViewModel::class.java]
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        isAttachToRoot: Boolean
    ): AituFragmentFoundsBinding {
        return AituFragmentFoundsBinding.inflate(inflater, container, isAttachToRoot)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // An empty listener still makes these views clickable, so taps on them are consumed here
        // instead of reaching views underneath.
        mViewBiding.topInfo.rootLayout.setOnClickListener {
        }
        mViewBiding.clPinToolbar.setOnClickListener {
        }

        //搜索
        mViewBiding.tvSearch.setOnClickListener {
            openSearch()
        }
        //筛选
        mViewBiding.vGrayBg.setOnClickListener {
            hideFilterGroup()
        }
        mViewBiding.ivFilter.setOnClickListener {
            showFilterGroup()
        }

        // Sizes are laid out four per row.
        mViewBiding.rvSize.layoutManager = GridLayoutManager(context, 4)
        mViewBiding.rvSize.adapter = mPixelSizeAdapter

        //重置像素选择
        mViewBiding.tvFilterCancel.setOnClickListener {
            // Reset only clears the checks on screen; PixelFilterViewModel keeps the last
            // committed value until commit is tapped again.
            mPixelSizeItems.forEach { it.isCheck = false }
            mPixelSizeAdapter.notifyDataSetChanged()
        }

        mViewBiding.tvFilterCommit.setOnClickListener {
            commitPixelFilter()
        }

        //广告
        mViewBiding.topInfo.vpAdList.apply {
            g = 5000L
            setAdapter(mAdAdapter)
            d()
        }
        // Turned off on the banner and, below, on the first RecyclerView child found inside it, if
        // there is one.
        mViewBiding.topInfo.vpAdList.isNestedScrollingEnabled = false

        //处理viewPager嵌套滑动问题
        mViewBiding.topInfo.vpAdList.children.find { it is RecyclerView }?.let {
            (it as RecyclerView).isNestedScrollingEnabled = false
        }
    }

    private fun openSearch() {
        (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager).run {
            startSearchActivity(requireContext(), "scrawl")
        }
    }

    override fun initData() {
        // Observers go in first, and the three requests after them report back only through these
        // observers.
        initObserver()
        mViewModel.groupList()
        mViewModel.pixelList()
        mViewModel.requestAdList()
    }

    private fun initObserver() {
        mViewModel.apply {
            //网络分组
            groupList.observe(this@AiTuFoundsFragment) {
                initViewPager(it)
            }
            //像素列表
            pixelList.observe(this@AiTuFoundsFragment) {
                // The list is cleared and refilled in place because the adapter's items points at
                // this same list object, so a new list would not reach the adapter.
                mPixelSizeItems.clear()
                mPixelSizeItems.addAll(it)
                mPixelSizeAdapter.notifyDataSetChanged()
            }
            //广告
            adList.observe(this@AiTuFoundsFragment) {
                mAdItems.clear()
                mAdItems.addAll(it)
                mAdAdapter.notifyDataSetChanged()
                // The banner is hidden when no ads are returned.
                mViewBiding.topInfo.vpAdList.showOrHide(it.isNotEmpty())
            }
        }
    }

    /**
     * Shared with mPixelSizeAdapter, and ScrawlSizeBeanViewBinder toggles isCheck on these items.
     */
    private val mPixelSizeItems by lazy { arrayListOf<ScrawlSizeBean>() }
    private val mPixelSizeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ScrawlSizeBean::class.java, ScrawlSizeBeanViewBinder())
            items = mPixelSizeItems
        }
    }

    private val mAdItems by lazy { arrayListOf<AdResponse>() }
    private val mAdAdapter by lazy {
        MultiTypeAdapter().apply {
            register(AdResponse::class.java, AdResponseViewBinder())
            items = mAdItems
        }
    }


    private fun showFilterGroup() {
        mViewBiding.groupFilter.show()
    }

    private fun hideFilterGroup() {
        mViewBiding.groupFilter.hide()
    }

    private fun commitPixelFilter() {
        // For example, checked items with high 16, wide 32 and high 64, wide 64 give
        // "16x32,64x64".
        val selectList = mPixelSizeItems.filter { it.isCheck }
        val pixelSize = selectList.joinToString(",") { "${it.high}x${it.wide}" }
        //刷新像素标识
        checkFilterState(selectList.isNotEmpty())
        mPixelFilterViewModel.onPixelSizeChange(pixelSize)

        hideFilterGroup()
    }

    /**
     * Keeps ivFilterUp and ivFilter showing the same colour.
     */
    private fun checkFilterState(state: Boolean) {
        if (state) {
            mViewBiding.ivFilterUp.setImageResource(R.mipmap.ic_filter_blue)
            mViewBiding.ivFilter.setImageResource(R.mipmap.ic_filter_blue)
        } else {
            mViewBiding.ivFilterUp.setImageResource(R.mipmap.ic_filter_gray)
            mViewBiding.ivFilter.setImageResource(R.mipmap.ic_filter_gray)
        }
    }


    private fun initViewPager(groupListResponses: List<GroupListResponse>) {
        // Titles keep the order of the responses, so position i indexes both lists.
        val titles = groupListResponses.map { it.groupName }
        val graffitiPageFragmentAdapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return titles.size
            }

            // FragmentStateAdapter calls this as each page is needed, and each page gets its
            // group's type, value and name.
            override fun createFragment(position: Int): Fragment {
                val groupListResponse = groupListResponses[position]
                return GraffitiListFragment.getHomeInstance(
                    groupListResponse.groupType,
                    groupListResponse.groupValue,
                    groupListResponse.groupName
                )
            }
        }
        mViewBiding.viewpager.adapter = graffitiPageFragmentAdapter

        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, i ->
            requireContext().run {
                val itemTab = DTQuoteTabItem(this)
                itemTab.setTabRes(R.drawable.found_res_quote)
                itemTab.setTabTitle(titles[i])
                // Only index 0 starts as selected, matching the pager's first page.
                if (i == 0) {
                    itemTab.onSelected()
                } else {
                    itemTab.onUnSelect()
                }
                tab.customView = itemTab
            }
        }.attach()

        // The casts rely on every tab's custom view being the tab item set by the mediator above.
        // Reselecting a tab does nothing.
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
}
