/*
 * Shows the logged-in user's experience records in a paged list with pull-to-refresh and
 * load-more. initView attaches a MultiTypeAdapter backed by mTaskRecordItems to the RecyclerView
 * and sends refresh and load-more gestures to ExpRulesViewModel. initData observes taskRecord,
 * replaces or appends to that shared list on each emission, and then requests the first page. A
 * single observer handles the results of both refresh and load-more.
 */
package com.tornerex.brileren.ui.personal.task.rules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.app.export.IAccountInfoManager
import com.tornerex.brileren.data.bean.response.TaskRecordResponse
import com.tornerex.brileren.databinding.FragmentExpDetailsBinding
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class ExpDetailsFragment : BaseFragment<FragmentExpDetailsBinding>() {

    private val mViewModel: ExpRulesViewModel by lazy {
        getViewModel(ExpRulesViewModel::class.java)
    }
    /**
     * The adapter uses this list as its items, so every change here must be followed by a notify
     * call on mAdapter.
     */
    private val mTaskRecordItems: ArrayList<TaskRecordResponse> by lazy {
        arrayListOf()
    }
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(TaskRecordResponse::class.java, ExpDetailsAdapter())
            items = mTaskRecordItems
        }
    }
    /**
     * The user id is looked up through DRouter once, on first use, and reused for every refresh
     * and load-more request.
     */
    private val mLoginUserId: String by lazy {
        DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
    }

    override fun initData() {
        mViewModel.taskRecord.observe(this) {
            // Both indicators are stopped on every result, because the same stream answers both
            // refresh and load-more.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // An empty result shows the empty view and leaves the current list untouched.
            if (it.isEmpty()) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
                // A refresh replaces the whole list and redraws everything. A page from load-more
                // is appended, and only the inserted range is notified, using a count that
                // ResponseHelper works out from the new list size.
                if (it.refresh) {
                    mTaskRecordItems.clear()
                    mTaskRecordItems.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    mTaskRecordItems.addAll(it.list)
                    ResponseHelper.notifyItemsInserted(
                        it,
                        mAdapter,
                        ResponseHelper.remainingCount(it, mTaskRecordItems.size)
                    )
                }
            }
            // Once the last page arrives, load-more is turned off. It is turned back on only by a
            // pull-to-refresh.
            if (it.end) {
                mViewBiding.refreshLayout.setEnableLoadMore(false)
            }
        }
        // The first page is requested after the observer is registered, so its result reaches the
        // code above.
        mViewModel.refresh(mLoginUserId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvDetail.layoutManager = LinearLayoutManager(context)
        mViewBiding.rvDetail.adapter = mAdapter
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewBiding.refreshLayout.setEnableLoadMore(true)
            mViewModel.refresh(mLoginUserId)
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            mViewModel.loadMore(mLoginUserId)
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): FragmentExpDetailsBinding {
        return FragmentExpDetailsBinding.inflate(inflater, container, attachToParent)
    }
}
