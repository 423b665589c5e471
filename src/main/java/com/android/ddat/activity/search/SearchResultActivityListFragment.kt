/*
 * Shows club activity search results as a paged list, driven by a search key that the host
 * activity shares. The activity-scoped SearchKeyViewModel holds the key, and each new key makes
 * this fragment's view model refresh. Results come back through clubActivityListData, whose
 * observer either replaces or extends mActivityItems, the list the adapter uses as its items.
 * initView registers the binder and attaches the adapter, and initData then starts observing
 * before it asks for the first page with the current key.
 */
package com.android.ddat.activity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder
import com.android.ddat.activity.clubdetail.adapter.ClubActivityEntityViewBinder.IActivityCardClickListener
import com.android.ddat.activity.databinding.ActivityFragmentActivityListBinding
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper.notifyItemsInserted
import app.network.ResponseHelper.remainingCount

class SearchResultActivityListFragment : BaseFragment<ActivityFragmentActivityListBinding>(),
    ISearchResultFragment, IActivityCardClickListener {
    private val mViewModel by lazy { getViewModel(SearchResultActivityListViewModel::class.java) }

    /**
     * The adapter uses this same list instance as its items, so every change here needs a matching
     * notify call before the RecyclerView redraws.
     */
    private val mActivityItems: MutableList<ClubActivityEntity> by lazy { ArrayList() }
    /**
     * Scoped to the hosting activity, so any fragment obtaining it from that activity sees the
     * same key.
     */
    private val mSearchKeyViewModel by lazy {
        ViewModelProvider(
            requireActivity()
        )[SearchKeyViewModel::class.java]
    }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            items = mActivityItems
        }
    }

    override fun refreshSearch(searchKeyword: String) {}

    private fun initObserver() {
        val activityListData =
            mViewModel
                .clubActivityListData
        // An empty result clears the list and shows the empty view, even if earlier pages were on
        // screen.
        activityListData.observe(viewLifecycleOwner) { data ->
            if (data.isEmpty()) {
                mActivityItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewActivityList.showNormal()
            } else {
                mViewBiding.emptyViewActivityList.hideAll()
                if (data.refresh) {
                    mActivityItems.clear()
                    mActivityItems.addAll(data.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mActivityItems.addAll(data.list)
                    // remainingCount runs after addAll, so it sees the grown list size.
                    notifyItemsInserted(
                        data, mAdapter,
                        remainingCount(data, mActivityItems.size)
                    )
                }
            }
            // Both indicators are finished whatever kind of result arrived, so neither spinner is
            // left running.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            //是否加载完毕
            // Load-more is off while the end is reported, and on again for a result that is not the end.
            mViewBiding.refreshLayout.setEnableLoadMore(!data.end)
        }
        val searchKey =
            mSearchKeyViewModel
                .searchKey
        // Each emitted key restarts the search through refreshActivity.
        searchKey.observe(this) { keyWord -> mViewModel.refreshActivity(keyWord) }
    }

    override fun initData() {
        initObserver()
        // The key may still be null here if nothing has set it yet.
        mViewModel.refreshActivity(mSearchKeyViewModel.searchKey.value)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mAdapter.register(
            ClubActivityEntity::class.java,
            ClubActivityEntityViewBinder(null)
        )
        mViewBiding.rvActivityList.setAdapter(mAdapter)
        mViewBiding.rvActivityList.setLayoutManager(LinearLayoutManager(context))
        // Pull-to-refresh is off, so the list changes only through load-more and key changes.
        mViewBiding.refreshLayout.setEnableRefresh(false)
        mViewBiding.refreshLayout.setOnLoadMoreListener { mViewModel.loadMoreActivity(mSearchKeyViewModel.searchKey.value) }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityFragmentActivityListBinding {
        return ActivityFragmentActivityListBinding.inflate(
            inflater,
            container,
            attachToRoot
        )
    }

    override fun onActivityCardClick(clubActivityEntity: ClubActivityEntity, position: Int) {}

    companion object {
        private const val TAG = "ActivityListFragment"
        private const val SEARCH_KEYWORD = "SEARCH_KEYWORD"

        /**
         * Stores the keyword in the fragment's arguments under SEARCH_KEYWORD.
         */
        fun getSearchResultInstance(searchKeyword: String): SearchResultActivityListFragment {
            val activityListFragment = SearchResultActivityListFragment()
            val bundle = Bundle()
            bundle.putString(SEARCH_KEYWORD, searchKeyword)
            activityListFragment.arguments = bundle
            return activityListFragment
        }
    }
}
