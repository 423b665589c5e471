/*
 * Lists the logged-in user's purchased scrawls in a two-column staggered grid with pull-to-refresh
 * and load-more. An activity-scoped view model supplies pages through LiveData, and the observer
 * either replaces the list or appends to it. An "unlock_success" bus event triggers a fresh
 * refresh, and a deleted id removes the matching item. initData registers the observers before the
 * first refresh, and tapping an item opens PurchasedDialog over the whole list.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.FragmentOthersGalleryBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper

class MineBuyGraffitiFragment :
    BaseFragment<FragmentOthersGalleryBinding>(), MyScrawlViewBinder.IScrawlClickListener {

    companion object {
        private const val TAG = "MineGraffitiFragment"
        fun getInstance(): Fragment = MineBuyGraffitiFragment()
    }

    //当前用户id
    private val mLoginUserId: String by lazy {
        // The id is fetched once on first use and cached, so a later login change is not seen by
        // this instance.
        DRouter.build(IAccountInfoManager::class.java)
            .getService().getLoginUserId()
    }

    //数据集
    private val mScrawlItems by lazy {
        ArrayList<ScrawlResponse>()
    }

    //适配器
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ScrawlResponse::class.java, MyScrawlViewBinder(this@MineBuyGraffitiFragment))
            // The adapter holds this same list, so every change to mScrawlItems below is followed
            // by a notify call.
            items = mScrawlItems
        }
    }

    private val mViewModel: MineBuyGraffitiViewModel by lazy {
        // The view model is scoped to the activity, so it outlives this fragment and is shared
        // with any other fragment of the same activity that asks for this class.
        ViewModelProvider(requireActivity()).get(MineBuyGraffitiViewModel::class.java)
    }

    private fun initObserver() {

        //购买成功
        LiveEventBus.get<String>("unlock_success")
            .observe(this) { refresh() }

        //列表数据观察
        mViewModel.otherUserScrawlListData.observe(viewLifecycleOwner, {
            //数据为空
            if (it.isEmpty()) {
                // An empty response clears all shown items and shows the empty view, whether it
                // came from a refresh or a load-more.
                mScrawlItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
            }
            //数据不为空
            else {
                mViewBiding.emptyView.hideAll()
                //刷新
                if (it.refresh) {
                    mScrawlItems.clear()
                    mScrawlItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {//加载更多
                    mScrawlItems.addAll(it.list)
                    // New items are appended to the end of the list. ResponseHelper works out
                    // which positions to notify from the response and the new list size.
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mAdapter,
                        ResponseHelper.remainingCount(it, mScrawlItems.size)
                    )
                }
            }
            // Both finish calls run on every result, because the observer cannot tell whether a
            // pull or a load-more started it.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            //没有加载更多 禁用
            if (it.end) mViewBiding.refreshLayout.setEnableLoadMore(false)
        })

        //删除成功
        mViewModel.deleteSuccessId.observe(this, {
            // The match is by id, so a deleted id absent from the list changes nothing.
            val index = mScrawlItems.indexOfFirst { graffiti ->
                graffiti.id == it
            }
            if (index != -1) {
                mScrawlItems.removeAt(index)
                mAdapter.notifyItemRemoved(index)
            }
        })

    }

    private fun refresh() {
        // Load-more is re-enabled here, because an earlier end-of-data result turns it off for
        // good.
        mViewBiding.refreshLayout.setEnableLoadMore(true)
        if (mLoginUserId.isEmpty()) mViewBiding.emptyView.showNormal()
        else mViewModel.refreshUserScrawl(mLoginUserId)
    }

    override fun initData() {
        initObserver()
        refresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        //加载刷新监听
        mViewBiding.refreshLayout.setOnRefreshListener { refresh() }
        // Load-more reuses the cached user id that refresh used.
        mViewBiding.refreshLayout.setOnLoadMoreListener { mViewModel.loadMoreUserScrawl(mLoginUserId) }
        //绑定适配器
        mViewBiding.recyclerView.adapter = mAdapter
        val gl = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
            // GAP_HANDLING_NONE stops the layout from moving items between the two columns to
            // close gaps.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        mViewBiding.recyclerView.layoutManager = gl
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attach: Boolean
    ): FragmentOthersGalleryBinding {
        return FragmentOthersGalleryBinding.inflate(inflater, container, attach)
    }

    //--------item点击------------
    override fun onClickScrawl(scrawlResponse: ScrawlResponse, position: Int) {
        // The dialog gets the whole backing list plus the tapped position, not just the single
        // item.
        PurchasedDialog.getInstance(mScrawlItems, position).show(childFragmentManager, "PurchasedDialog")
    }
}
