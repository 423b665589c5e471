/*
 * Lists a club's members page by page, lets the user tick some of them and sends the ticked ids to
 * remove members, demote admins or promote admins. The intent extras "manage" and "userType"
 * choose that action. clubPageUser sends a request built from the intent id, the current page, the
 * page size and the search text. The view model's list result then either replaces the adapter's
 * items (page 1) or is appended to them. checkedUserList is shared by the tick handler, the finish
 * button and the list observer, which re-ticks users whose ids are already selected. The observers
 * in initData use usersAdapter, which is created in initView, so initView has to run first.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.users.manage

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.entity.User
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.ClubEditUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubPageUserRequestBody
import com.tornerex.brileren.data.bean.request.ClubRemoveMemberRequestBody
import com.tornerex.brileren.databinding.ActivityCarcircleUsersManagerBinding
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.ixdarex.czh.common.ext.toast
import com.brileren.social.R
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter

class CarCircleUsersManageActivity : BaseActivity<ActivityCarcircleUsersManagerBinding>() {

    /**
     * Page size. The trailing loader stops once page * row reaches mViewModel.total: with total
     * 55, page 3 gives 60 >= 55, so no fourth request is sent.
     */
    private val row = 20
    private var page = 1
    lateinit var helper: QuickAdapterHelper
    private lateinit var usersAdapter: CarCircleUsersManageAdapter
    /**
     * Holds the selection across pages, searches and reloads, and is cleared only after a
     * successful action.
     */
    private var checkedUserList = mutableListOf<User>()

    private lateinit var mViewModel: CarCircleUsersManageViewModel


    override fun getViewBiding() = ActivityCarcircleUsersManagerBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener {
            finish()
        }
        mViewBiding.rvUsers.apply {
            layoutManager = LinearLayoutManager(this@CarCircleUsersManageActivity)
            usersAdapter = CarCircleUsersManageAdapter()
            usersAdapter.setEmptyViewLayout(this@CarCircleUsersManageActivity, R.layout.view_empty)
            // Tapping the empty view repeats the query for the current page and search text.
            usersAdapter.emptyView?.setOnClickListener {
                clubPageUser()
            }
            // Ticking flips isCheck and keeps checkedUserList and the button count in step with
            // it.
            usersAdapter.addOnItemChildClickListener(
                R.id.iv_checked
            ) { adapter, view, position ->
                adapter.getItem(position)?.let { user ->
                    if (user.isCheck == true) {
                        user.isCheck = false
                        checkedUserList.remove(user)
                        updateCheckNum()
                    } else {
                        user.isCheck = true
                        checkedUserList.add(user)
                        updateCheckNum()
                    }
                    // Redraws only this row so its tick icon matches the new isCheck.
                    adapter.notifyItemChanged(position)
                }
            }
            // The avatar opens the profile page through the IFoundPageManager service found by
            // DRouter, passing an empty id if there is no item at that position.
            usersAdapter.addOnItemChildClickListener(
                R.id.iv_avatar
            ) { adapter, view, position ->
                val otherUserActivity = DRouter.build(IFoundPageManager::class.java).getService()
                otherUserActivity.startOtherUserPageActivity(
                    context,
                    (adapter.getItem(position) as User?)?.userId ?: ""
                )
            }
            helper = QuickAdapterHelper.Builder(usersAdapter).setTrailingLoadStateAdapter(
                object : TrailingLoadStateAdapter.OnTrailingListener {
                    override fun onLoad() {
                        // page is raised before the request is sent, so the list observer sees a
                        // page above 1 and appends instead of replacing.
                        if (page * row >= mViewModel.total) {
                            ResponseHelper.setNotLoading(true, helper)
                        } else {
                            page++
                            clubPageUser()
                            ResponseHelper.setNotLoading(false, helper)
                        }
                    }

                    override fun onFailRetry() {
                        clubPageUser()
                    }

                    // Always true, so the footer may request more whenever it is reached.
                    override fun isAllowLoading(): Boolean {
                        return true
                    }
                })
                .build()
            // The list uses the helper's combined adapter, not usersAdapter itself, so that the
            // trailing load-state footer is shown.
            adapter = helper.adapter
        }
        mViewBiding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each text change restarts at page 1, so the search result replaces the list instead
            // of being appended.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                page = 1
                clubPageUser()

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Only the label and title change here. The request that is actually sent is chosen again
        // when the button is clicked.
        if ("remove".equals(intent.getStringExtra("manage"))) {
            mViewBiding.tvFinish.setText(R.string.remove)
            mViewBiding.tvTitle.setText(R.string.remove_members)
            if ("removeAdmin".equals(intent.getStringExtra("userType"))) {
                mViewBiding.tvTitle.setText(R.string.remove_admin)
            }
        } else {
            mViewBiding.tvFinish.setText(R.string.add)
            mViewBiding.tvTitle.setText(R.string.add_admin)
        }
        mViewBiding.tvFinish.setOnClickListener {
            // Joins the selected ids with commas, for example three users a, b and c give "a,b,c".
            // An empty selection gives "".
            var userIds = ""
            for (index in 0 until checkedUserList.size) {
                if (index == 0) {
                    userIds = checkedUserList.getOrNull(index)?.userId ?: ""
                } else {
                    userIds = userIds + "," + checkedUserList.getOrNull(index)?.userId
                }
            }
            // remove with removeAdmin sends clubEditUser with role "user". Any other remove sends
            // clubRemoveMember. Every other mode sends clubEditUser with role "admin".
            if ("remove".equals(intent.getStringExtra("manage"))) {
                if ("removeAdmin".equals(intent.getStringExtra("userType"))) {
                    mViewModel.clubEditUser(
                        ClubEditUserRequestBody(
                            intent.getStringExtra("id").toString(), userIds, "user"
                        )
                    )
                } else {
                    mViewModel.clubRemoveMember(
                        ClubRemoveMemberRequestBody(
                            intent.getStringExtra("id").toString(), userIds
                        )
                    )
                }
            } else {
                mViewModel.clubEditUser(
                    ClubEditUserRequestBody(
                        intent.getStringExtra("id").toString(), userIds, "admin"
                    )
                )
            }

        }

    }

    override fun initData() {
        mViewModel = getViewModel(CarCircleUsersManageViewModel::class.java)
        clubPageUser()
        // With no network, the empty view's image and text are switched to the no-network
        // variants.
        mViewModel.noNetworkMessage.observe(this) {
            usersAdapter.isEmptyViewEnable = true
            usersAdapter.emptyView?.findViewById<ImageView>(R.id.iv_empty)
                ?.setImageResource(R.mipmap.ic_empty_network)
            usersAdapter.emptyView?.findViewById<TextView>(R.id.tv_tips)
                ?.setText(R.string.no_network)
        }
        mViewModel.clubPageUserList.observe(this) {
            // The current page decides whether the result replaces the list or is added to it.
            when (this.page) {
                1 -> {
                    // Users are matched by userId, not by object, so the selection survives a
                    // reload that returns new User objects.
                    for (u in it) {
                        for (index in 0 until checkedUserList.size) {
                            if (u.userId.equals(checkedUserList[index].userId)) {
                                u.isCheck = true
                            }
                        }
                    }
                    usersAdapter.submitList(it)
                }

                else -> {
                    for (u in it) {
                        for (index in 0 until checkedUserList.size) {
                            if (u.userId.equals(checkedUserList[index].userId)) {
                                u.isCheck = true
                            }
                        }
                    }
                    usersAdapter.addAll(it)
                }

            }
        }
        // After a successful action, the selection and the button count are cleared and the list
        // is reloaded from page 1 to show the new membership.
        mViewModel.successMessage.observe(this) {
            toast(it)
            checkedUserList = arrayListOf()
            updateCheckNum()
            page = 1
            clubPageUser()
        }

    }

    fun clubPageUser() {
        mViewModel.clubPageUser(
            ClubPageUserRequestBody(
                intent.getStringExtra("id").toString(), this.page, this.page, row,
                word = mViewBiding.etSearch.text.toString()
            ), intent.getStringExtra("userType").toString(),
            intent.getStringExtra("manage").toString()
        )
    }

    /**
     * Shows the selection count on the button, for example "Remove(3)", and only the plain label
     * when nothing is ticked.
     */
    fun updateCheckNum() {
        if ("remove".equals(intent.getStringExtra("manage"))) {
            if (checkedUserList.size > 0) {
                mViewBiding.tvFinish.setText(resources.getString(R.string.remove) + "(" + checkedUserList.size + ")")
            } else {
                mViewBiding.tvFinish.setText(R.string.remove)
            }
        } else {
            if (checkedUserList.size > 0) {
                mViewBiding.tvFinish.setText(resources.getString(R.string.add) + "(" + checkedUserList.size + ")")
            } else {
                mViewBiding.tvFinish.setText(R.string.add)
            }
        }
    }
}
