/*
 * Drives the device rental checkout screen: it loads a rental product for the QR content passed in
 * the launch intent, lets the user pick WeChat or Alipay, and places a rental order through the
 * view model. Order creation is observed rather than returned, so the payment step starts in the
 * createRentOrderResponse observer and uses whichever pay way is selected at that moment. Alipay
 * results come back from a suspending call, while WeChat results arrive later as a bus event. Both
 * paths end by opening the order detail screen and finishing. initData registers the observers
 * before it triggers the first request.
 */
package com.android.ddat.task.rent

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.payexport.IPayOrder
import com.android.ddat.payexport.entity.PayResult
import com.android.ddat.payexport.entity.PayWay
import com.android.ddat.payexport.entity.WechatPayCallbackResult
import com.android.ddat.task.R
import com.android.ddat.task.databinding.ActivityCreateRentOrderBinding
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.InsetsVisibilityListener
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.jeremyliao.liveeventbus.LiveEventBus
import app.network.ResponseHelper
import kotlinx.coroutines.launch
import com.didi.drouter.api.DRouter

/**
 * Description：租借设备页面
 */
class CreateRentOrderActivity : BaseActivity<ActivityCreateRentOrderBinding>() {

    /**
     * Created on first access, so getViewModel runs only after the activity exists. Every observer
     * and click handler shares this one instance, including the last order response that the
     * WeChat result handler reads.
     */
    private val mViewModel: CreateRentOrderViewModel by lazy {
        this.getViewModel(CreateRentOrderViewModel::class.java)
    }

    /**
     * Defaults to WeChat to match the card highlighted in initView. It is read only when an order
     * response arrives, so changing it after tapping pay but before the response lands changes
     * which payment runs.
     */
    private var mPayWay: PayWay = PayWay.WECHAT

    /**
     * Resolved once through DRouter and reused for both payment paths.
     */
    private val mPayProxy: IPayOrder by lazy { DRouter.build(IPayOrder::class.java).getService() as IPayOrder }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    /**
     * 支付失败的处理
     */
    private fun onPayFail(orderNo: String) {
        (DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager).startRentOrderDetailActivity(
            this,
            orderNo
        )
        // Finishing removes this screen, so going back from the detail page does not return to
        // checkout.
        finish()
    }

    /**
     * 支付成功之后的处理
     */
    private fun onPaySuccess(orderNo: String) {
        (DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager).startRentOrderDetailActivity(
            this,
            orderNo
        )
        // Success and failure open the same detail screen. The outcome differs only in the caller,
        // such as the toast shown before a WeChat failure.
        finish()
    }

    /**
     * 初始化观察者事件
     */
    private fun initObserver() {
        // Hides the loading overlay once product data arrives, then fills in the price, title and
        // image.
        mViewModel.rentProductDetail.observe(this) {
            mViewBiding.emptyView.hideAll()
            // Puts the ¥ sign in front of whatever formatPrice returns, so the sign is never part
            // of the product's value.
            ResponseHelper.setConcatText("¥", it.formatPrice(), mViewBiding.tvPrice)
            mViewBiding.tvTitle.text = it.productName
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImage(
                it.productPic ?: "",
                mViewBiding.ivDevice
            )
        }
        // On a load failure the same overlay switches to its normal state, with the error value
        // passed through.
        mViewModel.rentProductDetailError.observe(this) {
            mViewBiding.emptyView.showNormal(it)
        }
        // Each new order response starts one payment, chosen by the pay way selected at that
        // moment. A pay way other than WeChat or Alipay does nothing.
        mViewModel.createRentOrderResponse.observe(this) { createRentOrderResponse ->
            if (mPayWay == PayWay.WECHAT) {
                // The WeChat call only hands off the order. Its outcome is not read here; it comes
                // back through the WECHAT_PAY_RESULT event observed below.
                lifecycleScope.launch {
                    mPayProxy.payWechatOrder(
                        createRentOrderResponse.orderNo,
                        (DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).wxAppId()
                    )
                }
            } else if (mPayWay == PayWay.ALIPAY) {
                lifecycleScope.launch {
                    // Suspends until Alipay reports back, so the result is handled in the same
                    // coroutine with the order number still in scope.
                    val payResultCallback = mPayProxy.payAlipayOrder(
                        this@CreateRentOrderActivity,
                        createRentOrderResponse.orderNo
                    )
                    when (payResultCallback.payResult) {
                        PayResult.SUCCESS -> {
                            onPaySuccess(createRentOrderResponse.orderNo)
                        }

                        PayResult.FAIL -> {
                            onPayFail(createRentOrderResponse.orderNo)
                        }

                        // A cancelled Alipay payment is treated like a failure and also opens the
                        // order detail page.
                        PayResult.CANCEL -> {
                            onPayFail(createRentOrderResponse.orderNo)
                        }
                    }
                }
            }
        }
        // 微信支付结果：-2 取消，-1 失败，0 成功
        LiveEventBus.get<WechatPayCallbackResult>("WECHAT_PAY_RESULT")
            .observe(this@CreateRentOrderActivity) { result ->
                when (result.code) {
                    -2 -> {
                        // The event carries only a code, so the order number is read from the view
                        // model's last order response. If there is none, an empty order number is
                        // passed on.
                        onPayFail(mViewModel.createRentOrderResponse.value?.orderNo ?: "")
                    }

                    -1 -> {
                        // Only a plain failure shows a toast; a cancel goes straight to the detail
                        // page.
                        showToast("支付失败")
                        onPayFail(mViewModel.createRentOrderResponse.value?.orderNo ?: "")
                    }

                    // Codes other than -2, -1 and 0 match no branch and leave the screen open.
                    0 -> {
                        onPaySuccess(mViewModel.createRentOrderResponse.value?.orderNo ?: "")
                    }
                }
            }
    }

    override fun initData() {
        initObserver()
        // The scanned QR content serves as the lookup key for the product. A missing extra becomes
        // an empty string.
        val deviceNumber = intent.getStringExtra(QR_CONTENT) ?: ""
        mViewModel.getRendDeviceInfo(deviceNumber)
        // The loading state stays until rentProductDetail or rentProductDetailError emits.
        mViewBiding.emptyView.showLoading()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Opens the scanner for a result. The scanned text comes back in onActivityResult under
        // SCAN_REQUEST_CODE.
        mViewBiding.ivScan.setOnClickListener {
            (DRouter.build(ITaskPageManager::class.java).getService() as ITaskPageManager).startScanActivityForResult(
                this@CreateRentOrderActivity,
                "扫码租设备",
                SCAN_REQUEST_CODE
            )
        }
        // 选中微信支付
        mViewBiding.clPayWayWechat.setBackgroundResource(R.drawable.task_shape_r8_fffffff_ffd336)
        // This initial highlight must agree with the WECHAT default of mPayWay.
        mViewBiding.ivPayWayWechatCheck.show()
        mViewBiding.clPayWayWechat.setOnClickListener {
            // Clearing focus first fires the focus listener below, so a typed device number is
            // checked before the pay way changes.
            mViewBiding.etDeviceNumber.clearFocus()
            mPayWay = PayWay.WECHAT
            mViewBiding.clPayWayWechat.setBackgroundResource(R.drawable.task_shape_r8_fffffff_ffd336)
            // Each pay-way handler resets the other card's background and check mark, so exactly
            // one option appears selected.
            mViewBiding.clPayWayAlipay.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r8_ffffff)
            mViewBiding.ivPayWayWechatCheck.show()
            mViewBiding.ivPayWayAlipayCheck.hide()
        }
        // 选中支付宝支付
        mViewBiding.clPayWayAlipay.setOnClickListener {
            mViewBiding.etDeviceNumber.clearFocus()
            mPayWay = PayWay.ALIPAY
            mViewBiding.clPayWayAlipay.setBackgroundResource(R.drawable.task_shape_r8_fffffff_ffd336)
            mViewBiding.clPayWayWechat.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r8_ffffff)
            mViewBiding.ivPayWayAlipayCheck.show()
            mViewBiding.ivPayWayWechatCheck.hide()
        }
        // 同意服务协议
        mViewBiding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        val spanBuilder = SpannableStringBuilder()
        // The two spans produce a grey 查看 followed by the orange agreement title in one text.
        SpanBuilderHelper.addSpan(spanBuilder, "#999999", "查看")
        SpanBuilderHelper.addSpan(spanBuilder, "#FF8B3D", "《租赁设备服务协议》")
        mViewBiding.tvAgreement.text = spanBuilder
        mViewBiding.tvAgreement.setOnClickListener {
            mViewBiding.etDeviceNumber.clearFocus()
            // Reads the product loaded earlier. Before it arrives, the URL falls back to an empty
            // string.
            val mRentProduct = mViewModel.rentProductDetail.value
            (DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager).startWebActivity(
                this@CreateRentOrderActivity,
                mRentProduct?.leaseAgreementUrl ?: ""
            )
        }
        // 同意并支付
        mViewBiding.tvAgreeAndPay.setOnClickListener {
            mViewBiding.etDeviceNumber.clearFocus()
            // The typed device number and the QR content from the launch intent are sent together,
            // so the order request gets both the manual entry and the scanned id.
            val deviceNumber = mViewBiding.etDeviceNumber.text.toString()
            val deviceId = intent.getStringExtra(QR_CONTENT) ?: ""
            mViewModel.createRentOrder(deviceNumber, deviceId)
        }
        // 设备编号输入框失去焦点时校验设备
        mViewBiding.etDeviceNumber.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Validation runs when focus leaves the field, which the clearFocus calls in the
                // other handlers trigger.
                val deviceNumber = mViewBiding.etDeviceNumber.text.toString()
                mViewModel.checkEquipment(deviceNumber)
            }
        }

        // Pressing Done also validates and consumes the action. Other editor actions return false
        // and keep their default handling.
        mViewBiding.etDeviceNumber.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val deviceNumber = mViewBiding.etDeviceNumber.text.toString()
                mViewModel.checkEquipment(deviceNumber)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // 键盘收起时清除设备编号输入框的焦点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The insets-based keyboard listener is attached only on Android 11 and above. On
            // older versions the field keeps focus until another handler clears it.
            mViewBiding.root.setOnApplyWindowInsetsListener(InsetsVisibilityListener { isKeyboardVisible ->
                if (!isKeyboardVisible) {
                    mViewBiding.etDeviceNumber.clearFocus()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this screen's own scan request is used; a cancelled scan
        // changes nothing.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK) {
            // The scanned text is filled into the input and validated right away. A missing extra
            // becomes an empty string that is still checked.
            val result = data?.getStringExtra("result") ?: ""
            mViewBiding.etDeviceNumber.setText(result)
            mViewModel.checkEquipment(result)
        }
    }

    companion object {
        const val TAG = "CreateRentOrderActivity"
        /**
         * Must match the code passed to startScanActivityForResult and checked in
         * onActivityResult.
         */
        private const val SCAN_REQUEST_CODE = 100
        /**
         * Intent extra key for the scanned QR content, read both when loading the product and when
         * creating the order.
         */
        const val QR_CONTENT = "qr_content"
    }

    override fun getViewBiding(): ActivityCreateRentOrderBinding {
        return ActivityCreateRentOrderBinding.inflate(layoutInflater)
    }
}
