/*
 * Shows another user's scrawls in a two-column staggered grid with pull-to-refresh and load-more,
 * driven by OtherGalleryViewModel. Refresh and load-more requests send the viewed user id and the
 * logged-in user id to the view model. Results arrive through otherUserScrawlListData and either
 * replace or extend mScrawlItems, which is the same list the adapter displays. Like taps call
 * likeScrawl or unLikeScrawl, and likeScrawlCallback patches the matching item in place, then
 * reposts it on the event bus. initData registers the observers before its first refresh.
 */
package com.tornerex.brileren.ui.personal.gallery

import app.network.ResponseHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.activity.dynamic.LikePayload
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.FragmentOthersGalleryBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

class OtherGalleryFragment : BaseFragment<FragmentOthersGalleryBinding>(),
    OtherScrawlViewBinder.IScrawlClickListener {

    companion object {
        private const val TAG = "OtherGalleryFragment"
        private const val USER_ID = "userId"

        /**
         * The user id travels in the arguments bundle so it survives fragment recreation; mUserId
         * reads it back lazily.
         */
        fun getInstance(userId: String): Fragment {
            val fragment = OtherGalleryFragment()
            val bundle = Bundle()
            bundle.putString(USER_ID, userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mUserId by lazy {
        // With no argument the id becomes an empty string, which is passed unchanged to every view
        // model request.
        arguments?.getString(USER_ID) ?: ""
    }

    private val mLoginUserId by lazy {
        // The !! makes the first access throw if DRouter returns no IAccountInfoManager service.
        DRouter.build(IAccountInfoManager::class.java).getService()!!.getLoginUserId()
    }

    private val mScrawlItems by lazy { ArrayList<ScrawlResponse>() }

    /**
     * The adapter's items is mScrawlItems itself, so every change to that list must be followed by
     * a notify call. The first access needs the view to exist, because viewLifecycleOwner throws
     * before then.
     */
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            val viewBinder =
                OtherScrawlViewBinder(this@OtherGalleryFragment, viewLifecycleOwner)
            register(ScrawlResponse::class.java, viewBinder)
            this.items = mScrawlItems
        }
    }
    private val mViewModel by lazy {
        getViewModel(OtherGalleryViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.otherUserScrawlListData
            .observe(viewLifecycleOwner) { listCallBack ->
                if (listCallBack.isEmpty()) {
                    // Only an empty refresh gets here (see isEmpty), so it clears the list; an
                    // empty load-more takes the branch below and keeps it.
                    mScrawlItems.clear()
                    mAdapter.notifyDataSetChanged()
                    mViewBiding.emptyView.showNormal()
                } else {
                    mViewBiding.emptyView.hideAll()
                    // A refresh result replaces the whole list.
                    if (listCallBack.refresh) {
                        mScrawlItems.clear()
                        mScrawlItems.addAll(listCallBack.list)
                        mAdapter.notifyDataSetChanged()
                    } else {
                        mScrawlItems.addAll(listCallBack.list)
                        ResponseHelper.notifyItemsInserted(
                            listCallBack,
                            mAdapter,
                            ResponseHelper.remainingCount(listCallBack, mScrawlItems.size)
                        )
                    }
                }
                // Both finish calls run after every result, so whichever indicator is showing
                // stops, whether the request was a refresh or a load-more.
                mViewBiding.refreshLayout.finishRefresh()
                mViewBiding.refreshLayout.finishLoadMore()
                // Once the end is reached, load-more stays off until refresh() turns it back on.
                if (listCallBack.end) {
                    mViewBiding.refreshLayout.setEnableLoadMore(false)
                }
            }
        mViewModel.likeScrawlCallback
            .observe(this) {
                val scrawlId = it.scrawlId
                var scrawlIndex = -1
                // The first item whose optScrawlId matches wins. If no item matches, for example
                // because a refresh replaced the list, the callback does nothing.
                for ((index, scrawlItem) in mScrawlItems.withIndex()) {
                    if (scrawlItem.optScrawlId == scrawlId) {
                        scrawlIndex = index
                        break
                    }
                }
                if (scrawlIndex != -1) {
                    val scrawlItem = mScrawlItems.getOrNull(scrawlIndex)
                    scrawlItem?.isGiveLike = it.isLike
                    scrawlItem?.likeNum = it.likeNum
                    // The LikePayload is sent as a change payload instead of a full item change.
                    mAdapter.notifyItemChanged(scrawlIndex, LikePayload(it.isLike, it.likeNum))
                    // The updated item is broadcast under "refresh_single_scrawl" for any other
                    // listener on that key.
                    LiveEventBus.get<ScrawlResponse>("refresh_single_scrawl").post(scrawlItem)
                }
            }
    }

    override fun initData() {
        initObserver()
        refresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayout.setOnRefreshListener { refresh() }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreUserScrawl(mUserId, mLoginUserId)
        }
        mViewBiding.recyclerView.adapter = mAdapter
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        manager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mViewBiding.recyclerView.layoutManager = manager
    }

    private fun refresh() {
        // This re-enables load-more in case an earlier end result disabled it.
        mViewBiding.refreshLayout.setEnableLoadMore(true)
        mViewModel.refreshUserScrawl(mUserId, mLoginUserId)
    }


    override fun onClickLikeButton(scrawlResponse: ScrawlResponse) {
        // A logged-out user is sent to the login screen and no like request is made.
        if (!DRouter.build(IAccountInfoManager::class.java).getService()!!.isLogin()) {
            DRouter.build(IUserInfoPageManager::class.java)
                .getService()!!.startLoginActivity(context = requireContext())
            return
        }
        // A value of 1 means the item is currently liked, so the tap unlikes it; any other value
        // likes it. The current likeNum is passed either way.
        if (scrawlResponse.isGiveLike == 1) {
            mViewModel.unLikeScrawl(
                scrawlId = scrawlResponse.optScrawlId, scrawlResponse.scrawlTitle, scrawlResponse.likeNum,
                scrawlResponse.userId, mLoginUserId
            )
        } else {
            mViewModel.likeScrawl(
                scrawlId = scrawlResponse.optScrawlId, scrawlResponse.scrawlTitle, scrawlResponse.likeNum,
                scrawlResponse.userId, mLoginUserId
            )
        }
    }

    /**
     * For example, position 45 gives page 45 / 20 + 1 = 3, while positions 0 to 19 give page 1.
     */
    override fun onClickScrawl(scrawlResponse: ScrawlResponse, position: Int) {
        // last argument is the page holding the item, 20 items per page
        DRouter.build(IFoundPageManager::class.java)
            .getService()!!.startUserScrawlListActivity(
                requireContext(), scrawlResponse.userId,
                scrawlResponse.optScrawlId, position / 20 + 1
            )
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentOthersGalleryBinding {
        return FragmentOthersGalleryBinding.inflate(inflater, container, attachToParent)
    }
}
