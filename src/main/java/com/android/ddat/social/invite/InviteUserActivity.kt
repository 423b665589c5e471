/*
 * Shows the user's invite code, invite count and energy earned, and pages through invite records
 * in a pull-to-refresh list. The activity only renders and forwards: the companion's static
 * handlers, reached through the click and refresh listener objects created in initView, call into
 * InviteUserViewModel, and results come back through the inviteCode and inviteRecordList LiveData
 * observed in initData. initData registers both observers before requesting the code and the first
 * page, so neither result is missed.
 */
package com.android.ddat.social.invite

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.social.entity.InviteRecordEntity
import com.android.ddat.user.databinding.ActivityUserInviteBinding
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import app.common.ClipboardUtils
import com.ixdarex.czh.common.ext.toast
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.didi.drouter.api.DRouter

/**
 * 邀请新用户：我的邀请码、邀请人数与获得的能量值，以及邀请记录
 */
class InviteUserActivity : BaseActivity<ActivityUserInviteBinding>() {

    companion object {
        // 邀请类型 user / partner
        const val INVITE_TYPE = "INVITE_TYPE"

        @JvmStatic
        fun onBackClick(activity: InviteUserActivity, v: View) {
            activity.finish()
        }

        @JvmStatic
        fun onInviteClick(activity: InviteUserActivity, v: View) {
            // Passes the current code, which is null until inviteCode has delivered a value.
            DRouter.build(IUserPageManager::class.java).getService()
                .getInviteUserDialogFragment(activity.mViewModel.inviteCode.value?.code)
                .show(activity.supportFragmentManager, "InviteUserDialogFragment")
        }

        @JvmStatic
        fun onInviteCodeClick(activity: InviteUserActivity, v: View) {
            // Does nothing until the invite code has loaded.
            val code = activity.mViewModel.inviteCode.value?.code ?: return
            ClipboardUtils.copyText(activity, code)
            activity.toast("邀请码已复制到剪切板")
        }

        @JvmStatic
        fun onLoadMore(activity: InviteUserActivity, refreshLayout: RefreshLayout) {
            activity.mViewModel.loadMoreInviteRecord()
        }

        @JvmStatic
        fun onRefresh(activity: InviteUserActivity, refreshLayout: RefreshLayout) {
            activity.mViewModel.refreshInviteRecord()
        }
    }

    /**
     * Created on first use; the companion handlers reach it through the activity instance they
     * receive.
     */
    private val mViewModel by lazy { getViewModel(InviteUserViewModel::class.java) }

    /**
     * Sent to createInviteCode; a missing extra falls back to user.
     */
    private val mInviteType: String by lazy { intent?.getStringExtra(INVITE_TYPE) ?: "user" }

    /**
     * The same list object backs the adapter, so the observer mutates it in place and then
     * notifies the adapter.
     */
    private val mRecordItems: MutableList<InviteRecordEntity> by lazy { arrayListOf() }

    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(InviteRecordEntity::class.java, InviteRecordEntityViewBinder())
            items = mRecordItems
        }
    }

    override fun getViewBiding(): ActivityUserInviteBinding = ActivityUserInviteBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener(InviteUserActivityClickListener(this, 0))
        mViewBiding.tvInviteNewUser.setOnClickListener(InviteUserActivityClickListener(this, 1))
        mViewBiding.tvCopyMyInviteCode.setOnClickListener(InviteUserActivityClickListener(this, 2))
        mViewBiding.rvInviteRecord.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvInviteRecord.adapter = mAdapter
        val refreshListener = InviteUserRefreshListener(this)
        mViewBiding.refreshInviteRecord.setOnRefreshListener(refreshListener)
        mViewBiding.refreshInviteRecord.setOnLoadMoreListener(refreshListener)
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun initData() {
        mViewModel.inviteCode.observe(this) {
            // Ignores null values, so the header keeps its last text.
            it ?: return@observe
            mViewBiding.tvCopyMyInviteCode.text = "我的邀请码：${it.code}"
            mViewBiding.tvInviteNumberValue.text = it.newUserNum
            mViewBiding.tvInviteDiamondValue.text = it.totalIntegral
            mViewBiding.tvInviteDescTips.text = "每邀请一位新用户可获得${it.integral}能量值"
        }
        mViewModel.inviteRecordList.observe(this) {
            // 第一页替换列表，之后的页追加
            if (it.refresh) {
                mRecordItems.clear()
                mViewBiding.refreshInviteRecord.finishRefresh()
            } else {
                mViewBiding.refreshInviteRecord.finishLoadMore()
            }
            // Example: a refresh page of 10 records replaces the list with 10; a following
            // load-more page of 10 makes 20.
            mRecordItems.addAll(it.list)
            mAdapter.notifyDataSetChanged()
            // Load-more stays enabled until the view model marks the last page with end.
            mViewBiding.refreshInviteRecord.setEnableLoadMore(!it.end)
        }
        mViewModel.createInviteCode(mInviteType)
        mViewModel.refreshInviteRecord()
    }
}
