/*
 * Shows the logged-in user's graffiti works in a two-column staggered grid, with pull-to-refresh
 * and load-more. Refresh and load-more ask MineGraffitiWorksViewModel for data, and its
 * otherUserScrawlListData observer either replaces or appends to mScrawlItems, the list the
 * adapter reads. Bus events for an added or deleted scrawl trigger a refresh. Tapping an item
 * opens the user's scrawl list at the page that holds that item.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.FragmentOthersGalleryBinding
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class MineGraffitiWorksFragment : BaseFragment<FragmentOthersGalleryBinding>(),
    MyScrawlViewBinder.IScrawlClickListener {
    /**
     * Resolved once, on first use. An empty id makes refresh skip the request and show the empty
     * view instead.
     */
    private val mLoginUserId by lazy {
        val userInfoManager = DRouter.build(IAccountInfoManager::class.java).getService()
        userInfoManager.getLoginUserId()
    }
    private val mScrawlItems by lazy { ArrayList<ScrawlResponse>() }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                ScrawlResponse::class.java,
                MyScrawlViewBinder(this@MineGraffitiWorksFragment)
            )
            // The adapter reads this same list, so every change to mScrawlItems must be followed
            // by a notify call.
            items = mScrawlItems
        }
    }
    private val mViewModel by lazy { getViewModel(MineGraffitiWorksViewModel::class.java) }

    private fun initObserver() {
        LiveEventBus.get<String>("refresh_scrawl_add")
            .observe(this) {
                refresh()
            }
        LiveEventBus.get<String>("delete_scrawl_success")
            .observe(this) {
                refresh()
            }
        mViewModel.otherUserScrawlListData.observe(viewLifecycleOwner) {
            // An empty result clears the grid and shows the empty view, whatever its refresh flag
            // says.
            if (it.isEmpty()) {
                mScrawlItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
                if (it.refresh) {
                    mScrawlItems.clear()
                    mScrawlItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mScrawlItems.addAll(it.list)
                    // For example, 20 items followed by a batch of 10 gives size 30, so the insert
                    // starts at 20 with count 10.
                    mAdapter.notifyItemRangeInserted(mScrawlItems.size - it.list.size, it.list.size)
                }
            }
            // Both finish calls run on every result, so whichever action started the request stops
            // its indicator.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            if (it.end) {
                // Only refresh turns load-more back on.
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }
        }
    }

    private fun refresh() {
        // Turned back on before each refresh, because an earlier end result may have turned it
        // off.
        mViewBiding.refreshLayout.setEnableLoadMore(true)
        if (mLoginUserId.isEmpty()) {
            mViewBiding.emptyView.showNormal()
        } else {
            mViewModel.refreshUserScrawl(mLoginUserId)
        }
    }


    override fun initData() {
        initObserver()
        // This loading text stays until the first result hides or resets the empty view.
        mViewBiding.emptyView.showNormal(getString(R.string.loading_data))
        refresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayout.setOnRefreshListener {
            refresh()
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreUserScrawl(mLoginUserId)
        }
        mViewBiding.recyclerView.adapter = mAdapter
        val layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // GAP_HANDLING_NONE stops the layout from moving items between columns to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mViewBiding.recyclerView.layoutManager = layoutManager
    }

    override fun onClickScrawl(scrawlResponse: ScrawlResponse, postion: Int) {
        // For example, position 45 gives 45 / 20 + 1 = page 3, and position 19 gives page 1.
        val userInfoManager = DRouter.build(IFoundPageManager::class.java).getService()
        // Pages hold 20 items and are numbered from 1
        userInfoManager.startUserScrawlListActivity(
            requireContext(),
            scrawlResponse.userId,
            scrawlResponse.optScrawlId,
            postion / 20 + 1
        )
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentOthersGalleryBinding {
        return FragmentOthersGalleryBinding.inflate(inflater, container, attachToParent)
    }

    companion object {
        private const val TAG = "MineGraffitiWorksFragment"

        fun getInstance(): Fragment {
            return MineGraffitiWorksFragment()
        }
    }
}
