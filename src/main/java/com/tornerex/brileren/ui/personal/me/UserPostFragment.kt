/*
 * Shows a user's posts in a two-column staggered grid with pull-to-refresh and paged load-more.
 * The view model pushes each page through clubPostListData, and the observer copies it into
 * mDynamicItems, the same list the adapter renders, before notifying the adapter. A reload starts
 * from several places: initData, a userId change in the activity-scoped MineInfoViewModel, a
 * create_dynamic bus event, a pull gesture, and a network reconnect while the list is empty. Every
 * reload goes through refresh(), which re-enables load-more before asking for the first page.
 */
package com.tornerex.brileren.ui.personal.me

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.activity.dynamic.DynamicEntityCardViewBinder
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.app.export.entity.CreateDynamicEvent
import com.android.ddat.app.export.viewmodel.MineInfoViewModel
import com.tornerex.brileren.databinding.MeFragmentPostBinding
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
import com.blankj.utilcode.util.NetworkUtils
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.jeremyliao.liveeventbus.LiveEventBus

class UserPostFragment :
    BaseFragment<MeFragmentPostBinding>(),
    OnNetworkStatusChangedListener {
    private val mViewModel by lazy { getViewModel(MinePostViewModel::class.java) }
    private val mMineInfoViewModel by lazy {
        // Scoped to the activity, so this is the same instance any fragment of that activity gets
        // from ViewModelProvider.
        ViewModelProvider(requireActivity())[MineInfoViewModel::class.java]
    }
    /**
     * The adapter's items point to this list, so every change to it must be followed by a notify
     * call.
     */
    private val mDynamicItems = arrayListOf<DynamicEntity>()
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                DynamicEntity::class.java,
                DynamicEntityCardViewBinder("FROM_MINE", viewLifecycleOwner)
            )
            items = mDynamicItems
        }
    }
    /**
     * Set from the arguments in initData and replaced whenever the shared userId emits.
     */
    private var mUserId: String = ""

    private fun initObserver() {
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.emptyViewClubPostList.showNetworkError()
        }
        mViewModel.clubPostListData.observe(viewLifecycleOwner) {
            // An empty result clears the list whether or not it was a refresh.
            if (it.isEmpty()) {
                mDynamicItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewClubPostList.showNormal("暂无数据")
            } else {
                mViewBiding.emptyViewClubPostList.hideAll()
                // A refresh replaces the current items, and any other page is appended.
                if (it.refresh) {
                    mDynamicItems.clear()
                    mDynamicItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // With 20 items shown and a 10-item page, the insert notified below starts at
                    // position 20 and covers 10 items.
                    mDynamicItems.addAll(it.list)
                    // Notify only the newly appended page
                    mAdapter.notifyItemRangeInserted(mDynamicItems.size - it.list.size, it.list.size)
                }
            }
            // Both are finished because either gesture may have started this request.
            mViewBiding.refreshLayoutClubPostList.finishRefresh()
            mViewBiding.refreshLayoutClubPostList.finishLoadMore()
            // Load-more stays off after the last page until refresh() turns it back on.
            if (it.end) {
                mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(false)
            }
        }
        mMineInfoViewModel.userId.observe(this) {
            Log.i("UserPostFragment", "userId:$it")
            mUserId = it
            refresh()
        }

        // A newly created post triggers a reload from the first page.
        LiveEventBus.get<CreateDynamicEvent>("create_dynamic").observe(this, Observer<CreateDynamicEvent> {
            refresh()
        })
        // Start receiving onConnected/onDisconnected callbacks
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    companion object {
        private const val USER_ID = "USER_ID"
        /**
         * Stores userId in the arguments so initData can read it back.
         */
        fun getInstance(userId: String): UserPostFragment {
            return UserPostFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_ID, userId)
                }
            }
        }
    }

    private fun refresh() {
        // Re-enabled here because an earlier last page may have turned it off.
        mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(true)
        mViewModel.refreshPost(mUserId)
    }

    override fun initData() {
        // Falls back to an empty string when no argument was given.
        mUserId = arguments?.getString(USER_ID) ?: ""
        initObserver()
        refresh()
        mViewBiding.emptyViewClubPostList.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayoutClubPostList.setOnRefreshListener {
            refresh()
        }
        mViewBiding.refreshLayoutClubPostList.setOnLoadMoreListener {
            mViewModel.loadMorePost(mUserId)
        }
        mViewBiding.rvClubPostList.apply {
            // A value of 0 is GAP_HANDLING_NONE, so the layout manager does not move items to fill
            // gaps.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = 0
            }
            adapter = mAdapter
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration made in initObserver.
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // Reloads only when nothing is shown, so reconnecting does not reset a list that already
        // has items.
        if (mDynamicItems.isEmpty()) {
            refresh()
            mViewBiding.emptyViewClubPostList.showLoading()
        }
    }

    override fun onDisconnected() {

    }

    /**
     * Builds the view binding that the base class exposes as mViewBiding.
     */
    override fun getViewBiding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): MeFragmentPostBinding =
        MeFragmentPostBinding.inflate(inflater, parent, attachToParent)

}
