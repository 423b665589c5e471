/*
 * Shows a tab-and-pager screen of graffiti list pages, one page per group, plus a pixel-size
 * filter panel. initData first registers observers and then asks FoundsViewModel for groups and
 * pixel sizes. Each group list rebuilds the pager and its tabs, and each pixel list refills the
 * list behind the size grid. Committing the filter joins the checked sizes into one string and
 * hands it to the activity-scoped PixelFilterViewModel. A network listener refetches when no
 * groups are loaded; it is registered in initObserver and removed in onDestroyView.
 */
package com.tornerex.brileren.ui.founds.founds.socail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.ui.tab.DTQuoteTabItem
import com.tornerex.brileren.data.bean.ScrawlSizeBean
import com.tornerex.brileren.data.bean.response.GroupListResponse
import com.tornerex.brileren.databinding.FragmentFoundsBinding
import com.tornerex.brileren.ui.founds.founds.FoundsViewModel
import com.tornerex.brileren.ui.founds.founds.GraffitiListFragment
import com.tornerex.brileren.ui.founds.founds.PixelFilterViewModel
import com.tornerex.brileren.ui.founds.founds.ScrawlSizeBeanViewBinder
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class FoundsFragment : BaseFragment<FragmentFoundsBinding>(), OnNetworkStatusChangedListener {
    /**
     * Built directly with its constructor instead of through ViewModelProvider, so each fragment
     * instance gets its own copy.
     */
    private val mViewModel: FoundsViewModel by lazy { FoundsViewModel() }
    /**
     * Scoped to the host activity, so every caller using the same provider on that activity shares
     * this instance and its filter value.
     */
    private val mPixelFilterViewModel by lazy {
        ViewModelProvider(requireActivity()).get(PixelFilterViewModel::class.java)
    }

    private val mPixelSizeItems: ArrayList<ScrawlSizeBean> by lazy { arrayListOf() }
    /**
     * items is the same list object as mPixelSizeItems, so changes to that list only show after a
     * notify call on this adapter.
     */
    private val mPixelSizeAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ScrawlSizeBeanViewBinder())
            items = mPixelSizeItems
        }
    }

    /**
     * Both filter icons always change together: blue when at least one size is checked, gray
     * otherwise.
     */
    private fun checkFilterState(isCheck: Boolean) {
        if (isCheck) {
            mViewBiding.ivFilterUp.setImageResource(R.mipmap.ic_filter_blue)
            mViewBiding.ivFilter.setImageResource(R.mipmap.ic_filter_blue)
        } else {
            mViewBiding.ivFilterUp.setImageResource(R.mipmap.ic_filter_gray)
            mViewBiding.ivFilter.setImageResource(R.mipmap.ic_filter_gray)
        }
    }

    private fun initObserver() {
        mViewModel.groupList.observe(this) { initViewPager(it) }
        mViewModel.pixelList.observe(this) {
            // Clears and refills the list rather than replacing it, so the adapter keeps pointing
            // at the list it was given.
            mPixelSizeItems.clear()
            mPixelSizeItems.addAll(it)
            mPixelSizeAdapter.notifyDataSetChanged()
        }
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }


    /**
     * Item count and createFragment both index the same groupListResponses, so page position n
     * always matches tab title n.
     */
    private fun initViewPager(groupListResponses: List<GroupListResponse>) {
        val tabNames = groupListResponses.map { it.groupName }
        val foundsFragmentAdapter = object :
            FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun createFragment(position: Int): Fragment {
                val response = groupListResponses[position]
                return GraffitiListFragment.getHomeInstance(response.groupType, response.groupValue, response.groupName)
            }

            override fun getItemCount(): Int {
                return tabNames.size
            }
        }
        mViewBiding.viewpager.adapter = foundsFragmentAdapter
        // Tab 0 is marked selected when it is built because the pager starts on it. For example,
        // with three groups only the first tab starts highlighted, and the listener below handles
        // every later change.
        TabLayoutMediator(mViewBiding.tabLayout, mViewBiding.viewpager) { tab, position ->
            val tabItem = DTQuoteTabItem(requireContext(), null, 0)
            tabItem.setTabRes(R.drawable.found_res_quote)
            tabItem.setTabTitle(tabNames[position])
            if (position == 0) {
                tabItem.onSelected()
            } else {
                tabItem.onUnSelect()
            }
            tab.customView = tabItem
        }.attach()
        // The casts in this listener rely on each tab's customView being the DTQuoteTabItem set by
        // the mediator above.
        mViewBiding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.customView as DTQuoteTabItem).onSelected()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //取消选中
                (tab.customView as DTQuoteTabItem).onUnSelect()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mViewBiding.viewpager.currentItem = 0
    }

    override fun initData() {
        initObserver()
        // Observers are registered before the two requests, so their results reach initViewPager
        // and the size grid.
        mViewModel.groupList()
        mViewModel.pixelList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.apply {
            ivCreateGraffiti.setOnClickListener {
                DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(requireActivity())
            }
            ivIconBack.setOnClickListener {
                requireActivity().finish()
            }
            // swallow clicks on the pinned toolbar
            clPinToolbar.setOnClickListener { }
            tvSearch.setOnClickListener {
                DRouter.build(IFoundPageManager::class.java).getService().startSearchActivity(requireContext(), "scrawl")
            }
            topInfo.ivMyGraffiti.setOnClickListener {
                DRouter.build(IGraffitiPageManager::class.java).getService().startMineGraffitiActivity(requireContext())
            }
            ivFilter.setOnClickListener { groupFilter.show() }
            vGrayBg.setOnClickListener { groupFilter.hide() }
            tvFilterCommit.setOnClickListener {
                // Height comes before width. For example, checked sizes with high 1080/wide 1920
                // and high 720/wide 1280 give "1080x1920,720x1280". With nothing checked, an empty
                // string is sent and the icons turn gray.
                val checks = mPixelSizeItems.filter { it.isCheck }
                val sizeSet = checks.joinToString(",") { "${it.high}x${it.wide}" }
                //列表是否存在选中的尺寸
                checkFilterState(checks.isNotEmpty())
                mPixelFilterViewModel.onPixelSizeChange(sizeSet)
                groupFilter.hide()
            }
            tvFilterCancel.setOnClickListener {
                // Cancel only unchecks the grid items. It neither sends a new value to
                // mPixelFilterViewModel nor resets the icons or hides the panel; the next commit
                // does that.
                mPixelSizeItems.forEach { it.isCheck = false }
                mPixelSizeAdapter.notifyDataSetChanged()
            }
            // Pixel sizes are laid out four per row.
            rvSize.layoutManager = GridLayoutManager(context, 4)
            rvSize.adapter = mPixelSizeAdapter
        }
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // The value is null before the first result arrives, so a reconnect refetches both lists
        // only while no groups have been loaded. A loaded screen is not rebuilt.
        if (mViewModel.groupList.value.isNullOrEmpty()) {
            mViewModel.groupList()
            mViewModel.pixelList()
        }
    }

    override fun onDisconnected() {}

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        b: Boolean
    ): FragmentFoundsBinding {
        // b is passed through as the attach-to-parent flag of the generated binding's inflate.
        return FragmentFoundsBinding.inflate(inflater, container, b)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initObserver, so the listener stops calling onConnected
        // once the view is gone.
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }
}
