/*
 * Shows a paged, refreshable list of users that match a search keyword, and lets the viewer follow
 * or unfollow them. The keyword comes from a SearchKeyViewModel scoped to the host activity. Each
 * change to it, each pull-to-refresh and each load-more asks SearchResultUserViewModel for a page.
 * The observer in initObserver merges that page into mUserItems, which the MultiTypeAdapter uses
 * as its backing list. Follow and unfollow clicks pass the logged-in user id to the view model,
 * and the result updates the matching row in place. initData registers the observers before it
 * requests the first page.
 */
package com.android.ddat.activity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ResponseHelper
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.SearchFragmentUserListBinding
import com.android.ddat.activity.entity.SearchUserInfoEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.library.ui.R as UiR
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class SearchResultUserFragment : BaseFragment<SearchFragmentUserListBinding>(),
    ISearchResultFragment, IOnFollowClickListener {
    companion object {
        private const val SEARCH_KEYWORD = "SEARCH_KEYWORD"
        /**
         * Stores the keyword in the arguments under SEARCH_KEYWORD, but requests in this class
         * take the keyword from SearchKeyViewModel, not from these arguments.
         */
        fun getSearchResultInstance(searchKeyword: String): SearchResultUserFragment {
            val searchResultUserFragment = SearchResultUserFragment()
            val bundle = Bundle()
            bundle.putString(SEARCH_KEYWORD, searchKeyword)
            searchResultUserFragment.arguments = bundle
            return searchResultUserFragment
        }
    }

    private val mViewModel by lazy {
        getViewModel(SearchResultUserViewModel::class.java)
    }
    private val mSearchKeyViewModel by lazy {
        // Scoped to the activity, so fragments that get it from the same activity provider share
        // one searchKey.
        ViewModelProvider(requireActivity()).get(SearchKeyViewModel::class.java)
    }
    /**
     * This is the same list instance given to the adapter below, and the observers change it
     * directly before notifying the adapter.
     */
    private val mUserItems: ArrayList<SearchUserInfoEntity> by lazy { arrayListOf() }
    private val mAdapter: MultiTypeAdapter by lazy {
        val adapter = MultiTypeAdapter()
        // Both binders are registered for one item type, and the linker picks which one draws each
        // item.
        adapter.register(SearchUserInfoEntity::class.java)
            .to(
                SearchUserEntityViewBinder(this),
                AituSearchUserEntityViewBinder(this)
            )
            // Social builds use the standard binder, all others the Aitu binder
            .withKotlinClassLinker { _: Int, _: SearchUserInfoEntity ->
                if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
                    SearchUserEntityViewBinder::class
                } else {
                    AituSearchUserEntityViewBinder::class
                }
            }
        adapter.items = mUserItems
        adapter
    }

    private fun initObserver() {
        mViewModel.clubPostListData.observe(viewLifecycleOwner) {
            // An empty result clears the list whatever its refresh flag says and shows the empty
            // view.
            if (it.isEmpty()) {
                mUserItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewUserList.showNormal()
            } else {
                mViewBiding.emptyViewUserList.hideAll()
                // A refresh replaces the list. Otherwise the page is appended: 20 rows shown plus
                // a page of 10 makes 30, and the insert is reported through ResponseHelper with a
                // count derived from the new size.
                if (it.refresh) {
                    mUserItems.clear()
                    mUserItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mUserItems.addAll(it.list)
                    ResponseHelper.notifyItemsInserted(it, mAdapter, ResponseHelper.remainingCount(it, mUserItems.size))
                }
            }
            // Both indicators are stopped because one observer serves both refresh and load-more.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Load-more is off while the end is reached and on again for a result that has more.
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)
        }
        mViewModel.attentionPosition.observe(this) {
            // Finds the row by userId; if the user is not in the list, index is -1 and the update
            // is dropped.
            val index = mUserItems.indexOfFirst { item ->
                item.userId == it.userId
            }
            if (index != -1) {
                mUserItems.getOrNull(index)?.isAttention = it.attention
                mAdapter.notifyItemChanged(index)
            }
        }
        // Every new keyword restarts the list from its first page.
        mSearchKeyViewModel.searchKey.observe(this) { mViewModel.refreshUserList(it) }
    }

    // Results follow the shared search key observed in initObserver
    override fun refreshSearch(searchKeyword: String) {
    }

    override fun initData() {
        initObserver()
        // Falls back to an empty string when no keyword has been set yet.
        mViewModel.refreshUserList(mSearchKeyViewModel.searchKey.value ?: "")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewModel.refreshUserList(mSearchKeyViewModel.searchKey.value ?: "")
        }
        // Load-more reads the current shared keyword, so added pages follow the latest search.
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMoreUserList(mSearchKeyViewModel.searchKey.value ?: "")
        }
        mViewBiding.rvUserList.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvUserList.adapter = mAdapter
        // The background color follows the same isSocial switch that chooses the row binder.
        val backgroundColor = if ((DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).isSocial()) {
            ContextCompat.getColor(requireContext(), UiR.color.c_f7f7f7)
        } else {
            ContextCompat.getColor(requireContext(), UiR.color.c_f5f5f8)
        }
        mViewBiding.clRoot.setBackgroundColor(backgroundColor)
        mViewBiding.clRoot.setBackgroundColor(backgroundColor)
    }

    override fun onFollowClick(userId: String) {
        // The logged-in user id is read at click time and sent along with the target user id.
        val loginUserId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        mViewModel.followUser(userId, loginUserId)
    }

    override fun onUnFollowClick(userId: String) {
        // Unfollowing asks for confirmation first: cancel does nothing, and only the confirm
        // action calls unFollowUser.
        HisignDialog.MessageDialogBuilder(context)
            .setMessage(getString(R.string.search_confirm_unfollow))
            .addAction(getString(R.string.search_cancel)) { _: HisignDialog?, _: Int -> }
            .addAction(
                0,
                getString(R.string.search_sure),
                2
            ) { _: HisignDialog, _: Int ->
                val loginUserId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
                mViewModel.unFollowUser(userId, loginUserId)
            }
            .show()
    }

    /**
     * Supplies BaseFragment with the inflated binding that the class uses as mViewBiding.
     */
    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): SearchFragmentUserListBinding =
        SearchFragmentUserListBinding.inflate(inflater, container, attachToRoot)
}
