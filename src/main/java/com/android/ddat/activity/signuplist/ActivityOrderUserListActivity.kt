/*
 * Shows the users signed up to an activity, whose id comes from the ACTIVITY_ID intent extra, in a
 * list that refreshes and pages. Pull-to-refresh and load-more on rfLayout call the view model.
 * Each activityOrderUserList result either replaces or extends a list that the adapter shares,
 * then updates the load-more switch and the empty view. The observer is registered before the
 * first refresh so that the first result is received.
 */
package com.android.ddat.activity.signuplist

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.activitydetail.adapter.ActivityOrderUserViewBinder
import com.android.ddat.activity.databinding.ActivityOrderUserListBinding
import com.android.ddat.activity.entity.ActivityOrderUser
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter

class ActivityOrderUserListActivity : BaseActivity<ActivityOrderUserListBinding>() {

    companion object {
        const val ACTIVITY_ID = "ACTIVITY_ID"
    }

    /**
     * This is an empty string when the intent or the extra is missing, and the requests below
     * still run with that empty id.
     */
    private val mActivityId: String by lazy {
        intent?.getStringExtra(ACTIVITY_ID).orEmpty()
    }

    private val mTaskOrderUserItems by lazy { ArrayList<ActivityOrderUser>() }
    /**
     * The adapter holds the same ArrayList as its items, so the observer edits mTaskOrderUserItems
     * directly and only has to notify the adapter.
     */
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityOrderUser::class.java, ActivityOrderUserViewBinder())
            items = mTaskOrderUserItems
        }
    }

    private val mViewModel: ActivityOrderUserListViewModel by lazy {
        getViewModel(ActivityOrderUserListViewModel::class.java)
    }

    private fun initObserver() {
        mViewModel.activityOrderUserList.observe(this) {
            // Both indicators are finished on every result, whichever of refresh or load-more
            // started it.
            mViewBiding.rfLayout.finishRefresh()
            mViewBiding.rfLayout.finishLoadMore()
            if (it.refresh) {
                mTaskOrderUserItems.clear()
                mTaskOrderUserItems.addAll(it.list)
                mAdapter.notifyDataSetChanged()
            } else {
                mTaskOrderUserItems.addAll(it.list)
                // The start index is the size before appending. With 20 rows and 10 new ones, the
                // size becomes 30 and rows 20 to 29 are inserted.
                mAdapter.notifyItemRangeInserted(mTaskOrderUserItems.size - it.list.size, it.list.size)
            }
            // Load-more stays enabled until a result reports end.
            mViewBiding.rfLayout.setEnableLoadMore(it.end.not())
            if (it.isEmpty()) {
                mViewBiding.emptyView.showNormal()
            } else {
                mViewBiding.emptyView.hideAll()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvActivityOrderUserList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvActivityOrderUserList.adapter = mAdapter
        mViewBiding.rfLayout.setOnRefreshListener {
            mViewModel.refreshAllActivityJoinUserList(mActivityId)
        }
        mViewBiding.rfLayout.setOnLoadMoreListener {
            mViewModel.loadMoreAllActivityJoinUserList(mActivityId)
        }
    }

    override fun initData() {
        initObserver()
        // The loading state is shown after the request starts, and the observer later shows or
        // hides the empty view.
        mViewModel.refreshAllActivityJoinUserList(mActivityId)
        mViewBiding.emptyView.showLoading()
    }

    override fun getViewBiding(): ActivityOrderUserListBinding =
        ActivityOrderUserListBinding.inflate(layoutInflater)

}
