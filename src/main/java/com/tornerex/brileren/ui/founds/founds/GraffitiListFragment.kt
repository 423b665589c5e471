/*
 * A fragment that shows one group of scrawl items in a two-column staggered grid and keeps it in
 * step with GraffitiListViewModel and two activity-scoped view models. initView wires
 * pull-to-refresh, load-more and the adapter. The observers set up in initData turn each
 * scrawlListData result into a replace or an append on mScrawlItems, which the adapter holds by
 * reference. A change in pixel size, or in the search key for search instances, triggers a full
 * refresh. onResume starts the first load whenever the view model holds no items.
 */
package com.tornerex.brileren.ui.founds.founds

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.activity.dynamic.LikePayload
import com.android.ddat.activity.search.SearchKeyViewModel
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.brileren.databinding.FoundFragmentGraffitiListBinding
import com.tornerex.brileren.ui.personal.gallery.OtherScrawlViewBinder
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class GraffitiListFragment : BaseFragment<FoundFragmentGraffitiListBinding>(),
    OtherScrawlViewBinder.IScrawlClickListener {

    /**
     * Bundle.getInt already returns 0 for a missing key, so the fallback only covers missing
     * arguments.
     */
    private val mGroupType: Int by lazy {
        arguments?.getInt(GROUP_TYPE) ?: 0
    }

    private val mGroupValue: Int by lazy {
        arguments?.getInt(GROUP_VALUE) ?: 0
    }

    /**
     * lazy caches the id on first use, while onClickLikeButton reads the id afresh from the
     * service on every click.
     */
    private val mLoginUserId: String by lazy {
        DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
    }

    private val mFromSource: String by lazy {
        arguments?.getString(FROM_SOURCE) ?: FROM_SOURCE_HOME
    }
    /**
     * Used only in log messages; when the argument is absent, the key string itself is used as the
     * name.
     */
    private val mGroupName: String by lazy {
        arguments?.getString(GROUP_NAME) ?: GROUP_NAME
    }

    /**
     * The adapter's items point at this same list, so every change to it must be followed by a
     * matching notify call on mAdapter.
     */
    private val mScrawlItems: ArrayList<ScrawlResponse> by lazy {
        ArrayList()
    }
    /**
     * Reading viewLifecycleOwner needs an existing view, so the first access must come after the
     * view is created, as it does in initView.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                ScrawlResponse::class.java,
                OtherScrawlViewBinder(this@GraffitiListFragment, viewLifecycleOwner)
            )
            items = mScrawlItems
        }
    }
    private val mViewModel: GraffitiListViewModel by lazy {
        getViewModel(GraffitiListViewModel::class.java)
    }
    /**
     * Scoped to the activity, so the search key is shared with whatever else in that activity uses
     * this view model.
     */
    private val mSearchKeyViewModel: SearchKeyViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            SearchKeyViewModel::class.java
        )
    }
    private val mPixelFilterViewModel: PixelFilterViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            PixelFilterViewModel::class.java
        )
    }
    /**
     * Holds the last pixel size delivered to the observer; load-more passes this value, while
     * refresh reads the LiveData value directly.
     */
    private var mPixelSize: String? = null


    private fun initObserver() {
        // LiveData delivers an already-set value when the owner becomes active, so registering
        // here can cause an immediate refresh.
        mPixelFilterViewModel.pixelSize.observe(this) { pixelSize ->
            mPixelSize = pixelSize
            refresh()
        }
        // An empty result clears the grid and shows the empty view; a refresh result replaces the
        // list; any other result is a page appended to the end.
        mViewModel.scrawlListData.observe(this) { scrawlListData ->
            if (scrawlListData.isEmpty()) {
                CLog.d(TAG, "$mGroupName scrawlListData 1")
                mScrawlItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.emptyViewUserScrawlList.showNormal()
            } else {
                CLog.d(TAG, "$mGroupName scrawlListData 2")
                mViewBiding.emptyViewUserScrawlList.hideAll()
                if (scrawlListData.refresh) {
                    CLog.d(TAG, "$mGroupName scrawlListData 3")
                    mScrawlItems.clear()
                    mScrawlItems.addAll(scrawlListData.list)
                    mAdapter.notifyDataSetChanged()
                    val staggeredLayoutManager =
                        mViewBiding.recyclerview.layoutManager as? StaggeredGridLayoutManager
                    // After the list is replaced, the staggered layout recomputes which column
                    // each item goes in instead of keeping the old assignments.
                    staggeredLayoutManager?.invalidateSpanAssignments()
                } else {
                    CLog.d(TAG, "$mGroupName scrawlListData 4")
                    // Example: with 20 items already shown and a page of 20, the new size is 40,
                    // so the inserted range starts at 40 - 20 = 20 and has 20 items.
                    mScrawlItems.addAll(scrawlListData.list)
                    // the loaded page was appended at the end of the list
                    mAdapter.notifyItemRangeInserted(
                        mScrawlItems.size - scrawlListData.list.size,
                        scrawlListData.list.size
                    )
                }
            }
            // Both indicators are stopped whichever request produced the data, since the result
            // does not say which one it was.
            mViewBiding.slRefresh.finishRefresh()
            mViewBiding.slRefresh.finishLoadMore()
            if (scrawlListData.end) {
                CLog.d(TAG, "$mGroupName scrawlListData 5")
                // Load-more stays off until refresh() turns it back on.
                mViewBiding.slRefresh.setEnableLoadMore(false)
            }
        }
        mViewModel.likeScrawlCallback.observe(this) {
            CLog.d(TAG, "likeScrawlCallback: $it")
            // Items are matched by id against the callback's scrawlId; an item that is no longer
            // listed is ignored.
            val index = mScrawlItems.indexOfFirst { item ->
                item.id == it.scrawlId
            }
            CLog.d(TAG, "likeScrawlCallback index: $index")
            if (index != -1) {
                mScrawlItems.getOrNull(index)?.isGiveLike = it.isLike
                mScrawlItems.getOrNull(index)?.likeNum = it.likeNum
                // The LikePayload lets the binder receive a partial update for the like state
                // instead of a full rebind.
                mAdapter.notifyItemChanged(index, LikePayload(it.isLike, it.likeNum))
            }
        }
        // Only search instances follow the search key; home instances never register this
        // observer.
        if (mFromSource == FROM_SOURCE_SEARCH) {
            mSearchKeyViewModel.searchKey.observe(this) {
                refresh()
            }
        }
    }

    private fun refresh() {
        // A refresh starts again from the first page, so load-more is re-enabled even if an
        // earlier page had reached the end.
        mViewBiding.slRefresh.setEnableLoadMore(true)
        val pixelSize = mPixelFilterViewModel.pixelSize.value
        val searchKey =
            if (mFromSource == FROM_SOURCE_SEARCH) mSearchKeyViewModel.searchKey.value else null
        mViewModel.refreshUserScrawl(
            mLoginUserId, mGroupType, mGroupValue,
            pixelSize, searchKey
        )
    }

    override fun initData() {
        CLog.d(TAG, "initData")
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        CLog.d(TAG, "${mGroupName}initView")
        mViewBiding.slRefresh.setOnRefreshListener {
            refresh()
        }
        mViewBiding.slRefresh.setOnLoadMoreListener {
            val searchKey =
                if (mFromSource == FROM_SOURCE_SEARCH) mSearchKeyViewModel.searchKey.value else null
            mViewModel.loadMoreUserScrawl(
                mLoginUserId,
                mGroupType,
                mGroupValue,
                mPixelSize,
                searchKey
            )
        }
        mViewBiding.recyclerview.adapter = mAdapter
        mViewBiding.recyclerview.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL).apply {
                gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
            }
    }

    override fun onClickLikeButton(scrawlResponse: ScrawlResponse) {
        // Guests are sent to the login screen and no like request is made.
        if (!DRouter.build(IAccountInfoManager::class.java).getService()
                .isLogin()
        ) {
            DRouter.build(IUserInfoPageManager::class.java).getService()
                .startLoginActivity(requireContext())
            return
        }
        val loginUserId =
            DRouter.build(IAccountInfoManager::class.java).getService()
                .getLoginUserId()
        // isGiveLike == 1 marks an item as already liked, so the click toggles it off; any other
        // value sends a like.
        if (scrawlResponse.isGiveLike == 1) {
            mViewModel.unLikeScrawl(
                scrawlResponse.optScrawlId ?: "",
                scrawlResponse.scrawlTitle,
                scrawlResponse.likeNum,
                scrawlResponse.userId,
                loginUserId
            )
        } else {
            mViewModel.likeScrawl(
                scrawlResponse.optScrawlId ?: "",
                scrawlResponse.scrawlTitle,
                scrawlResponse.likeNum,
                scrawlResponse.userId,
                loginUserId
            )
        }
    }

    override fun onClickScrawl(scrawlResponse: ScrawlResponse, position: Int) {
        val pixelSize = mPixelFilterViewModel.pixelSize.value
        val searchKey =
            if (mFromSource == FROM_SOURCE_SEARCH) mSearchKeyViewModel.searchKey.value else null
        // The page number is derived from the position: positions 0–19 give page 1, and position
        // 45 gives 45 / 20 + 1 = 3.
        DRouter.build(IFoundPageManager::class.java).getService().startScrawlListActivity(
            requireContext(),
            scrawlResponse.scrawlId ?: "",
            position / 20 + 1,
            mGroupValue,
            mGroupType,
            null,
            searchKey,
            pixelSize
        )
    }

    override fun onResume() {
        super.onResume()
        CLog.d(TAG, "$mGroupName onResume ${mViewModel.scrawlListData.value?.list?.size}")
        // A null or empty list in the view model counts as not loaded, so returning to a screen
        // that showed nothing triggers a new load with a loading message.
        if (mViewModel.scrawlListData.value?.list.isNullOrEmpty()) {
            refresh()
            mViewBiding.emptyViewUserScrawlList.showNormal(getString(R.string.loading_data))
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FoundFragmentGraffitiListBinding {
        CLog.d(TAG, "${mGroupName}getViewBiding")
        return FoundFragmentGraffitiListBinding.inflate(inflater, container, attachToRoot)
    }

    companion object {

        private const val TAG = "GraffitiListFragment"
        private const val GROUP_NAME = "GROUP_NAME"
        private const val GROUP_TYPE = "GROUP_TYPE"
        private const val GROUP_VALUE = "GROUP_VALUE"
        private const val FROM_SOURCE = "FROM_SOURCE"
        const val FROM_SOURCE_HOME = "FROM_SOURCE_HOME"
        const val FROM_SOURCE_SEARCH = "FROM_SOURCE_SEARCH"

        /**
         * All instances go through this factory, so the arguments read by the lazy fields above
         * are always set; groupName may be stored as null.
         */
        private fun getInstance(
            groupType: Int,
            groupValue: Int,
            fromSource: String,
            groupName: String? = null
        ): Fragment {
            return GraffitiListFragment().apply {
                arguments = Bundle().apply {
                    putString(GROUP_NAME, groupName)
                    putInt(GROUP_TYPE, groupType)
                    putInt(GROUP_VALUE, groupValue)
                    putString(FROM_SOURCE, fromSource)
                }
            }
        }

        fun getHomeInstance(groupType: Int, groupValue: Int, groupName: String?): Fragment {
            return getInstance(groupType, groupValue, FROM_SOURCE_HOME, groupName)
        }

        /**
         * Search instances have no group name, so their logs use the fallback name.
         */
        fun getSearchInstance(groupType: Int, groupValue: Int): Fragment {
            return getInstance(groupType, groupValue, FROM_SOURCE_SEARCH)
        }
    }
}
