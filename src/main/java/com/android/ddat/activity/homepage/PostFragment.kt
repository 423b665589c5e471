/*
 * Shows a paged two-column feed of dynamic posts for one group type, fed by PostViewModel's
 * LiveData. initView binds pull-to-refresh and load-more to the view model, and initData registers
 * observers and listeners and starts the first load. The clubPostListData observer either replaces
 * or appends to mDynamicPostItems, which the adapter reads directly. Network reconnection, city
 * changes and, for group type 2, login events trigger refreshes, and the listeners are removed in
 * onDestroyView.
 */
package com.android.ddat.activity.homepage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.activity.databinding.ActivityFragmentHomepagePostBinding
import com.android.ddat.activity.dynamic.DynamicEntityCardViewBinder
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.ICityCacheManager.ICityChangeListener
import com.android.ddat.activityexport.entity.CityEntity
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IAccountInfoManager.ILoginListener
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import com.blankj.utilcode.util.NetworkUtils.OnNetworkStatusChangedListener
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class PostFragment : BaseFragment<ActivityFragmentHomepagePostBinding>(), ILoginListener, ICityChangeListener,
    OnNetworkStatusChangedListener {

    private val mViewModel by lazy { getViewModel(PostViewModel::class.java) }
    /**
     * Falls back to 0 when no arguments were set and is passed unchanged to every view model
     * request.
     */
    private val mGroupType by lazy { arguments?.getInt(GROUP_TYPE) ?: 0 }
    /**
     * The adapter uses this same list as its items, so each change here must be followed by an
     * adapter notify call.
     */
    private val mDynamicPostItems by lazy { ArrayList<DynamicEntity>() }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            // Reads viewLifecycleOwner on first access, so the adapter must not be touched before
            // the view exists.
            register(DynamicEntity::class.java, DynamicEntityCardViewBinder("FROM_HOME", viewLifecycleOwner))
            items = mDynamicPostItems
        }
    }

    private fun initObserver() {
        mViewModel.noNetworkMessage.observe(viewLifecycleOwner) {
            mViewBiding.scEmptyViewParent.show()
            mViewBiding.emptyViewClubPostList.showNetworkError()
        }

        mViewModel.clubPostListData.observe(viewLifecycleOwner) { dataState ->
            mViewBiding.emptyViewClubPostList.hideAll()
            // An empty result clears the list and shows the normal empty view, whether or not it
            // came from a refresh.
            if (dataState.isEmpty()) {
                mDynamicPostItems.clear()
                mAdapter.notifyDataSetChanged()
                // Drops cached view holders, recomputes decoration offsets and relays out, so the
                // staggered grid is rebuilt from the new list.
                mViewBiding.rvClubPostList.recycledViewPool.clear()
                mViewBiding.rvClubPostList.invalidateItemDecorations()
                mViewBiding.rvClubPostList.requestLayout()
                mViewBiding.scEmptyViewParent.show()
                mViewBiding.emptyViewClubPostList.showNormal()
            } else {
                if (dataState.refresh) {
                    mDynamicPostItems.clear()
                    mDynamicPostItems.addAll(dataState.list)
                    mAdapter.notifyDataSetChanged()
                    mViewBiding.rvClubPostList.recycledViewPool.clear()
                    mViewBiding.rvClubPostList.invalidateItemDecorations()
                    mViewBiding.rvClubPostList.requestLayout()

                } else {
                    // Load-more path: the page is appended, then ResponseHelper works out the
                    // inserted range from the state and the new list size.
                    mDynamicPostItems.addAll(dataState.list)
                    // Notify only the newly appended page
                    ResponseHelper.notifyItemsInserted(
                        dataState,
                        mAdapter,
                        ResponseHelper.remainingCount(dataState, mDynamicPostItems.size)
                    )
                }

                mViewBiding.scEmptyViewParent.hide()
            }
            // Both are called on every result, so whichever spinner started the request is
            // stopped.
            mViewBiding.refreshLayoutClubPostList.finishRefresh()
            mViewBiding.refreshLayoutClubPostList.finishLoadMore()
            // Once disabled here, load-more is turned back on only by refresh().
            if (dataState.end) {
                mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(false)
            }
        }
        // Paired with the unregister and removal calls in onDestroyView.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        DRouter.build(ICityCacheManager::class.java).getService().addCityChangeListener(this)
    }

    /**
     * Re-enables load-more, which the end flag may have turned off.
     */
    private fun refresh() {
        mViewModel.refreshPost(mGroupType)
        mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(true)
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): ActivityFragmentHomepagePostBinding {
        return ActivityFragmentHomepagePostBinding.inflate(inflater, parent, attachToParent)
    }

    override fun initData() {
        initObserver()
        mViewModel.refreshPost(mGroupType)
        mViewBiding.scEmptyViewParent.show()
        mViewBiding.emptyViewClubPostList.showLoading()

        // Only group type 2 listens for login, but onDestroyView removes the login listener for
        // every type.
        if (mGroupType == 2) {
            DRouter.build(IAccountInfoManager::class.java).getService().addLoginListener(this)
        }
    }

    override fun initView(state: Bundle?) {
        mViewBiding.refreshLayoutClubPostList.setOnRefreshListener { refresh() }
        mViewBiding.refreshLayoutClubPostList.setOnLoadMoreListener {
            mViewModel.loadMorePost(mGroupType)
        }
        mViewBiding.rvClubPostList.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                // Stops the layout manager from moving items between the two spans to fill gaps.
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
        mViewBiding.rvClubPostList.adapter = mAdapter

        // Retry from the empty or error view does not re-enable load-more, unlike refresh().
        mViewBiding.emptyViewClubPostList.setOnButtonClickListener {
            mViewModel.refreshPost(mGroupType)
            mViewBiding.emptyViewClubPostList.showLoading()
        }
    }


    override fun onConnected(type: NetworkType?) {
        // Reloads only while resumed with an empty list, for example when the network returns
        // after the error view was shown.
        if (lifecycle.currentState == Lifecycle.State.RESUMED && mDynamicPostItems.isEmpty()) {
            refresh()
            mViewBiding.emptyViewClubPostList.showLoading()
            mViewBiding.scEmptyViewParent.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        DRouter.build(ICityCacheManager::class.java).getService().removeCityChangeListener(this)
        DRouter.build(IAccountInfoManager::class.java).getService().removeLoginListener(this)
    }

    override fun onDisconnected() {}

    override fun onLoginSuccess() {
        refresh()
    }

    override fun onLoginFail() {}

    override fun onLogout() {
        // The size is read before clearing so the removed range covers every old row; with 20
        // items, rows 0 to 19 are removed.
        val size = mDynamicPostItems.size
        mDynamicPostItems.clear()
        mAdapter.notifyItemRangeRemoved(0, size)
        mViewBiding.scEmptyViewParent.show()
    }

    override fun onCityChange(city: CityEntity) {
        refresh()
    }

    companion object {
        private const val GROUP_TYPE = "GROUP_TYPE"
        /**
         * Stores the group type under GROUP_TYPE, where mGroupType reads it back.
         */
        fun newInstance(groupType: Int): PostFragment {
            val args = Bundle()
            val fragment = PostFragment()
            args.putInt(GROUP_TYPE, groupType)
            fragment.arguments = args
            return fragment
        }
    }
}
