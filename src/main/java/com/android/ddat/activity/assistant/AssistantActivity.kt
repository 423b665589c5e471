/*
 * Shows the assistant's message list and updates an item's pay state after a bill payment
 * succeeds. AssistantViewModel emits pages that the observer either uses to replace the list or
 * inserts at its top, and the adapter renders them from the shared mAssistantMsgItems list.
 * Payment goes one of two ways: onClickToPayBill remembers the entity and starts a WeChat payment,
 * which reports back through onWeChatPayResult; onClickToViewBill opens the bill detail screen,
 * which reports back through billPayRegister. In both cases the matching item is marked paid and
 * only its row is redrawn.
 */
package com.android.ddat.activity.assistant

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.activity.bill.ActivityBillPayViewModel
import com.android.ddat.activity.databinding.ActivityAssistantBinding
import com.android.ddat.activity.entity.ActivityAssistantMsgEntity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.IWeChatPayListener
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import kotlin.math.max

class AssistantActivity : BaseActivity<ActivityAssistantBinding>(), ActivityAssistantMsgEntityViewBinder.IButtonActionListener,
    IWeChatPayListener, ActivityAssistantBillNotifyViewBinder.IButtonActionListener {

    companion object {
        /**
         * 创建提现账户时的 requestCode
         */
        private const val REQUEST_CODE_CREATE_WITHDRAW_ACCOUNT = 1001
    }

    /**
     * Both view models are created on first access, so nothing is built until the observer or a
     * click handler needs one.
     */
    private val mViewModel by lazy {
        this.getViewModel(AssistantViewModel::class.java)
    }

    private val mActivityBillPayViewModel by lazy {
        this.getViewModel(ActivityBillPayViewModel::class.java)
    }
    /**
     * Falls back to an empty string when the extra or the intent is absent, so the interceptor
     * calls always get a non-null id.
     */
    private val mImAccountId by lazy { intent?.getStringExtra("IM_ACCOUNT_ID") ?: "" }

    /**
     * Single backing list for the adapter; every change to it must be followed by a matching
     * notify call on mAdapter.
     */
    private val mAssistantMsgItems: ArrayList<ActivityAssistantMsgEntity> by lazy { arrayListOf() }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            // One entity type, two binders: items whose msgType is "CREATE_ACCOUNT_REMIND" use the
            // bill notify binder and all other items use the message binder.
            register(ActivityAssistantMsgEntity::class)
                .to(
                    ActivityAssistantMsgEntityViewBinder(this@AssistantActivity),
                    ActivityAssistantBillNotifyViewBinder(this@AssistantActivity),
                )
                .withKotlinClassLinker { _, item ->
                    if (item.msgType == "CREATE_ACCOUNT_REMIND") {
                        ActivityAssistantBillNotifyViewBinder::class
                    } else {
                        ActivityAssistantMsgEntityViewBinder::class
                    }
                }
            // The adapter holds this same list, so the observer and the pay callbacks change it in
            // place rather than replacing it.
            items = mAssistantMsgItems
        }
    }

    override fun getViewBiding() = ActivityAssistantBinding.inflate(layoutInflater)

    private fun initObserver() {
        // Registers this activity for pay results; onDestroy removes it.
        DRouter.build(IPayOrder::class.java).getService().addPayResultListener(this)
        mViewModel.assistantMsgListData.observe(this) { listResources ->
            mViewBiding.emptyView.hideAll()
            // A refresh page replaces everything and shows the empty state if the page has no
            // items.
            if (listResources.refresh) {
                mAssistantMsgItems.clear()
                mAssistantMsgItems.addAll(listResources.list)
                mAdapter.notifyDataSetChanged()
                if (listResources.isEmpty()) {
                    mViewBiding.emptyView.showNormal()
                }
            } else {
                // An older page is put in front of the current items, because the list grows
                // upward as the user pulls down.
                mAssistantMsgItems.addAll(0, listResources.list)
                ResponseHelper.notifyItemsInserted(listResources, mAdapter, 0)
            }
            // Scrolls to the last item of the page just received; with 5 items that is position 4,
            // and with 0 items max keeps it at 0.
            val scrollToPosition = max(0, listResources.list.size - 1)
            mViewBiding.rvAssistantMessage.scrollToPosition(scrollToPosition)
            mViewBiding.refreshLayout.finishRefresh()
            mViewBiding.refreshLayout.finishLoadMore()
            // Pull-down stays enabled only until the view model reports the end, which stops
            // further requests for older messages.
            mViewBiding.refreshLayout.setEnableRefresh(!listResources.end)
        }
    }

    override fun initData() {
        // The observer is attached before the first refresh so the first emission is received;
        // that emission's hideAll clears the loading view shown below.
        initObserver()
        mViewModel.refreshMessage()
        mViewBiding.emptyView.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 下拉加载更早的消息
        mViewBiding.refreshLayout.setOnRefreshListener {
            mViewModel.loadMoreMessage()
        }
        // Only pull-down is used for paging, so load-more at the bottom is turned off.
        mViewBiding.refreshLayout.setEnableLoadMore(false)
        mViewBiding.rvAssistantMessage.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvAssistantMessage.adapter = mAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 通知会话拦截器: 进入会话页面
        DRouter
            .build(IConversationInterceptor::class.java).getService()
            .onEnterPage(mImAccountId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 通知会话拦截器: 离开会话页面
        DRouter
            .build(IConversationInterceptor::class.java).getService()
            .onLeavePage(mImAccountId)
        DRouter.build(IPayOrder::class.java).getService().removePayResultListener(this)
    }

    override fun onClickOpenWithdrawAccount(activityAssistantMsgEntity: ActivityAssistantMsgEntity) {
        // An account still under review cannot be created again; the user only sees a toast.
        if (activityAssistantMsgEntity.isWithdrawAccountInReview()) {
            toastMessage("信息审核中")
            return
        }
        val loginUserId =
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        DRouter.build(IUserPageManager::class.java).getService().startCreateWithdrawActivity(
            context = this,
            userId = loginUserId,
            requestCode = REQUEST_CODE_CREATE_WITHDRAW_ACCOUNT
        )
    }

    override fun onClickToPayBill(activityAssistantMsgEntity: ActivityAssistantMsgEntity) {
        val wxAppId = DRouter.build(IEnvConfig::class.java).getService().wxAppId()
        // Stored before paying so onWeChatPayResult can find which item to mark as paid.
        mPayingActivityAssistantMsgEntity = activityAssistantMsgEntity
        mActivityBillPayViewModel.payActivityBill(activityAssistantMsgEntity.activityId.orEmpty(), wxAppId)
    }

    /**
     * 跳转到活动账单详情
     *
     */
    override fun onClickToViewBill(activityAssistantMsgEntity: ActivityAssistantMsgEntity) {
        val intent = DRouter.build(IActivityPageManager::class.java).getService().getActivityBillDetailActivityIntent(
            activity = this,
            activityId = activityAssistantMsgEntity.activityId.orEmpty(),
            payType = activityAssistantMsgEntity.payType.orEmpty()
        )
        // The launcher is a field initializer, so it is registered before the activity starts, as
        // AndroidX requires.
        billPayRegister.launch(intent)
    }

    /**
     * 添加结果回调
     */
    private val billPayRegister =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // 支付成功, 更新助手消息列表中对应活动的支付状态
            if (result.resultCode == Activity.RESULT_OK) {
                val activityId = result.data?.getStringExtra("activityId").orEmpty()
                val paySuccess = result.data?.getBooleanExtra("paySuccess", false)
                if (paySuccess != true) {
                    return@registerForActivityResult
                }
                // Only the first "NOT_ENOUGH" message for the returned activityId is updated; a
                // missing id yields an empty string and finds no match unless an item also has an
                // empty id.
                val indexOfFirst = mAssistantMsgItems.indexOfFirst {
                    it.msgType == "NOT_ENOUGH" && it.activityId == activityId
                }
                if (indexOfFirst < 0) {
                    return@registerForActivityResult
                }
                mAssistantMsgItems.getOrNull(indexOfFirst)?.onPaySuccess()
                mAdapter.notifyItemChanged(indexOfFirst)
            }
        }

    /**
     * 支付结果回调
     */
    override fun onWeChatPayResult(result: Int) {
        // 判断是不是成功
        if (result == 0) {
            // indexOf compares by equals, so a list replaced by a refresh during payment can leave
            // no match, and the method then returns without a redraw.
            val indexOf = mAssistantMsgItems.indexOf(mPayingActivityAssistantMsgEntity)
            if (indexOf < 0) {
                return
            }
            mAssistantMsgItems[indexOf].onPaySuccess()
            mAdapter.notifyItemChanged(indexOf)
        }
        // Cleared on every result other than the no-match case above, so a later callback cannot
        // update a stale item.
        mPayingActivityAssistantMsgEntity = null
    }

    private var mPayingActivityAssistantMsgEntity: ActivityAssistantMsgEntity? = null

}
