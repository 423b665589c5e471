/*
 * Shows a user's money-flow entries in a paged list with pull-to-refresh and load-more, and lets
 * the user receive a payment on an entry through WeChat. initData registers the LiveData observers
 * and then requests the first page. List results either rebuild or extend the shared
 * mUserWithdrawItems list, which backs the adapter, so every change to it is followed by a
 * matching notify call. Tapping receive goes to the view model. A successful WeChat callback
 * triggers a status check, and its response updates the matching entry in place. The WeChat
 * listener is added in initData and removed in onDestroy.
 */
package com.android.ddat.activity.feemanage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.android.ddat.activity.databinding.ActivityFragmentActivityIncomeBinding
import com.android.ddat.activity.entity.ActivityFeeCardBottom
import com.android.ddat.activity.entity.ActivitySignUpEmpty
import com.android.ddat.activity.entity.MoneyFlowEntity
import com.android.ddat.activity.entity.NoMoreFooter
import com.android.ddat.activity.fee.ActivityFeeCardBottomViewBinder
import com.android.ddat.activity.signuplist.ActivitySignUpEmptyViewBinder
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.IWeChatListener
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment

import app.network.ResponseHelper

import com.didi.drouter.api.DRouter

import me.drakeet.multitype.Items

class UserWithdrawFragment : BaseFragment<ActivityFragmentActivityIncomeBinding>(),
    UserWithdrawEntityViewBinder.IUserWithdrawEntityListener, IWeChatListener {

    private val mViewModel: UserWithdrawViewModel by lazy { getViewModel(UserWithdrawViewModel::class.java) }
    /**
     * Falls back to an empty string when no USER_ID argument was set; newInstance is what sets it.
     */
    private val mLoginUserId: String by lazy { arguments?.getString(USER_ID) ?: "" }

    private val mUserWithdrawItems: Items by lazy { Items() }
    /**
     * The adapter holds the same Items instance, so edits to mUserWithdrawItems only appear after
     * a notify call.
     */
    private val mAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                MoneyFlowEntity::class.java,
                UserWithdrawEntityViewBinder(this@UserWithdrawFragment)
            )
            register(ActivitySignUpEmpty::class.java, ActivitySignUpEmptyViewBinder())
            register(NoMoreFooter::class.java, NoMoreFooterViewBinder())
            register(ActivityFeeCardBottom::class.java, ActivityFeeCardBottomViewBinder())
            items = mUserWithdrawItems
        }
    }

    private fun initObserver() {
        mViewModel.codeErrorData.observe(this) {
            // Code 201 gets the expired-receiving-account title and any other code gets the
            // generic failure title; the error message becomes the dialog body.
            val title = if (it.code == 201) {
                "收款账户已失效"
            } else "收款失败"
            showTipsDialog(title, it.message)
        }

        mViewModel.userWithdrawListData.observe(this) { listCallback ->
            if (listCallback.refresh) {
                mUserWithdrawItems.clear()
                // An empty first page shows a placeholder plus a card-bottom item instead of
                // entries.
                if (listCallback.isEmpty()) {
                    mUserWithdrawItems.add(ActivitySignUpEmpty("暂无记录"))
                    mUserWithdrawItems.add(ActivityFeeCardBottom(0))
                } else {
                    // Only the final entry of the page is flagged with isLast.
                    listCallback.list.lastOrNull()?.also { it.isLast = true }
                    mUserWithdrawItems.addAll(listCallback.list)
                }
                mAdapter.notifyDataSetChanged()
            } else {
                // Move the "last" marker from the previous final entry to the newly loaded one
                val lastIndex = if (listCallback.list.isNotEmpty()) mUserWithdrawItems.indexOfLast {
                    it is MoneyFlowEntity && it.isLast == true
                } else -1
                mUserWithdrawItems.addAll(listCallback.list)
                mUserWithdrawItems.filterIsInstance<MoneyFlowEntity>().lastOrNull()?.also { it.isLast = true }
                // ResponseHelper issues the insertion notice, using a count derived from the
                // callback and the new list size.
                ResponseHelper.notifyItemsInserted(
                    listCallback,
                    mAdapter,
                    ResponseHelper.remainingCount(listCallback, mUserWithdrawItems.size)
                )
                if (lastIndex >= 0) {
                    (mUserWithdrawItems.getOrNull(lastIndex) as? MoneyFlowEntity)?.also { it.isLast = false }
                    mAdapter.notifyItemChanged(lastIndex)
                }
            }
            // Both finish calls run because this one observer handles both refresh results and
            // load-more results.
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            mViewBiding.refreshLayout.setEnableLoadMore(!listCallback.end)
            if (listCallback.end) {
                // The footer is added only when at least one entry exists, so the
                // empty-placeholder state gets no footer.
                if (mUserWithdrawItems.filterIsInstance<MoneyFlowEntity>().isNotEmpty()) {
                    mUserWithdrawItems.add(NoMoreFooter())
                    mAdapter.notifyItemInserted(mUserWithdrawItems.size - 1)
                }
            }
        }

        mViewModel.withdrawStatusResponse.observe(this) { response ->
            val idx = mUserWithdrawItems.indexOfFirst { item ->
                item is MoneyFlowEntity && item.id == response?.id
            }
            // If no entry has the response id, nothing changes.
            if (idx >= 0) {
                (mUserWithdrawItems[idx] as? MoneyFlowEntity)?.also {
                    it.status = response?.status
                }
                mAdapter.notifyItemChanged(idx)
            }
        }
    }

    /**
     * Load-more is re-enabled because an earlier end-of-list result may have turned it off.
     */
    private fun refresh() {
        mViewModel.refreshWithdraw(mLoginUserId)
        mViewBiding.refreshLayout.setEnableLoadMore(true)
    }

    private fun showTipsDialog(
        title: String? = null,
        content: String
    ) {
        // The title is optional, and the dialog has a single action that dismisses it.
        val builder = HisignDialog.MessageDialogBuilder(requireContext())
        title?.let { builder.setTitle(it) }
        builder.setMessage(content)
            .addAction(0, "我知道了", 4) { dialog, _ ->
                dialog?.dismiss()
            }
            .show()
    }

    override fun initData() {
        // Observers are registered before the first request so its result is observed.
        initObserver()
        mViewModel.refreshWithdraw(mLoginUserId)
        // Registers this fragment with the IPayOrder service; onDestroy removes it.
        DRouter.build(IPayOrder::class.java).getService().addWeChatListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.refreshLayout.setOnRefreshListener { refresh() }
        mViewBiding.refreshLayout.setOnLoadMoreListener { mViewModel.loadMoreWithdraw(mLoginUserId) }
        mViewBiding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        mViewBiding.recyclerView.adapter = mAdapter
    }

    override fun onClickReceivePayment(item: MoneyFlowEntity) {
        // A null id is sent as an empty string.
        mViewModel.wxReceivePayment(item.id ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        DRouter.build(IPayOrder::class.java).getService().removeWeChatListener(this)
    }

    override fun onWeChatTransactionCallback(flowId: String?, result: String) {
        CLog.d(TAG, "onWeChatTransactionCallback: result $result")
        // Only the exact string "success" triggers a status check for the flow id; any other
        // result shows a failure toast.
        if ("success" == result) {
            mViewModel.checkWithdrawStatus(flowId ?: "")
        } else {
            toastMessage("收款失败，请稍后再试")
        }
    }

    companion object {

        private const val USER_ID = "USER_ID"

        private const val TAG = "UserWithdrawFragment"

        /**
         * Stores the user id in the arguments, where mLoginUserId reads it lazily on first use.
         */
        fun newInstance(userId: String) = UserWithdrawFragment().also {
            it.arguments = Bundle().apply {
                putString(USER_ID, userId)
            }
        }
    }

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): ActivityFragmentActivityIncomeBinding {
        return ActivityFragmentActivityIncomeBinding.inflate(inflater, container, attachToRoot)
    }
}
