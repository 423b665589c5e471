/*
 * Shows one rental order, fetched by the order number from the launching intent, and offers
 * payment, refund and device-history actions. onResume asks the view model for the detail, and the
 * observer redraws the whole screen from each response: the status icon, the unpaid banner with
 * its countdown, the info list and the bottom refund button. Payment runs through a routed pay
 * service. A WeChat payment reports back through an event-bus channel, while an Alipay payment
 * returns its result to the coroutine. A successful payment of either kind fetches the detail
 * again, which redraws the screen.
 */
package com.android.ddat.task.partner.detail

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.entity.PayResult
import com.android.ddat.payexport.entity.WechatPayCallbackResult
import com.android.ddat.task.R
import com.android.ddat.task.databinding.TaskActivityRentOrderDetailBinding
import com.android.ddat.task.entity.partner.RentOrderDetailItem
import com.android.ddat.task.partner.refund.RefundHistoryDialogFragment
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.MultiTypeAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RentOrderDetailActivity : BaseActivity<TaskActivityRentOrderDetailBinding>() {
    private val mViewModel by lazy { getViewModel(RentOrderDetailViewModel::class.java) }
    /**
     * Resolved through DRouter on first use; onPayClick uses it for both the WeChat and the Alipay
     * calls.
     */
    internal val mPayProxy: IPayOrder by lazy {
        DRouter.build(IPayOrder::class.java).getService()
    }

    /**
     * The running countdown, kept so that a new response or a zero tick can cancel it before
     * another one writes to the same text view.
     */
    private var mCountDownJob: Job? = null

    /**
     * Falls back to an empty string when the intent carries no ORDER_NO extra. That empty value is
     * then passed to every fetch and payment call.
     */
    internal val mOrderNo: String by lazy {
        intent.getStringExtra(ORDER_NO) ?: ""
    }

    /**
     * The adapter holds this same list instance, so the observer clears and refills it in place
     * and then notifies the adapter.
     */
    private val mRentOrderDetailItems by lazy {
        mutableListOf<RentOrderDetailItem>()
    }

    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                RentOrderDetailItem::class.java,
                RentOrderDetailItemViewBinder()
            )
            items = mRentOrderDetailItems
        }
    }

    /**
     * Maps the server status string to a leading icon. "refund" and any unknown status give null,
     * and the observer then leaves the status view's drawable as it was.
     */
    private fun getTitleIcon(orderStatus: String) = when (orderStatus) {
        "cancel" -> {
            R.drawable.task_icon_rent_order_remind
        }

        "unpaid" -> {
            R.drawable.task_icon_rent_order_time
        }

        "success" -> {
            R.drawable.task_icon_rent_order_right
        }

        "refund" -> {
            null
        }

        "in_refund" -> {
            R.drawable.task_icon_rent_order_remind
        }

        else -> {
            null
        }
    }

    /**
     * Registers both observers with this activity as lifecycle owner. It is called from initData,
     * before onResume fires the first fetch.
     */
    private fun initObserver() {
        //微信支付结果
        LiveEventBus.get<WechatPayCallbackResult>("WECHAT_PAY_RESULT").observe(this) { result ->
            when (result.code) {
                -2 -> {
                    showToast("用户取消支付")
                }

                -1 -> {
                    showToast("支付失败")
                }

                // Only code 0 refetches the detail, so the screen reflects the paid state; -2 and
                // -1 just show a toast, and any other code is ignored.
                0 -> {
                    mViewModel.getRendOrderDetail(mOrderNo)
                }
            }
        }
        // Each emission rebuilds the screen from scratch, so the order of the steps below only
        // affects what is drawn, not any kept state.
        mViewModel.rentOrderDetail.observe(this) { response ->
            val iconId = getTitleIcon(response.orderStatus ?: "")
            iconId?.let { id ->
                val drawable = ContextCompat.getDrawable(this, id)
                drawable?.let {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its intrinsic size; without this the icon would not appear.
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                }
                mViewBiding.tvOrderStatus.setCompoundDrawables(drawable, null, null, null)
            }
            mViewBiding.tvOrderStatus.text = response.formatOrderStatusTitle()
            mViewBiding.tvPayInfo.showOrHide(response.isUnPaid)
            mViewBiding.ivToPay.showOrHide(response.isUnPaid)
            mViewBiding.tvPayRemainTime.showOrHide(response.isUnPaid)
            mViewBiding.tvPayInfo.text = "需付款：${response.formatPrice()}元"
            // An unpaid order restarts the countdown from the server's remaining seconds on every
            // response. Any other status stops it and blanks the remaining-time text.
            if (response.isUnPaid) {
                startCountDown(response.remainPaySecond)
            } else {
                stopCountDown()
            }
            mViewBiding.tvDeviceName.text = response.orderDescription
            mViewBiding.tvDeviceNumber.text = "设备编号：${response.deviceNumber}"
            DRouter.build(IImageLoader::class.java).getService().loadImage(
                response.productPic ?: "",
                mViewBiding.ivDevice
            )
            mViewBiding.tvRefundRecord.showOrHide(response.hasRefundHistory())
            // Rows are added in a fixed order. Payment status and amount are skipped for cancelled
            // orders, and the payment serial number appears only when needShowPayTraceNo allows
            // it.
            mRentOrderDetailItems.clear()
            mRentOrderDetailItems.add(RentOrderDetailItem("租赁协议",
                "《${response.leaseAgreementName}》") {
                    DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(
                        this@RentOrderDetailActivity,
                        response.leaseAgreementUrl ?: ""
                    )
                }
            )
            mRentOrderDetailItems.add(RentOrderDetailItem("订单编号", response.orderNo))
            if (!response.isCancel()) {
                mRentOrderDetailItems.add(
                    RentOrderDetailItem("支付状态", response.formatPayStatus())
                )
            }
            mRentOrderDetailItems.add(
                RentOrderDetailItem("订单状态", response.formatOrderStatusTitle())
            )
            if (!response.isCancel()) {
                mRentOrderDetailItems.add(
                    RentOrderDetailItem("支付金额", "${response.formatPrice()}元")
                )
            }
            if (response.needShowPayTraceNo()) {
                mRentOrderDetailItems.add(
                    RentOrderDetailItem("支付流水号", response.transactionId)
                )
            }
            mRentOrderDetailItems.add(RentOrderDetailItem("创建时间", response.createTime))
            mAdapter.notifyDataSetChanged()
            mViewBiding.tvDuring.text = response.formatUserDuration()
            // The bottom bar shows only for successful or refunding orders, and its label picks
            // the matching action that onRefundActionClick performs.
            mViewBiding.clBottomStatus.showOrHide(response.isSuccess || response.inRefunding())
            mViewBiding.tvRefundAction.text = when {
                response.isSuccess -> {
                    "申请退款"
                }

                response.inRefunding() -> {
                    "取消退款申请"
                }

                else -> {
                    ""
                }
            }
            // Clears the loading state that initData showed, once real data has been drawn.
            mViewBiding.emptyView.hideAll()
        }
    }

    internal fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    override fun getViewBiding(): TaskActivityRentOrderDetailBinding =
        TaskActivityRentOrderDetailBinding.inflate(layoutInflater)


    /**
     * "No" only closes the dialog; "Yes" asks the view model to cancel the refund.
     */
    private fun showCancelRefundApplyConfirmDialog(orderNo: String) {
        HisignDialog.MessageDialogBuilder(this)
            .setMessage("是否取消退款申请")
            .addAction("否") { _, _ -> }
            .addAction("是") { _, _ ->
                mViewModel.cancelRefundOrder(orderNo)
            }
            .show()
    }

    /**
     * Cancels any earlier countdown first, so two jobs never tick the same view.
     */
    private fun startCountDown(leftSecond: Long) {
        mCountDownJob?.cancel()
        // emits the remaining seconds once per second, down to zero
        mCountDownJob = flow {
            // A negative leftSecond gives an empty range: nothing is emitted and the text keeps
            // its old value.
            for (remain in leftSecond downTo 0L) {
                emit(remain)
                delay(1000L)
            }
        }
            .flowOn(Dispatchers.Main)
            .onEach {
                // The zero tick cancels this job from inside its own collector and clears the
                // text, so the banner ends empty rather than showing zero.
                if (it == 0L) {
                    stopCountDown()
                } else {
                    // For example, 3725 seconds gives hour 1 and minute 2 (125 / 60). Because that
                    // is at least 3600, seconds are left out. 125 seconds gives 0 hours, 2 minutes
                    // and 5 seconds.
                    val hour = it / 3600
                    val minute = (it % 3600) / 60
                    if (it < 3600) {
                        val second = it % 60
                        mViewBiding.tvPayRemainTime.text = "剩余：${hour}小时${minute}分钟${second}秒"
                    } else {
                        mViewBiding.tvPayRemainTime.text = "剩余：${hour}小时${minute}分钟"
                    }

                }

            }.launchIn(lifecycleScope)
    }

    private fun stopCountDown() {
        mCountDownJob?.cancel()
        mViewBiding.tvPayRemainTime.text = ""
    }

    /**
     * Only wires the observers and shows loading; the data itself is requested in onResume.
     */
    override fun initData() {
        initObserver()
        mViewBiding.emptyView.showLoading()
    }

    /**
     * Does nothing until a detail has arrived or when it has no device number.
     */
    private fun onDeviceClick(view: View){
        mViewModel.rentOrderDetail.value?.let {
            it.deviceNumber?.let { deviceNumber->
                DRouter.build(ITaskPageManager::class.java)
                    .getService().startDevicePlayTimeStatisticListActivity(this,deviceNumber)
            }
        }
    }

    /**
     * The pay channel comes from the latest detail's payType. Only "wxV3" and "aliPay" are
     * handled; any other value, or no detail yet, makes the click do nothing.
     */
    private fun onPayClick(view: View){
        mViewModel.rentOrderDetail.value?.let { rentOrderDetail->
            rentOrderDetail.payType?.let {
                // The WeChat call does not return the outcome here; it arrives later on the
                // WECHAT_PAY_RESULT channel observed in initObserver.
                if (it == "wxV3") {
                    lifecycleScope.launch {
                        mPayProxy.payWechatOrder(
                            mOrderNo,
                            DRouter.build(IEnvConfig::class.java).getService().wxAppId()
                        )
                    }
                } else if (it == "aliPay") {
                    // Alipay returns its result to this coroutine, and it is handled the same way
                    // as the WeChat codes: success refetches, cancel and failure show a toast, and
                    // other results are ignored.
                    lifecycleScope.launch {
                        val result = mPayProxy.payAlipayOrder(this@RentOrderDetailActivity,mOrderNo)
                        when(result.payResult) {
                            PayResult.SUCCESS->{
                                mViewModel.getRendOrderDetail(mOrderNo)
                            }
                            PayResult.CANCEL->{
                                showToast("用户取消支付")
                            }
                            PayResult.FAIL->{
                                showToast("支付失败")
                            }

                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the refund history sheet for this order; the button is shown only when the detail
     * reports refund history.
     */
    private fun onRefundHistoryClick(view:View) {
        RefundHistoryDialogFragment.getInstance(mOrderNo)
            .show(this@RentOrderDetailActivity.supportFragmentManager,"RefundHistoryDialogFragment")
    }

    /**
     * A successful order opens the refund form with the whole detail passed along, and a refunding
     * order asks to confirm the cancellation. Other statuses do nothing, which matches the bar
     * being hidden for them.
     */
    private fun onRefundActionClick(view:View){
        mViewModel.rentOrderDetail.value?.let {
            if (it.isSuccess) {
                DRouter.build(ITaskPageManager::class.java)
                    .getService().startApplyRefundActivity(this@RentOrderDetailActivity,it.orderNo?:"",it)
            } else if (it.inRefunding()) {
                showCancelRefundApplyConfirmDialog(it.orderNo ?: "")
            }
        }
    }

    /**
     * Both this and clickSecondaryActionButton forward to tvDuringText, so all three views lead to
     * onDeviceClick.
     */
    private fun clickPrimaryActionButton(view: View) {
        mViewBiding.tvDuringText.performClick()
    }

    private fun clickSecondaryActionButton(view: View) {
        mViewBiding.tvDuringText.performClick()
    }

    /**
     * Attaches the adapter before any data arrives; the shared list starts empty.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvOrderInfoList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvOrderInfoList.adapter = mAdapter
        mViewBiding.ivToPay.setOnClickListener(::onPayClick)
        mViewBiding.tvRefundAction.setOnClickListener(::onRefundActionClick)
        mViewBiding.tvDuringText.setOnClickListener(::onDeviceClick)
        mViewBiding.tvDuring.setOnClickListener(::clickPrimaryActionButton)
        mViewBiding.ivDuring.setOnClickListener(::clickSecondaryActionButton)
        mViewBiding.tvRefundRecord.setOnClickListener(::onRefundHistoryClick)
    }

    /**
     * Fetching on every resume refreshes the screen after returning from the payment, refund form
     * or web pages opened here.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getRendOrderDetail(mOrderNo)
    }

    companion object {
        /**
         * The intent extra key that callers must set for mOrderNo to be non-empty.
         */
        const val ORDER_NO = "ORDER_NO"
        const val TAG = "RentOrderDetailActivity"
    }
}
