/*
 * Shows the user's enrolled tasks as a paged list with pull-to-refresh and load-more. initView
 * wires the refresh layout, the RecyclerView and the empty view, then starts observing; initData
 * separately asks the view model for the first page. Every response from taskCenterData either
 * replaces the rows (refresh) or appends them (load more), then ends both spinners and sets
 * load-more from the response's end flag. The shared mTaskItems list backs the adapter, and its
 * size is what load-more sends to the view model.
 */
package com.android.ddat.task.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.task.databinding.FragmentMyTaskInfoBinding
import com.android.ddat.task.entity.MyEnrollTaskEntity
import com.android.ddat.task.mine.adapter.MyEnrollTaskInfoViewBinder
import com.tornerex.common.data.model.ListResponseCallback
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

/**
 * 我的报名 fragment
 */
class MineEnrollInfoFragment : BaseFragment<FragmentMyTaskInfoBinding>() {

    /**
     * This same list instance is the adapter's item list, so rows change only by mutating it and
     * then notifying the adapter; replacing it would detach the adapter.
     */
    private val mTaskItems by lazy { arrayListOf<MyEnrollTaskEntity>() }
    private val mTaskAdapter by lazy {
        MultiTypeAdapter().apply {
            register(MyEnrollTaskEntity::class.java, MyEnrollTaskInfoViewBinder())
            items = mTaskItems
        }
    }
    private val mViewModel by lazy { getViewModel(MyEnrollTaskInfoViewModel::class.java) }

    private fun initObserver() {
        // Bound to viewLifecycleOwner so the observer is dropped with the view; it needs the
        // binding, which is why initView calls it last.
        mViewModel.taskCenterData.observe(viewLifecycleOwner) { taskCallback: ListResponseCallback<MyEnrollTaskEntity> ->
            // isEmpty() holds only for an empty refresh, which clears the rows.
            if (taskCallback.isEmpty()) {
                mTaskItems.clear()
                mTaskAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
                if (taskCallback.refresh) {
                    mTaskItems.clear()
                    mTaskItems.addAll(taskCallback.list.orEmpty())
                    mTaskAdapter.notifyDataSetChanged()
                } else {
                    mTaskItems.addAll(taskCallback.list.orEmpty())
                    // Inserted range starts at the old size: with 10 rows and a page of 5, size
                    // becomes 15 and rows 10 to 14 are announced.
                    mTaskAdapter.notifyItemRangeInserted(
                        mTaskItems.size - taskCallback.list!!.size,
                        taskCallback.list!!.size
                    )
                }
            }

            // Both spinners are stopped because the response does not say whether a refresh or a
            // load-more triggered it.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()

            // Load-more stays available only while the response says more rows remain.
            mViewBiding.refreshLayout.setEnableLoadMore(!taskCallback.end)
        }
    }

    private fun refresh() {
        // Load-more is off while refreshing and only comes back when the observer reads the
        // response's end flag.
        mViewBiding.refreshLayout.setEnableLoadMore(false)
        mViewModel.refreshMyTaskList(0)
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean,
    ): FragmentMyTaskInfoBinding {
        return FragmentMyTaskInfoBinding.inflate(inflater, container, attachToParent)
    }

    override fun initData() {
        mViewModel.refreshMyTaskList(0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        with(mViewBiding) {
            refreshLayout.setOnRefreshListener { refresh() }
            refreshLayout.setOnLoadMoreListener {
                // The current row count is sent, so the request follows on from the rows already
                // shown.
                mViewModel.loadMoreMyTaskList(mTaskItems.size)
            }
            // 设置 recycleView
            rvTaskCenter.layoutManager = LinearLayoutManager(requireContext())
            rvTaskCenter.adapter = mTaskAdapter

            // view 占位
            emptyView.setOnButtonClickListener { refresh() }
        }

        initObserver()
    }

    companion object {
        fun newInstance(): MineEnrollInfoFragment {
            val args = Bundle()
            val fragment = MineEnrollInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
