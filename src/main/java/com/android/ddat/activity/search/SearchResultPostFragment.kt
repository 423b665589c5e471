/*
 * Shows search-result posts in a two-column staggered grid and reloads them whenever the shared
 * search keyword changes. The keyword lives in a view model scoped to the hosting activity, while
 * this fragment's own view model fetches pages of posts for it. initData registers observers and
 * then requests the first page, and pull-to-refresh and load-more ask for pages with the current
 * keyword. Every page result goes through handleClubPostListData, which replaces or extends the
 * list that the adapter shares and then resets the refresh controls.
 */
package com.android.ddat.activity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.network.ResponseHelper
import com.android.ddat.activity.databinding.ActivityFragmentClubPostBinding
import com.android.ddat.activity.dynamic.DynamicEntityCardViewBinder
import com.android.ddat.activityexport.entity.DynamicEntity
import com.tornerex.common.data.callback.ListCallback
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

class SearchResultPostFragment : BaseFragment<ActivityFragmentClubPostBinding>(),
    ISearchResultFragment {

    private val mViewModel: SearchResultPostViewModel by lazy {
        getViewModel(SearchResultPostViewModel::class.java)
    }

    /**
     * Scoped to requireActivity(), so every fragment in the same activity reads and observes the
     * same keyword instance.
     */
    private val mSearchKeyViewModel: SearchKeyViewModel by lazy {
        ViewModelProvider(requireActivity())[SearchKeyViewModel::class.java]
    }

    /**
     * The adapter's items refer to this same list, so the grid changes by mutating it and then
     * notifying the adapter.
     */
    private val mDynamicItems: ArrayList<DynamicEntity> by lazy {
        arrayListOf()
    }

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DynamicEntity::class.java, DynamicEntityCardViewBinder(lifecycle = viewLifecycleOwner))
            items = mDynamicItems
        }
    }

    /**
     * Observers are attached before the first refresh so that the fragment receives the result of
     * that request.
     */
    override fun initData() {
        initObserver()
        mViewModel.refreshPost(mSearchKeyViewModel.searchKey.value ?: "")
    }

    override fun initView(savedInstanceState: Bundle?) {

        mViewBiding.refreshLayoutClubPostList.setOnRefreshListener {
            mViewModel.refreshPost(mSearchKeyViewModel.searchKey.value ?: "")
        }
        mViewBiding.refreshLayoutClubPostList.setOnLoadMoreListener {
            mViewModel.loadMorePost(mSearchKeyViewModel.searchKey.value ?: "")
        }

        mViewBiding.rvClubPostList.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        ).apply {
            // With GAP_HANDLING_NONE the layout manager does not move items between the two
            // columns to close gaps.
            gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        }
        mViewBiding.rvClubPostList.adapter = mAdapter
    }

    private fun initObserver() {
        mViewModel.clubPostListData.observe(viewLifecycleOwner, ::handleClubPostListData)
        // A new keyword starts the list over from the first page instead of appending.
        mSearchKeyViewModel.searchKey.observe(this) { keyword -> mViewModel.refreshPost(keyword) }
    }

    private fun handleClubPostListData(callback: ListCallback<DynamicEntity>) {
        // An empty result from a refresh clears the list and shows the empty view; an empty
        // load-more keeps the loaded items.
        if (callback.isEmpty()) {
            mDynamicItems.clear()
            mAdapter.notifyDataSetChanged()
            mViewBiding.emptyViewClubPostList.showNormal()
        } else {
            mViewBiding.emptyViewClubPostList.hideAll()
            if (callback.refresh) {
                mDynamicItems.clear()
                mDynamicItems.addAll(callback.list!!)
                mAdapter.notifyDataSetChanged()
            } else {
                // Load-more appends the page and notifies only the inserted range, which
                // ResponseHelper works out from the callback and the new list size.
                mDynamicItems.addAll(callback.list!!)
                ResponseHelper.notifyItemsInserted(
                    callback,
                    mAdapter,
                    ResponseHelper.remainingCount(callback, mDynamicItems.size)
                )
            }
        }
        // Both finish calls run on every result, so whichever spinner is active stops, and
        // load-more stays disabled once callback.end is true.
        mViewBiding.refreshLayoutClubPostList.finishRefresh()
        mViewBiding.refreshLayoutClubPostList.finishLoadMore()
        mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(!callback.end)
    }

    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): ActivityFragmentClubPostBinding {
        return ActivityFragmentClubPostBinding.inflate(inflater, container, attachToRoot)
    }

    override fun refreshSearch(searchKeyword: String) {
    }

    companion object {
        private const val SEARCH_KEYWORD = "SEARCH_KEYWORD"
        /**
         * Stores the keyword in the new fragment's arguments under SEARCH_KEYWORD.
         */
        fun getSearchResultInstance(searchKeyword: String): SearchResultPostFragment {
            val fragment = SearchResultPostFragment()
            val bundle = Bundle()
            bundle.putString(SEARCH_KEYWORD, searchKeyword)
            fragment.arguments = bundle
            return fragment
        }
    }
}
