/*
 * Shows one club's posts in a two-column staggered grid with pull-to-refresh and load-more. The
 * fragment asks the view model for posts, and each response from clubPostListData lands in a
 * single observer. That observer clears, replaces or appends the posts in mActivityItems, which
 * the adapter uses as its item list. It then updates the empty view and stops the loading
 * indicators. newInstance must be used to create the fragment so that the club id arrives through
 * its arguments.
 */
package com.android.ddat.activity.clubdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.activity.databinding.ActivityFragmentClubPostBinding
import com.android.ddat.activity.dynamic.DynamicEntityCardViewBinder
import com.android.ddat.activityexport.entity.DynamicEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper

class ClubPostFragment : BaseFragment<ActivityFragmentClubPostBinding>() {
    private val mViewModel by lazy {
        getViewModel(ClubPostViewModel::class.java)
    }
    /**
     * Read from the bundle written by newInstance, and empty when no arguments were set.
     */
    private val mClubId by lazy {
        arguments?.getString(CLUB_ID) ?: ""
    }

    /**
     * The adapter holds this same list as its items, so each change here must be followed by a
     * notify call before the grid shows it.
     */
    private val mActivityItems by lazy { ArrayList<DynamicEntity>() }
    private val mAdapter: MultiTypeAdapter by lazy {
        val multiTypeAdapter = MultiTypeAdapter()
        // The adapter is built lazily, on first use in initView or the observer, when
        // viewLifecycleOwner is already available.
        multiTypeAdapter.register(DynamicEntityCardViewBinder(lifecycle = viewLifecycleOwner))
        multiTypeAdapter.items = mActivityItems
        multiTypeAdapter
    }


    companion object {
        private const val CLUB_ID = "club_id"
        fun newInstance(clubId: String): ClubPostFragment {
            val fragment = ClubPostFragment()
            val bundle = Bundle()
            bundle.putString(CLUB_ID, clubId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The observer is registered before the first refresh, so the first response is handled by it.
     */
    override fun initData() {
        initObserver()
        mViewModel.refreshClubPost(mClubId)
    }

    private fun initObserver() {
        mViewModel.clubPostListData.observe(viewLifecycleOwner) { response ->
            if (response.isEmpty()) {
                mActivityItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewClubPostList.showNormal()
            } else {
                mViewBiding.emptyViewClubPostList.hideAll()
                // A refresh replaces the whole list, while a load-more appends to it and notifies
                // only the inserted range.
                if (response.refresh) {
                    mActivityItems.clear()
                    mActivityItems.addAll(response.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mActivityItems.addAll(response.list)
                    // remainingCount receives the list size measured after the append.
                    ResponseHelper.notifyItemsInserted(response, mAdapter, ResponseHelper.remainingCount(response, mActivityItems.size))
                }
            }
            // Both indicators are stopped on every response, because this one observer serves both
            // the refresh and the load-more action.
            mViewBiding.refreshLayoutClubPostList.finishRefresh()
            mViewBiding.refreshLayoutClubPostList.finishLoadMore()
            // Load-more is off after the last page and back on when a later response is not the last.
            mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(!response.end)
        }

    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): ActivityFragmentClubPostBinding {
        return ActivityFragmentClubPostBinding.inflate(inflater, container, attachToParent)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayoutClubPostList.setOnRefreshListener {
            mViewModel.refreshClubPost(mClubId)
        }
        mViewBiding.refreshLayoutClubPostList.setOnLoadMoreListener {
            mViewModel.loadMoreClubPost(mClubId)
        }
        // two vertical columns, no gap handling
        mViewBiding.rvClubPostList.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
        mViewBiding.rvClubPostList.adapter = mAdapter
    }

}
