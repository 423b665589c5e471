/*
 * Shows the first-level comments of one dynamic in a paged list, with each comment's second-level
 * replies nested inside its row. Data comes from a DynamicDetailViewModel scoped to the activity:
 * initData resets paging, requests page one and observes the view model's LiveData for pages,
 * additions, deletions and reply pages, then patches the adapter in place. initView builds the
 * adapter, its click handlers and a trailing load-more footer through QuickAdapterHelper. The
 * observers use firstCommentAdapter and helper, which are lateinit and assigned only in initView,
 * so initView must have run before any observer fires. After each add or delete the dynamic detail
 * is requested again.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.ResponseHelper
import com.tornerex.brileren.data.bean.request.FirstCommentRequestBody
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.SecondCommentRequestBody
import com.tornerex.brileren.data.bean.response.FirstCommentResponse
import com.tornerex.brileren.data.bean.response.SecondCommentResponse
import com.tornerex.brileren.databinding.FragmentDynamicCommentBinding
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailViewModel
import com.tornerex.brileren.utils.brvah.CustomLoadMoreAdapter
import com.tornerex.library.commondialog.DisplayUtil
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.brileren.social.R
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast

class DynamicCommentFragment : BaseFragment<FragmentDynamicCommentBinding>() {
    private lateinit var mViewModel: DynamicDetailViewModel
    /**
     * Read lazily from the arguments set by getInstance; if the key is missing, the value is an
     * empty string rather than null.
     */
    private val dynamicId: String by lazy {
        arguments?.getString("dynamicId").orEmpty()
    }

    private val firstCommentId: String by lazy {
        arguments?.getString("firstCommentId").orEmpty()
    }

    private val secondCommentId: String by lazy {
        arguments?.getString("secondCommentId").orEmpty()
    }
    /**
     * Both are assigned in initView, and reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firstCommentAdapter: DynamicFirstCommentAdapter
    lateinit var helper: QuickAdapterHelper
    /**
     * Replies posted from this fragment, kept so that later reply pages can skip ids that were
     * already added locally.
     */
    var newSecondCommentList: MutableList<SecondCommentResponse> = mutableListOf()

    companion object {
        // The bundle keys here must match the ones the three lazy properties read.
        fun getInstance(
            dynamicId: String,
            firstCommentId: String,
            secondCommentId: String
        ) = DynamicCommentFragment().apply {
            arguments = Bundle().apply {
                putString("dynamicId", dynamicId)
                putString("firstCommentId", firstCommentId)
                putString("secondCommentId", secondCommentId)
            }
        }
    }

    override fun initData() {
        // The view model is tied to the activity, so other fragments in the same activity share
        // its state and click LiveData.
        mViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        )[DynamicDetailViewModel::class.java]

        // The paging state lives in the shared view model and may hold a page from an earlier
        // visit, so it is reset before the first request.
        mViewModel.firstPageNum = 1
        mViewModel.commentFirstPage(
            FirstCommentRequestBody(
                firstCommentId,
                dynamicId,
                mViewModel.firstPageNum,
                mViewModel.firstPageNum,
                mViewModel.firstPageSize,
                secondCommentId
            )
        )
        mViewModel.firstCommentPageList.observe(this) {
            // Page one replaces the list and later pages are appended, so a refresh is any
            // response received while firstPageNum is 1.
            if (mViewModel.firstPageNum == 1) {
                if (mViewModel.firstTotal == 0) {
                    firstCommentAdapter.isEmptyViewEnable = true
                }
                firstCommentAdapter.submitList(it)
                if (mViewModel.firstTotal > 0) {
                    mViewBiding.rvComment.scrollToPosition(0)
                }
            } else {
                firstCommentAdapter.addAll(it)
            }
            // Loading has reached the end when pages times size covers the total. For example,
            // with a page size of 10 and a total of 25, page 3 gives 30 >= 25. The helper gets
            // true only when that holds and the list is not empty; an empty result passes false.
            if (mViewModel.firstPageNum * mViewModel.firstPageSize >= mViewModel.firstTotal) {
                if (mViewModel.firstTotal > 0) {
                    ResponseHelper.setNotLoading(true, helper)
                } else {
                    ResponseHelper.setNotLoading(false, helper)
                }
            } else {
                ResponseHelper.setNotLoading(false, helper)
            }
        }
        // A new top-level comment may change the order of the list, so paging restarts at page one
        // instead of inserting the comment locally.
        mViewModel.addFirstCommentResult.observe(this) {
            resources.getString(R.string.comment_successful).toast()
            mViewModel.firstPageNum = 1
            val dynamicId = dynamicId
            val firstCommentId = firstCommentId
            val secondCommentId = secondCommentId
            mViewModel.commentFirstPage(
                FirstCommentRequestBody(
                    firstCommentId,
                    dynamicId,
                    mViewModel.firstPageNum,
                    mViewModel.firstPageNum,
                    mViewModel.firstPageSize, secondCommentId
                )
            )
            mViewModel.dynamicDetail(IdRequest(dynamicId))
        }
        // A new reply is appended to its parent's row without refetching. It is also recorded in
        // newSecondCommentList so that a later page fetch does not add it a second time.
        mViewModel.addSecondCommentResult.observe(this@DynamicCommentFragment) {
            resources.getString(R.string.comment_successful).toast()
            newSecondCommentList.add(it)
            for (index in 0 until firstCommentAdapter.items.size) {
                val item = firstCommentAdapter.getItem(index)!!
                if (it.firstCommentId == item.id) {
                    // A new list is built and assigned to item.secondComments, and the row is then
                    // redrawn with notifyItemChanged.
                    val oldList = mutableListOf<SecondCommentResponse>()
                    oldList.addAll(item.secondComments)
                    oldList.add(it)
                    item.secondComments = oldList
                    firstCommentAdapter.notifyItemChanged(index)
                    break
                }
            }
            mViewModel.dynamicDetail(IdRequest(dynamicId))
        }
        mViewModel.secondCommentPageList.observe(this@DynamicCommentFragment) {
            if (it.size > 0) {
                firstCommentAdapter.items.forEachIndexed { index, _ ->
                    val firstCommentId = it[0].firstCommentId
                    val item = firstCommentAdapter.getItem(index)!!
                    if (firstCommentId == item.id) {
                        val oldList = mutableListOf<SecondCommentResponse>()
                        oldList.addAll(item.secondComments)
                        // With two or fewer replies shown, the fetched page replaces them, for
                        // example two shown and five fetched gives five. With more than two shown,
                        // the page is merged in and ids already shown are skipped.
                        if (item.secondComments.size > 2) {
                            // Replies posted from this fragment were appended locally, and a fetched
                            // page can repeat replies already shown, so those ids are skipped to avoid
                            // showing them twice.
                            if (newSecondCommentList.size > 0) {
                                it.forEach { secondComment ->
                                    if (newSecondCommentList.any { secondNewComment ->
                                            secondNewComment.id == secondComment.id
                                        } || oldList.any { shown -> shown.id == secondComment.id }) {

                                    } else {
                                        oldList.add(secondComment)
                                    }
                                }
                            } else {
                                oldList.addAll(it.filter { secondComment -> oldList.none { shown -> shown.id == secondComment.id } })
                            }
                            item.secondComments = oldList
                        } else {
                            item.secondComments = it
                        }
                        firstCommentAdapter.notifyItemChanged(index)
                        // Only one parent matches, so the observer returns after updating it.
                        return@observe
                    }
                }
            }
        }
        mViewModel.removeFirstCommentResult.observe(this@DynamicCommentFragment) {
            resources.getString(R.string.successfully_deleted).toast()
            // Finds the deleted comment by the id the view model emitted and removes only the
            // first match.
            for (index in 0 until firstCommentAdapter.items.size) {
                val item = firstCommentAdapter.getItem(index)
                if (item?.id == it) {
                    firstCommentAdapter.removeAt(index)
                    break
                }
            }
            mViewModel.dynamicDetail(IdRequest(dynamicId))
        }
        mViewModel.removeSecondCommentResult.observe(this@DynamicCommentFragment) {
            resources.getString(R.string.successfully_deleted).toast()
            mViewModel.dynamicDetail(IdRequest(dynamicId))
            // Searches every parent's replies for the deleted id. The removal is done on a copy,
            // and the observer returns after the first match.
            firstCommentAdapter.items.forEachIndexed { index, _ ->
                val item = firstCommentAdapter.getItem(index)
                if (item?.secondComments != null && item.secondComments.size > 0) {
                    item.secondComments.forEachIndexed { secondCommentIndex, secondCommentResponse ->
                        //如果列表中有此评论则删除
                        if (secondCommentResponse.id == it) {
                            val oldList = mutableListOf<SecondCommentResponse>()
                            oldList.addAll(item.secondComments)
                            //移除的位置正确
                            oldList.removeAt(secondCommentIndex)
                            item.secondComments = oldList
                            firstCommentAdapter.notifyItemChanged(index)
                            return@observe
                        }
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Run after the view is attached, which sets the list's minimum height to the screen
        // height so it stays at least one screen tall even with few comments.
        mViewBiding.rvComment.post {
            "${DisplayUtil.getScreenHeight(context)}"
            mViewBiding.rvComment.minimumHeight = DisplayUtil.getScreenHeight(context)
            mViewBiding.rvComment.requestLayout()
        }
        mViewBiding.rvComment.run {
            layoutManager = LinearLayoutManager(context)
            firstCommentAdapter =
                DynamicFirstCommentAdapter(object : DynamicFirstCommentAdapter.OnSecondCommentClickListener {
                    override fun onSecondCommentClick(
                        firstCommentResponse: FirstCommentResponse,
                        secondCommentResponse: SecondCommentResponse
                    ) {
                        // Reply clicks are not handled here. They are published on the shared view
                        // model for whatever observes secondCommentClick.
                        mViewModel.secondCommentClick.value = secondCommentResponse
                    }
                })
            firstCommentAdapter.isEmptyViewEnable = true
            firstCommentAdapter.setEmptyViewLayout(context, R.layout.view_nodata)
            // A tap on the row and a tap on its cl_parent child both publish the same comment
            // through firstCommentClick.
            firstCommentAdapter.setOnItemClickListener { adapter, _, position ->
                mViewModel.firstCommentClick.value = adapter.getItem(position)
            }
            firstCommentAdapter.addOnItemChildClickListener(R.id.cl_parent) { adapter, _, position ->
                mViewModel.firstCommentClick.value = adapter.getItem(position)
            }
            firstCommentAdapter.addOnItemChildClickListener(R.id.tv_more_second) { adapter, _, position ->
                //根据已加载的二级评论数计算要请求的页码
                val page =
                    if ((adapter.getItem(position) as FirstCommentResponse?)?.secondComments != null && (adapter.getItem(
                            position
                        ) as FirstCommentResponse?
                        )?.secondComments!!.size > 2
                    ) {
                        val size = (adapter.getItem(position) as FirstCommentResponse?)?.secondComments?.size ?: 1
                        1 + size / 5
                    } else {
                        1
                    }
                mViewModel.commentSecondPage(
                    SecondCommentRequestBody(
                        (adapter.getItem(position) as FirstCommentResponse?)?.id.toString(),
                        page,
                        page, 5, secondCommentId
                    )
                )
            }
            /*
               加载更多
            */
            val adapter = CustomLoadMoreAdapter()
            adapter.setOnLoadMoreListener(object :
                TrailingLoadStateAdapter.OnTrailingListener {
                // A retry asks again for the current page number without changing it, because the
                // number was already advanced before the request failed.
                override fun onFailRetry() {
                    mViewModel.commentFirstPage(
                        FirstCommentRequestBody(
                            firstCommentId,
                            dynamicId,
                            mViewModel.firstPageNum,
                            mViewModel.firstPageNum,
                            mViewModel.firstPageSize, secondCommentId
                        )
                    )
                }

                override fun onLoad() {
                    // This uses the same end-of-data test as the page observer. The page number is
                    // advanced only when more comments remain.
                    if (mViewModel.firstPageNum * mViewModel.firstPageSize >= mViewModel.firstTotal) {
                        ResponseHelper.setNotLoading(true, helper)
                    } else {
                        mViewModel.firstPageNum += 1
                        mViewModel.commentFirstPage(
                            FirstCommentRequestBody(
                                firstCommentId,
                                dynamicId,
                                mViewModel.firstPageNum,
                                mViewModel.firstPageNum,
                                mViewModel.firstPageSize,
                                secondCommentId
                            )
                        )
                        ResponseHelper.setNotLoading(false, helper)
                    }
                }

                // Loading is always allowed, and whether more data exists is decided inside
                // onLoad.
                override fun isAllowLoading(): Boolean = true

            })

            // The helper wraps the comment adapter together with the load-more footer into one
            // combined adapter.
            helper = QuickAdapterHelper.Builder(firstCommentAdapter)
                .setTrailingLoadStateAdapter(adapter)
                .build()

            // The RecyclerView must get helper.adapter rather than firstCommentAdapter, otherwise
            // the load-more footer is never shown.
            mViewBiding.rvComment.adapter = helper.adapter
        }
    }

    /**
     * Inflates this fragment's view binding and passes the attach flag through unchanged.
     */
    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToContainer: Boolean
    ): FragmentDynamicCommentBinding =
        FragmentDynamicCommentBinding.inflate(inflater, container, attachToContainer)
}
