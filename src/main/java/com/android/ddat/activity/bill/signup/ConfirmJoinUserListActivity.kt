/*
 * Shows an activity's participant list one page at a time from the view model, lets the user tick
 * rows, and returns the ticked user ids as the result. initData registers the observer, seeds the
 * shared selection set from the incoming id list, then requests the first page; load-more requests
 * later pages. The observer sets each row's check state, merges checked ids into the selection
 * set, updates the adapter and shows the total. Row taps arrive through onJoinUserCheck, which
 * edits the same set, and the confirm button returns it.
 */
package com.android.ddat.activity.bill.signup

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.databinding.ActivityConfirmJoinUserListBinding
import com.android.ddat.activity.entity.ActivityOrderUser
import com.android.ddat.activity.signuplist.ActivityOrderUserListViewModel
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter

class ConfirmJoinUserListActivity : BaseActivity<ActivityConfirmJoinUserListBinding>(),
    JoinUserViewBinder.IJoinUserCheckListener {


    companion object {
        const val ACTIVITY_ID = "ACTIVITY_ID"
        const val JOIN_USER_ID_LIST = "JOIN_USER_ID_LIST"
        const val FIRST_SET = "FIRST_SET"
    }

    /**
     * A missing extra gives "", and that value is still sent to the view model.
     */
    private val mActivityId by lazy { intent?.getStringExtra(ACTIVITY_ID) ?: "" }
    /**
     * Defaults to true when the extra is absent. It is nullable only because intent may be null,
     * and every check compares with == true, so null counts as not a first set.
     */
    private val mIsFirstSet by lazy { intent?.getBooleanExtra(FIRST_SET, true) }

    /**
     * Can hold ids of rows not yet loaded, passed in through JOIN_USER_ID_LIST, so the count shown
     * can be larger than the number of rows on screen.
     */
    private val mSelectedUserIdSet = mutableSetOf<String>()

    private val mJoinUserItems by lazy { arrayListOf<ActivityOrderUser>() }
    /**
     * The adapter's items is the same list object as mJoinUserItems, so the observer only edits
     * that list and then notifies.
     */
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(ActivityOrderUser::class.java, JoinUserViewBinder(this@ConfirmJoinUserListActivity))
            items = mJoinUserItems
        }
    }

    private val mViewModel by lazy { getViewModel(ActivityOrderUserListViewModel::class.java) }

    private fun initObserver() {
        mViewModel.activityOrderUserList.observe(this) {
            // Both indicators are finished on every result, whichever kind of request started it.
            mViewBiding.rfLayout.finishRefresh()
            mViewBiding.rfLayout.finishLoadMore()

            val users = it.list

            if (mIsFirstSet == true) {
                // 首次设置：按 isSignIn 勾选
                users.forEach { u ->
                    u.isCheck = u.isSignIn
                }
            } else {
                // 按当前已选中的用户id勾选
                users.forEach { u ->
                    u.isCheck = mSelectedUserIdSet.contains(u.userId)
                }
            }

            // A first set's first page, or a list that fits on one page, replaces the selection with
            // its checked rows; other pages add theirs, so ids of rows on other pages are kept. A null
            // userId is stored as "".
            if (it.refresh && (mIsFirstSet == true || it.end)) {
                mSelectedUserIdSet.clear()
            }
            mSelectedUserIdSet.addAll(users.filter { u -> u.isCheck }.map { u -> u.userId ?: "" })

            if (it.refresh) {
                mJoinUserItems.clear()
                mJoinUserItems.addAll(users)
                mAdapter.notifyDataSetChanged()
            } else {
                mJoinUserItems.addAll(users)
                // Example: 20 rows are shown and a page of 10 arrives, so the list grows to 30 and
                // the range starts at 20 with a count of 10.
                mAdapter.notifyItemRangeInserted(mJoinUserItems.size - users.size, users.size)
            }

            // Refresh is disabled in initView, so load-more is the only way to pull later pages,
            // and it stays on until a page reports end.
            mViewBiding.rfLayout.setEnableLoadMore(!it.end)

            if (it.isEmpty()) {
                mViewBiding.emptyView.showNormal("无参与人")
                mViewBiding.tvConfirmJoinUserListTips.hide()
                mViewBiding.tvConfirmJoinUserList.hide()
            } else {
                mViewBiding.emptyView.hideAll()
                mViewBiding.tvConfirmJoinUserListTips.show()
                mViewBiding.tvConfirmJoinUserList.show()
            }
            showCheckUserCount()
        }
    }

    private fun showCheckUserCount() {
        mViewBiding.tvConfirmJoinUserListTips.text = "共计参与人数：${mSelectedUserIdSet.size} 人"
    }

    override fun initData() {
        initObserver()
        // Seeded before the first page arrives, so a non-first set can tick loaded rows whose ids
        // were passed in.
        mSelectedUserIdSet.addAll(intent?.getStringArrayListExtra(JOIN_USER_ID_LIST) ?: emptyList())
        mViewBiding.tvConfirmJoinUserListTips.text = "共计参与人数：${mSelectedUserIdSet.size} 人"
        mViewModel.refreshFilterJoinActivityUserList(mActivityId)
        mViewBiding.emptyView.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvActivityOrderUserList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvActivityOrderUserList.adapter = mAdapter

        // Both are off until the first page arrives; the observer then turns load-more on if more
        // pages exist.
        mViewBiding.rfLayout.setEnableLoadMore(false)
        mViewBiding.rfLayout.setEnableRefresh(false)
        mViewBiding.rfLayout.setOnLoadMoreListener {
            mViewModel.loadMoreFilterJoinActivityUserList(mActivityId)
        }
        mViewBiding.tvConfirmJoinUserList.setOnClickListener {
            if (mSelectedUserIdSet.isEmpty()) {
                toastMessage("请选择参与人")
                return@setOnClickListener
            }
            val data = Intent()
            // Copied into an ArrayList because the caller reads it back with
            // getStringArrayListExtra.
            data.putExtra(JOIN_USER_ID_LIST, ArrayList(mSelectedUserIdSet))
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onJoinUserCheck(joinOrderUser: ActivityOrderUser) {
        // Relies on isCheck already holding the row's new state. A checked row with a null userId
        // adds nothing.
        if (!joinOrderUser.isCheck) {
            mSelectedUserIdSet.remove(joinOrderUser.userId)
        } else {
            joinOrderUser.userId?.run { mSelectedUserIdSet.add(this) }
        }

        showCheckUserCount()
    }

    override fun getViewBiding(): ActivityConfirmJoinUserListBinding {
        return ActivityConfirmJoinUserListBinding.inflate(layoutInflater)
    }
}
