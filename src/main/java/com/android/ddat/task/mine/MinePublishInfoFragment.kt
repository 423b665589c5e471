/*
 * Shows the user's published tasks in a paged, pull-to-refresh list and lets them delete one after
 * a confirmation dialog. initView wires the refresh and load-more listeners, the RecyclerView and
 * the observers, and initData then requests the first page from offset 0. Each taskCenterData
 * emission either replaces or appends rows in mTaskItems before the adapter is notified. Each
 * deleteTaskLiveData emission removes the row with the matching id. The row count doubles as the
 * paging offset for load more.
 */
package com.android.ddat.task.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.task.R
import com.android.ddat.task.databinding.FragmentMyTaskInfoBinding
import com.android.ddat.task.mine.adapter.MyPublishTaskInfoViewBinder
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

class MinePublishInfoFragment : BaseFragment<FragmentMyTaskInfoBinding>(),
    MyPublishTaskInfoViewBinder.ITaskDeleteListener {

    private val mTaskItems: ArrayList<TaskEntity> by lazy { arrayListOf() }

    private val mTaskAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            // Passing this fragment as the listener means a row's delete action lands in onDelete.
            register(TaskEntity::class.java, MyPublishTaskInfoViewBinder(this@MinePublishInfoFragment))
            items = mTaskItems
        }
    }
    private val mViewModel: MyPublishTaskInfoViewModel by lazy { getViewModel(MyPublishTaskInfoViewModel::class.java) }


    override fun getViewBiding(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
        FragmentMyTaskInfoBinding.inflate(inflater, container, attachToParent)

    private fun initObserver() {
        mViewModel.taskCenterData.observe(viewLifecycleOwner) {
            // isEmpty() holds only for an empty refresh, which clears the rows and shows the empty
            // view.
            if (it.isEmpty()) {
                mTaskItems.clear()
                mTaskAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
                // A refresh replaces every row, while a non-refresh page appends rows after the
                // existing ones.
                if (it.refresh) {
                    mTaskItems.clear()
                    mTaskItems.addAll(it.taskList)
                    mTaskAdapter.notifyDataSetChanged()
                } else {
                    mTaskItems.addAll(it.taskList)
                    // With 20 rows shown and a 10-item page arriving, the size after addAll is 30,
                    // so the insert starts at 30 - 10 = 20 and covers 10 rows.
                    mTaskAdapter.notifyItemRangeInserted(mTaskItems.size - it.taskList.size, it.taskList.size)
                }
            }
            // Both indicators are finished on every emission, since the observer cannot tell which
            // gesture triggered it.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Once the view model reports end, load more stays off until a later emission clears
            // it.
            mViewBiding.refreshLayout.setEnableLoadMore(!it.end)
        }
        mViewModel.deleteTaskLiveData.observe(this) {
            // This scans linearly for the first row with the same id. If no row matches, for
            // example after a refresh already dropped it, the list is left untouched.
            var index = -1
            for ((curIndex, value) in mTaskItems.withIndex()) {
                if (value.id == it.id) {
                    index = curIndex
                    break
                }
            }
            if (index != -1) {
                mTaskItems.removeAt(index)
                mTaskAdapter.notifyItemRemoved(index)
            }
        }
    }

    override fun initData() {
        mViewModel.refreshMyTaskList(0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayout.setOnRefreshListener {
            refresh()
        }
        mViewBiding.refreshLayout.setOnLoadMoreListener {
            // The offset is the number of rows already held, so with 20 rows loaded the next page
            // starts at 20.
            mViewModel.loadMoreMyTaskList(mTaskItems.size)
        }
        mViewBiding.rvTaskCenter.layoutManager = LinearLayoutManager(requireContext())
        mViewBiding.rvTaskCenter.adapter = mTaskAdapter
        mViewBiding.emptyView.setOnButtonClickListener {
            refresh()
        }
        initObserver()
    }

    private fun refresh() {
        mViewBiding.refreshLayout.setEnableLoadMore(false)
        mViewModel.refreshMyTaskList(0)
    }

    // 删除任务信息
    override fun onDelete(taskEntity: TaskEntity) {
        // 弹窗提示:是否确定删除
        HisignDialog.MessageDialogBuilder(requireContext())
            .setMessage(getString(R.string.task_confirm_to_delete))
            .addAction(getString(R.string.task_cancel)) { _, _ -> }
            .addAction(getString(R.string.task_delete)) { _, _ ->
                mViewModel.deleteTask(taskEntity)
            }
            .show()
    }

    companion object {
        fun newInstance(): MinePublishInfoFragment {
            // The arguments bundle is left empty, and this fragment reads no arguments.
            val args = Bundle()
            val fragment = MinePublishInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
