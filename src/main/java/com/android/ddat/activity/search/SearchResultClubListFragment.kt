/*
 * Shows club search results as a paged list, from which the user can open a club or ask to join
 * it. The keyword lives in an activity-scoped SearchKeyViewModel: the first load and every new
 * keyword call refreshClub, and the load-more gesture calls loadMoreClub with the current keyword.
 * Pages arrive through clubClubListData and are copied into mClubItems, the list object the
 * adapter displays. Join results arrive through joinClubSuccess and patch the matching card in
 * place. initObserver uses viewLifecycleOwner, so the fragment's view must already exist when it
 * runs.
 */
package com.android.ddat.activity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.chooseclub.ClubEntityViewBinder
import com.android.ddat.activity.databinding.ActivityFragmentClubListBinding
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.library.ui.R
import com.android.ddat.ui.confirmdialog.AutoDismissDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class SearchResultClubListFragment: BaseFragment<ActivityFragmentClubListBinding>(), ISearchResultFragment,
    ClubEntityViewBinder.IClubCardClickListener {
    /**
     * The adapter reads this exact list as its items, so every change here must be followed by a
     * matching adapter notify call.
     */
    private val mClubItems: MutableList<ClubEntity> by lazy {
        mutableListOf<ClubEntity>()
    }

    /**
     * Registering this fragment as the binder's listener routes card and join taps back to
     * onClubCardClick and onJoinClubClick.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ClubEntity::class.java, ClubEntityViewBinder(this@SearchResultClubListFragment))

            items = mClubItems
        }
    }

    private val mViewModel: SearchResultClubListViewModel by lazy {
        getViewModel(SearchResultClubListViewModel::class.java)
    }

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment in the same activity sees
     * one shared keyword.
     */
    private val mSearchKeyViewModel: SearchKeyViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchKeyViewModel::class.java)
    }

    companion object {
        private const val SEARCH_KEYWORD = "SEARCH_KEYWORD"

        /**
         * The keyword goes into the arguments bundle, which Android keeps when it recreates the
         * fragment.
         */
        fun getSearchResultClubFragment(searchKeyword:String): SearchResultClubListFragment {
            val fragment = SearchResultClubListFragment()
            val data = Bundle()
            data.putString(SEARCH_KEYWORD, searchKeyword)
            fragment.arguments = data
            return fragment
        }
    }

    override fun refreshSearch(searchKeyword: String) {
    }

    private fun initObserver() {
        mViewModel.clubClubListData.observe(viewLifecycleOwner, {
            // An empty refresh clears the list; an empty load more keeps what is shown.
            if (it.isEmpty()) {
                //Show empty phto when no data
                mClubItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewActivityList.showNormal()
            } else {
                //Hide empty photo when has data
                mViewBiding.emptyViewActivityList.hideAll()
                // A refresh replaces everything shown with the new page.
                if (it.refresh) {
                    //Refresh data
                    mClubItems.clear()
                    mClubItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    //Load more
                    mClubItems.addAll(it.list)
                    // The count passed here is computed from the list size after the new page has
                    // been appended.
                    ResponseHelper.notifyItemsInserted(
                            it,
                            mAdapter,
                            ResponseHelper.remainingCount(it, mClubItems.size)
                    )
                }
            }

            //End refresh or load more
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Load more ends with the last page; a refresh that is not the last page turns it back on.
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)
        })

        mViewModel.joinClubSuccess.observe(viewLifecycleOwner, {
            val clubId = it.clubId
            // If no item matches, for example after a refresh has replaced the list, the card
            // update is skipped but the dialog below can still show.
            val position = mClubItems.indexOfFirst {
                it.id == clubId
            }

            if (position != -1) {
                mClubItems[position].join = it.join
                mAdapter.notifyItemChanged(position)
            }

            // A join value of 1 shows a joined message and 2 shows an application-submitted
            // message; any other value only updates the card.
            if (it.join == 1 || it.join == 2) {
                val text = if (it.join == 1) "加入成功" else "申请已提交"
                AutoDismissDialogFragment.getInstance(text, R.drawable.ui_icon_done)
                        .show(childFragmentManager, "joinSuccessDialogFragment")
            }
        })

        // Uses the fragment itself as owner rather than viewLifecycleOwner, so this observer lasts
        // for the fragment's whole lifetime.
        mSearchKeyViewModel.searchKey.observe(this, {
            mViewModel.refreshClub(it)
        })
    }

    override fun initData() {
        initObserver()
        // The first load uses whatever keyword the shared ViewModel already holds.
        mViewModel.refreshClub(mSearchKeyViewModel.searchKey.value)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvActivityList.adapter = mAdapter
        mViewBiding.rvActivityList.layoutManager = LinearLayoutManager(context)
        // Pull-to-refresh is off; new results come only from keyword changes and load more.
        mViewBiding.refreshLayout.setEnableRefresh(false)

        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreClub(mSearchKeyViewModel.searchKey.value)
        }
    }

    override fun getViewBiding(
            inflater: LayoutInflater,
            container: ViewGroup?,
            attachToParent: Boolean
    ): ActivityFragmentClubListBinding {
        return ActivityFragmentClubListBinding.inflate(inflater, container, attachToParent)
    }

    /**
     * A club with a null id opens the detail page with an empty string.
     */
    override fun onClubCardClick(clubEntity: ClubEntity, position: Int) {
        (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                .startClubDetailActivity(requireContext(), clubEntity.id ?: "")
    }

    override fun onJoinClubClick(clubEntity: ClubEntity, position: Int) {
        // Only a card whose join value is 0 sends a request; for any other value the tap does
        // nothing.
        if (clubEntity.join == 0) {
            mViewModel.joinClub(clubEntity.id ?: "")
        }
    }
}
