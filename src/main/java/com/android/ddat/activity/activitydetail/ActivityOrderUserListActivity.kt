/*
 * Shows a paged list of the users of one activity, whose id comes from the launching intent.
 * initData asks the view model for the first page, and the refresh and load-more gestures ask for
 * later pages. Each result the view model emits replaces or extends the shared item list behind
 * the adapter, turns load-more on or off by its end flag, and switches the empty view.
 */
package com.android.ddat.activity.activitydetail

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.activitydetail.adapter.ActivityOrderUserViewBinder
import com.android.ddat.activity.databinding.ActivityOrderUserListBinding
import com.android.ddat.activity.entity.ActivityOrderUser
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 活动参与用户页面
 * 参数activityId
 */
class ActivityOrderUserListActivity : BaseActivity<ActivityOrderUserListBinding>() {

    companion object {
        const val ACTIVITY_ID = "ACTIVITY_ID"
    }

    /**
     * A missing extra gives an empty id, and requests are still made with it.
     */
    private val mActivityId: String by lazy {
        (intent?.getStringExtra(ACTIVITY_ID) ?: "")
    }

    /**
     * The adapter holds this same list, so every change must be followed by a notify call.
     */
    private val mTaskOrderUserItems: ArrayList<ActivityOrderUser> by lazy {
        ArrayList()
    }
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityOrderUser::class.java, ActivityOrderUserViewBinder())
            items = mTaskOrderUserItems
        }
    }

    private val mViewModel: ActivityOrderUserListViewModel by lazy { getViewModel(ActivityOrderUserListViewModel::class.java) }

    override fun getViewBiding(): ActivityOrderUserListBinding = ActivityOrderUserListBinding.inflate(layoutInflater)

    override fun initData() {
        initObserver()
        mViewModel.refreshTaskOrderUserList(mActivityId)
        // Once a result arrives, the observer moves the empty view out of its loading state.
        mViewBiding.emptyView.showLoading()
    }

    private fun initObserver() {
        mViewModel.activityOrderUserList.observe(this) {
            mViewBiding.rfLayout.finishRefresh()
            mViewBiding.rfLayout.finishLoadMore()
            if (it.refresh) {
                mTaskOrderUserItems.clear()
                mTaskOrderUserItems.addAll(it.list)
                mAdapter.notifyDataSetChanged()
            } else {
                mTaskOrderUserItems.addAll(it.list)
                // The insert position is the old size: with 20 items and a page of 10, the size
                // becomes 30 and 10 rows are inserted at 20.
                mAdapter.notifyItemRangeInserted(mTaskOrderUserItems.size - it.list.size, it.list.size)
            }
            if (it.end) {
                mViewBiding.rfLayout.setEnableLoadMore(false)
            } else {
                mViewBiding.rfLayout.setEnableLoadMore(true)
            }
            if (it.isEmpty()) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvActivityOrderUserList.apply {
            layoutManager = LinearLayoutManager(this@ActivityOrderUserListActivity)
            adapter = mAdapter
        }
        mViewBiding.rfLayout.setOnRefreshListener { mViewModel.refreshTaskOrderUserList(mActivityId) }
        mViewBiding.rfLayout.setOnLoadMoreListener { mViewModel.loadMoreTaskOrderUserList(mActivityId) }
    }

}
