/*
 * Shows the users of one activity to its owner, loading them through the view model for the
 * activity id passed in the intent. Each response rebuilds the shared item list behind a
 * multi-type adapter. A non-empty plain user list is shown flat; otherwise the list has a
 * signed-in title and a not-signed-in title, each followed by its users. Title clicks collapse or
 * expand a group by editing that list in place, and remind clicks go to the view model, whose
 * result marks users as reminded. Observers are registered before loading starts.
 */
package com.android.ddat.activity.signuplist

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.databinding.ActivitySignUpListBinding
import com.android.ddat.activity.entity.ActivityOrderUser
import com.android.ddat.activity.entity.ActivitySignUpEmpty
import com.android.ddat.activity.entity.ActivitySignUpUserTitle
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items

class ActivityOrderUserListForOwnerActivity : BaseActivity<ActivitySignUpListBinding>(),
    ActivitySignUpUserTitleViewBinder.ItemClickListener,
    ActivityOrderUserForOwnerViewBinder.IActivityOrderUserForOwnerViewBinderListener {
    companion object {
        const val ACTIVITY_ID = "ACTIVITY_ID"
    }

    private val mActivityId by lazy {
        // Falls back to an empty id when the extra or the intent is missing.
        intent?.getStringExtra(ACTIVITY_ID) ?: ""
    }

    private val mViewModel by lazy {
        getViewModel(ActivityOrderUserListForOwnerViewModel::class.java)
    }

    /**
     * The single list the adapter displays; every change to it must be followed by an adapter
     * notify call.
     */
    private val mItems by lazy {
        Items()
    }

    private val mAdapter by lazy {
        MultiTypeAdapter().also {
            it.register(ActivitySignUpEmpty::class.java, ActivitySignUpEmptyViewBinder())
            it.register(ActivitySignUpUserTitle::class.java, ActivitySignUpUserTitleViewBinder(this))
            it.register(ActivityOrderUser::class.java, ActivityOrderUserForOwnerViewBinder(this))

            it.items = mItems
        }
    }

    private fun initObserver() {
        mViewModel.activityUserResponse.observe(this) {

            mItems.clear()

            // A non-empty flat user list takes precedence and is shown with no group titles.
            if (it.userList != null && it.userList!!.isNotEmpty()) {
                mItems.addAll(it.userList!!)
                mAdapter.notifyDataSetChanged()
            } else {
                // A null group list is treated as empty, so its title still appears with a count
                // of 0.
                val signInList = it.signInList ?: listOf()
                val hasSignIn = signInList.isNotEmpty()
                mItems.add(
                    ActivitySignUpUserTitle(
                        "已签到",
                        hasSignIn,
                        signInList.size,
                        false,
                        "GROUP_TYPE_SIGN_IN"
                    )
                )
                mItems.addAll(signInList)

                val noSignInList = it.noSignInList ?: listOf()
                // Only the not-signed-in title receives the response's can-sign-in flag; the
                // signed-in title always gets false.
                val isCanSignIn = it.isCanSignIn()
                val hasNoSignIn = noSignInList.isNotEmpty()
                mItems.add(
                    ActivitySignUpUserTitle(
                        "未签到",
                        hasNoSignIn,
                        noSignInList.size,
                        isCanSignIn,
                        "GROUP_TYPE_NO_SIGN_IN"
                    )
                )
                mItems.addAll(noSignInList)


                mAdapter.notifyDataSetChanged()
            }
        }

        mViewModel.signInRemindResult.observe(this) {
            // Only users currently present in the item list who have not signed in are checked.
            val signUpUserList = mItems.filterIsInstance<ActivityOrderUser>().filter {
                !it.isSignIn
            }

            // a null user id means every user who has not signed in was reminded
            signUpUserList.forEach { signUpUser ->
                if (it == signUpUser.userId || it == null) {
                    signUpUser.updateSignInRemind()
                }
            }

            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initData() {
        initObserver()

        mViewModel.loadUserList(mActivityId)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvSignUpUserList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvSignUpUserList.adapter = mAdapter
    }

    override fun onClickExpandOrClose(item: ActivitySignUpUserTitle, clickIndex: Int) {
        val curIndex = mItems.indexOf(item)
        // The state before toggling decides whether this click collapses or expands.
        val isExpand = item.isExpand
        item.isExpand = !item.isExpand

        mAdapter.notifyItemChanged(curIndex)

        if (isExpand) {
            //已展开 改成折叠
            val nextIndex =
                if (item.groupType == "GROUP_TYPE_SIGN_IN") {
                    // Collapsing the signed-in group removes everything between its title and the
                    // not-signed-in title; the last group runs to the end of the list.
                    mItems.indexOfFirst { it is ActivitySignUpUserTitle && it.groupType == "GROUP_TYPE_NO_SIGN_IN" }
                } else {
                    mItems.size
                }

            // Stops without removing anything when the not-signed-in title is not found, because
            // indexOfFirst then returns -1.
            if (nextIndex < curIndex + 1) {
                return
            }
            // Copies are required because subList views would be cleared along with the list. For
            // example, with [T1, a, b, T2, c], curIndex 0 and nextIndex 3, this keeps [T1] and
            // [T2, c], giving [T1, T2, c].
            val firstItems = mItems.subList(0, curIndex + 1).toMutableList()
            val lastItems = mItems.subList(nextIndex, mItems.size).toMutableList()

            mItems.clear()
            mItems.addAll(firstItems)
            mItems.addAll(lastItems)

            mAdapter.notifyDataSetChanged()
        } else {
            //未展开 改成展开
            val listSgData =
                if (item.groupType == "GROUP_TYPE_SIGN_IN") {
                    // Expanding re-inserts rows from the view model's latest response, not the
                    // rows that were removed.
                    mViewModel.activityUserResponse.value?.signInList ?: listOf()
                } else {
                    mViewModel.activityUserResponse.value?.noSignInList ?: listOf()
                }

            if (listSgData.isEmpty()) {
                // An empty group shows a single placeholder row, which a later collapse removes
                // like any other row.
                mItems.add(curIndex + 1, ActivitySignUpEmpty())
                mAdapter.notifyItemInserted(curIndex + 1)
            } else {
                mItems.addAll(curIndex + 1, listSgData)
                mAdapter.notifyItemRangeInserted(curIndex + 1, listSgData.size)
            }
        }
    }

    override fun onClickRemindAll(item: ActivitySignUpUserTitle) {
        // Remind-all runs only if some not-signed-in user in the latest response has not yet been
        // reminded.
        val userList =
            mViewModel.activityUserResponse.value?.noSignInList?.filter { !it.isSignInRemind }
        if (userList.isNullOrEmpty()) {
            toastMessage("当前没有需要提醒的用户")
            return
        } else {
            mViewModel.remindAllUser(mActivityId)
        }
    }

    override fun onClickRemindUser(item: ActivityOrderUser) {
        // A user without an id is sent as an empty string.
        mViewModel.remindUser(mActivityId, item.userId ?: "")
    }

    override fun getViewBiding(): ActivitySignUpListBinding {
        // Inflated with no parent, because the binding's root becomes the whole screen.
        return ActivitySignUpListBinding.inflate(layoutInflater, null, false)
    }
}
