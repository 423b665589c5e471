/*
 * Shows a paged, pull-to-refresh list of task order users for one task. The task id and detail
 * type come from the intent and are passed to the view model on every refresh and load-more
 * request. The first refresh is requested at startup. Each result from the observed list either
 * replaces the shared item list or appends to it, and the adapter is told which range changed.
 * Load-more stays enabled only while the latest result is not marked as the end.
 */
package com.android.ddat.task.detail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.task.databinding.ActivityTaskOrderUserListBinding
import com.android.ddat.task.detail.adapter.TaskOrderUserViewBinder
import com.android.ddat.task.entity.TaskOrderUser
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter

class TaskOrderUserListActivity : BaseActivity<ActivityTaskOrderUserListBinding>() {

    companion object {
        const val TASK_ID = "taskId"

        const val DETAIL_TYPE = "DETAIL_TYPE"

        const val DETAIL_TYPE_OWNER = 1

        const val DETAIL_TYPE_USER = 2
    }

    private val mTaskId: String by lazy {
        // A missing extra yields an empty id, which is still sent to the view model.
        intent?.getStringExtra(TASK_ID) ?: ""
    }

    private val mTaskDetailType by lazy {
        // Defaults to DETAIL_TYPE_USER when the extra is absent; the type is nullable because
        // intent is read with a safe call.
        intent?.getIntExtra(DETAIL_TYPE, DETAIL_TYPE_USER)
    }

    private val mTaskOrderUserItems by lazy { arrayListOf<TaskOrderUser>() }

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                TaskOrderUser::class.java,
                TaskOrderUserViewBinder()
            )
            // The adapter shares this list instance, so every change the observer makes to it must
            // be followed by a notify call.
            items = mTaskOrderUserItems
        }
    }

    private val mViewModel by lazy { getViewModel(TaskOrderUserListViewModel::class.java) }

    override fun getViewBiding(): ActivityTaskOrderUserListBinding {
        return ActivityTaskOrderUserListBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvTaskOrderUserList.run {
            layoutManager = LinearLayoutManager(this@TaskOrderUserListActivity)
            adapter = mAdapter
        }
        mViewBiding.rfLayout.run {
            setOnRefreshListener {
                mViewModel.refreshTaskOrderUserList(mTaskId, mTaskDetailType)
            }
            setOnLoadMoreListener {
                mViewModel.loadMoreTaskOrderUserList(mTaskId, mTaskDetailType)
            }
        }
    }

    override fun initData() {
        initObserver()
        mViewModel.refreshTaskOrderUserList(mTaskId, mTaskDetailType)
    }

    private fun initObserver() {
        mViewModel.taskOrderUserList.observe(this) { callBack ->
            mViewBiding.rfLayout.run {
                // Both indicators are stopped on every result, whichever request produced it.
                finishRefresh()
                finishLoadMore()
            }
            if (callBack.refresh) {
                mTaskOrderUserItems.clear()
                mTaskOrderUserItems.addAll(callBack.list)
                mAdapter.notifyDataSetChanged()
            } else {
                mTaskOrderUserItems.addAll(callBack.list)
                // The insert starts at the old size: with 20 items and 10 new ones the size
                // becomes 30, so the range starts at 20 with a count of 10.
                mAdapter.notifyItemRangeInserted(mTaskOrderUserItems.size - callBack.list.size, callBack.list.size)
            }
            // Load-more follows the latest result, so a later refresh that is not the last page can
            // page further.
            mViewBiding.rfLayout.setEnableLoadMore(!callBack.end)
        }
    }

}
