/*
 * Shows the posts of one topic in a two-column staggered grid, with pull-to-refresh and load-more.
 * The topic id and type come from the fragment arguments set by getTopicFragment, and they are
 * passed to every view model request. initData registers the observers and then starts the first
 * refresh. Each page published on clubPostListData either replaces or extends mDynamicPostItems,
 * which is the list the adapter renders. An empty-state view covers the grid for the loading,
 * empty and network-error states.
 */
package com.android.ddat.activity.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.ddat.activity.databinding.ActivityFragmentHomepagePostBinding
import com.android.ddat.activity.dynamic.DynamicEntityCardViewBinder
import com.android.ddat.activityexport.entity.DynamicEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper

class TopicPostFragment : BaseFragment<ActivityFragmentHomepagePostBinding>() {

    private val mViewModel by lazy { getViewModel(TopicPostViewModel::class.java) }

    /**
     * Falls back to an empty string when the fragment was created without arguments, rather than
     * through getTopicFragment.
     */
    private val topicId: String by lazy {
        arguments?.getString(TOPIC_ID) ?: ""
    }

    private val topicType: String by lazy {
        arguments?.getString(TOPIC_TYPE) ?: ""
    }

    private val mDynamicPostItems by lazy {
        arrayListOf<DynamicEntity>()
    }

    /**
     * The adapter holds the same list object as mDynamicPostItems, so every change goes to that
     * list and is followed by a notify call. The binder takes viewLifecycleOwner, so the adapter
     * is first created in initView, once the view exists.
     */
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                DynamicEntity::class.java,
                DynamicEntityCardViewBinder(lifecycle = viewLifecycleOwner),
            )
            items = mDynamicPostItems
        }
    }

    private fun initObserver() {
        // A network failure switches the overlay to the network-error state, even when items are
        // already shown.
        mViewModel.noNetworkMessage.observe(this) {
            mViewBiding.scEmptyViewParent.show()
            mViewBiding.emptyViewClubPostList.showNetworkError()
        }
        mViewModel.clubPostListData.observe(viewLifecycleOwner) {
            mViewBiding.emptyViewClubPostList.hideAll()
            // An empty refresh clears the list and shows the normal empty state; an empty
            // load-more page keeps the items already shown.
            if (it.isEmpty()) {
                mDynamicPostItems.clear()
                mAdapter.notifyDataSetChanged()
                mViewBiding.scEmptyViewParent.show()
                mViewBiding.emptyViewClubPostList.showNormal()
            } else {
                if (it.refresh) {
                    mDynamicPostItems.clear()
                    mDynamicPostItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mDynamicPostItems.addAll(it.list)
                    // Notify only the newly appended page
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mAdapter,
                        ResponseHelper.remainingCount(it, mDynamicPostItems.size)
                    )
                }
                mViewBiding.scEmptyViewParent.hide()
            }
            // Both finish calls are made because one observer serves both refresh and load-more. A
            // page with end set disables load-more until a later page arrives with end unset.
            mViewBiding.refreshLayoutClubPostList.finishRefresh()
            mViewBiding.refreshLayoutClubPostList.finishLoadMore()
            mViewBiding.refreshLayoutClubPostList.setEnableLoadMore(!it.end)
        }
    }

    private fun loadMore() {
        mViewModel.loadMorePost(topicId, topicType)
    }

    private fun refresh() {
        mViewModel.refreshPost(topicId, topicType)
    }

    companion object {

        private const val TOPIC_ID = "TOPIC_ID"
        private const val TOPIC_TYPE = "TOPIC_TYPE"

        /**
         * Both values are stored in the arguments bundle and read lazily the first time the
         * fragment uses them.
         */
        fun getTopicFragment(topicId: String, topicType: String): TopicPostFragment {
            return TopicPostFragment().apply {
                arguments = Bundle().apply {
                    putString(TOPIC_ID, topicId)
                    putString(TOPIC_TYPE, topicType)
                }
            }
        }

    }

    /**
     * Observers are registered before the refresh so they are in place for its result. The loading
     * state then stays over the grid until the observer hides it.
     */
    override fun initData() {
        initObserver()
        refresh()
        mViewBiding.scEmptyViewParent.show()
        mViewBiding.emptyViewClubPostList.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayoutClubPostList.setOnRefreshListener {
            refresh()
        }
        mViewBiding.refreshLayoutClubPostList.setOnLoadMoreListener {
            loadMore()
        }
        // Two vertical columns. GAP_HANDLING_NONE stops the layout from moving items between
        // columns to close gaps.
        mViewBiding.rvClubPostList.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                .apply {
                    this.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
                }
        mViewBiding.rvClubPostList.adapter = mAdapter
        // The retry button reloads from the first page and shows loading until the observer
        // replaces that state.
        mViewBiding.emptyViewClubPostList.setOnButtonClickListener {
            refresh()
            mViewBiding.emptyViewClubPostList.showLoading()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityFragmentHomepagePostBinding {
        return ActivityFragmentHomepagePostBinding.inflate(inflater, container, attachToRoot)
    }

}
