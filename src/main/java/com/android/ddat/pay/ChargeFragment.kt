/*
 * Runs a points-recharge screen: it shows a three-column grid of recharge tiers, lets the user
 * pick WeChat or Alipay, checks the agreement box and starts an order through ChargeViewModel.
 * ViewModel LiveData and a LiveEventBus channel bring back goods, balance, protocol URL and
 * payment results, and each payment result is turned into a toast, an optional failure dialog and
 * a DtPayResultCallback for mPayResultListener. The goods list is shared state: observers rewrite
 * it and the `check` flags on its items, and onConfirmClick reads the first checked item. The
 * confirm button is disabled while an order is in flight and re-enabled when a result arrives.
 */
package com.android.ddat.pay

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.alipay.sdk.app.PayTask
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.pay.databinding.PayFragmentChargeBinding
import com.android.ddat.pay.entity.PayGoods
import com.android.ddat.payexport.entity.DtPayResultCallback
import com.android.ddat.payexport.entity.PayResult
import com.android.ddat.payexport.entity.PayWay
import com.android.ddat.payexport.entity.WechatPayCallbackResult
import com.android.ddat.ui.confirmdialog.ConfirmDialogFragment
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.MultiTypeAdapter
import com.ixdarex.czh.common.base.view.BaseFragment
import com.ixdarex.czh.common.ext.toast
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.didi.drouter.api.DRouter

class ChargeFragment : BaseFragment<PayFragmentChargeBinding>() {
    /**
     * Backing list for mGoodsAdapter; the code changes it in place and then calls the adapter's
     * notify methods instead of handing the adapter a new list.
     */
    private val mGoodsItems: ArrayList<PayGoods> by lazy { arrayListOf() }

    private val mGoodsAdapter: MultiTypeAdapter by lazy {
        MultiTypeAdapter().apply {
            register(PayGoods::class.java, PayGoodsViewBinder())
            items = mGoodsItems
        }
    }

    private val mViewModel: ChargeViewModel by lazy {
        ViewModelProvider(this)[ChargeViewModel::class.java]
    }

    /**
     * Starts as WECHAT to match initView, which highlights the WeChat row and shows its check
     * mark.
     */
    private var mPayWay: PayWay = PayWay.WECHAT

    /**
     * Set by getInstance directly on the instance, not through the arguments bundle; every call to
     * it is null-safe, so results are simply not reported when it is unset.
     */
    var mPayResultListener: PayResultListener? = null

    /**
     * Preselects the cheapest tier that covers the shortfall between the points the caller needs
     * and the current balance. For example, with need 500 and balance 120 the diff is 380; with
     * tiers "100", "300", "500", "1000" the first tier at 380 or more is index 2, so "500" is
     * checked. If no tier is large enough, the last tier is checked. If the diff is zero or less,
     * nothing changes and any earlier selection stays.
     */
    private fun initDefaultSelect(balance: Long) {
        // A missing or non-numeric NEED_INTEGRAL argument counts as 0, so with any balance of 0 or
        // more no tier is preselected.
        val need = arguments?.getString(NEED_INTEGRAL)?.toLongOrNull() ?: 0L
        val diff = need - balance
        if (diff > 0) {
            // 默认选中一个合适的档位
            mGoodsItems.indexOfFirst { it.check == true }.takeIf { it >= 0 }?.let {
                mGoodsItems[it].check = false
                mGoodsAdapter.notifyItemChanged(it)
            }
            // An item whose integral is missing or not numeric counts as 0, so it is chosen only
            // when the diff is 0 or less, and that case never reaches here.
            val index = mGoodsItems.indexOfFirst { (it.integral?.toIntOrNull() ?: 0) >= diff }
            if (index >= 0) {
                mGoodsItems[index].check = true
                mGoodsAdapter.notifyItemChanged(index)
            } else {
                mGoodsItems.lastOrNull()?.check = true
                mGoodsAdapter.notifyItemChanged(mGoodsItems.size - 1)
            }
        }
    }

    private fun initObserver() {
        // Goods and balance can arrive in either order, so both observers call initDefaultSelect.
        // This one uses whatever balance is cached at that moment, or 0 if none is.
        mViewModel.payGoods.observe(this) {
            mGoodsItems.clear()
            mGoodsItems.addAll(it.orEmpty().filterNotNull())
            //日语特殊适配处理
            if (LanguageUtil.getCurrentLocale(
                    requireContext(),
                    DRouter.build(IEnvConfig::class.java).getService().appType
                ) in arrayOf(Locale.JAPANESE, Locale.JAPAN)
            ) {
                // The text sizes are written onto the item objects before notifyDataSetChanged, so
                // the refreshed grid uses the Japanese sizes only when the current locale is
                // Japanese.
                mGoodsItems.forEach {
                    it.numberTextSize = 18F
                    it.unitTextSize = 12F
                }
            }

            mGoodsAdapter.notifyDataSetChanged()
            // Re-running the selection is needed because the list was just replaced, which drops
            // any earlier check flags held by the old items.
            val balance = mViewModel.userBalanceInfo.value?.integral?.toLongOrNull() ?: 0L
            initDefaultSelect(balance)
        }
        mViewModel.userBalanceInfo.observe(this) {
            val balance = it?.integral?.toLongOrNull() ?: 0L
            initDefaultSelect(balance)
        }
        // Each emitted URL opens a web page, so tapping the agreement link works in two steps: the
        // click asks for the URL, and this observer shows the page.
        mViewModel.chargeProtocol.observe(this) { url ->
            DRouter.build(IPersonalPageManager::class.java).getService()
                .startWebActivity(requireActivity(), url.orEmpty())
        }
        // Each order response starts the Alipay flow once; `it?.orderStr` may be null, and that
        // value is still passed to the SDK.
        mViewModel.alipayOrderResponse.observe(this) {
            lifecycleScope.launch {
                // payV2 blocks until the Alipay flow ends, so it runs on the IO dispatcher and the
                // result is handled back on the lifecycle scope's main thread.
                val pay = withContext(Dispatchers.IO) {
                    PayTask(requireActivity()).payV2(it?.orderStr, true)
                }
                // Only "6001" is handled as cancel and "9000" as success; any other status,
                // including a null map or a missing key, goes to the failure branch.
                val status = pay?.get("resultStatus")
                when (status) {
                    "6001" -> {
                        getString(R.string.pay_charge_cancel).toast()
                        mPayResultListener?.onPayResult(
                            callback = DtPayResultCallback(
                                payWay = PayWay.ALIPAY,
                                payResult = PayResult.CANCEL
                            )
                        )
                    }

                    "9000" -> {
                        getString(R.string.pay_charge_success).toast()
                        // After a success the balance is fetched again, and the userBalanceInfo
                        // observer then re-runs initDefaultSelect with the new balance.
                        mViewModel.getUserBalanceInfo(
                            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                        )
                        mPayResultListener?.onPayResult(
                            DtPayResultCallback(
                                payWay = PayWay.ALIPAY,
                                payResult = PayResult.SUCCESS
                            )
                        )
                    }

                    else -> {
                        getString(R.string.pay_charge_fail).toast()
                        showChargeFailDialog()
                        mPayResultListener?.onPayResult(
                            callback = DtPayResultCallback(
                                payWay = PayWay.ALIPAY,
                                payResult = PayResult.FAIL
                            )
                        )
                    }
                }
                // Re-enables the button that onConfirmClick disabled, whatever the status was.
                mViewBiding.tvConfirmCharge.isEnabled = true
            }
        }
        // WeChat results arrive through this event key rather than a return value; other code must
        // post a WechatPayCallbackResult under the same key string.
        LiveEventBus.get<WechatPayCallbackResult>(
            "WECHAT_PAY_RESULT"
        ).observe(this) {
            when (it.code) {
                BaseResp.ErrCode.ERR_OK -> {
                    getString(R.string.pay_charge_success).toast()
                    mViewModel.getUserBalanceInfo(
                        DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
                    )
                    mPayResultListener?.onPayResult(
                        DtPayResultCallback(
                            payWay = PayWay.WECHAT,
                            payResult = PayResult.SUCCESS
                        )
                    )
                }

                // ERR_COMM shows only the failure dialog, with no toast, unlike the Alipay failure
                // branch which shows both.
                BaseResp.ErrCode.ERR_COMM -> {
                    showChargeFailDialog()
                    mPayResultListener?.onPayResult(
                        callback = DtPayResultCallback(
                            payWay = PayWay.WECHAT,
                            payResult = PayResult.FAIL
                        )
                    )
                }

                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    getString(R.string.pay_charge_cancel).toast()
                    mPayResultListener?.onPayResult(
                        callback = DtPayResultCallback(
                            payWay = PayWay.WECHAT,
                            payResult = PayResult.CANCEL
                        )
                    )
                }

                else -> {}
            }
            mViewBiding.tvConfirmCharge.isEnabled = true
        }
    }

    private fun jumpToCustomService() {
        DRouter.build(IPersonalPageManager::class.java).getService()
            .startCustomServiceActivity(requireActivity())
    }

    /**
     * The dialog's confirm button opens customer service; cancel only closes the dialog.
     */
    internal fun showChargeFailDialog() {
        ConfirmDialogFragment.getInstance(
            title = getString(R.string.pay_charge_fail),
            confirmText = getString(R.string.pay_contact_customer_service),
            cancelText = getString(R.string.pay_i_know),
            listener = object : ConfirmDialogFragment.IConfirmDialogListener {
                override fun onConfirm() {
                    jumpToCustomService()
                }
            }
        ).show(requireActivity().supportFragmentManager, "ConfirmDialogFragment")
    }


    /* *************************************** 生命周期方法 *************************************** */
    override fun initData() {
        // The observers are registered before the two requests are made, so their results are
        // delivered to this fragment.
        initObserver()
        mViewModel.getCardList()
        mViewModel.getUserBalanceInfo(
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.clPayWayWechat.setBackgroundResource(R.drawable.pay_shape_r8_f5f5f8_ffd336)
        mViewBiding.ivPayWayWechatCheck.show()
        mViewBiding.clPayWayWechat.setOnClickListener(::onWechatSelected)
        mViewBiding.clPayWayAlipay.setOnClickListener(::onAlipaySelected)
        // Without LinkMovementMethod the click spans added below would not respond to taps.
        mViewBiding.tvAgreeChargeProtocolText.movementMethod = LinkMovementMethod.getInstance()
        // Set in both branches of the `when` below and applied as the top margin of both the
        // confirm button and the agreement checkbox.
        var margin:Int
        SpannableStringBuilder().apply {
            // Type A shows only the charge-agreement link and uses a margin of 42. Any other
            // value, including B or a missing argument, adds a literal connector span and a second
            // link to ChargeIntroActivity, and uses a margin of 24.
            when(arguments?.getString(AGREE_CHARGE_PROTOCOL_TYPE)){
                AGREE_CHARGE_PROTOCOL_TYPE_A -> {
                    SpanBuilderHelper.addSpan(
                        this,
                        "#999999",
                        getString(R.string.pay_read_and_agree),
                    )
                    SpanBuilderHelper.addClickSpan(
                        this,
                        com.android.ddat.library.ui.R.color.c_fc7f01,
                        requireContext(),
                        getString(R.string.pay_charge_aggremet),
                        false,
                    ) {
                        mViewModel.requestChargeProtocol()
                    }
                    margin = 42
                }
                else -> {
                    SpanBuilderHelper.addSpan(
                        this,
                        "#999999",
                        getString(R.string.pay_read_and_agree),
                    )
                    SpanBuilderHelper.addClickSpan(
                        this,
                        com.android.ddat.library.ui.R.color.c_fc7f01,
                        requireContext(),
                        getString(R.string.pay_charge_aggremet),
                        false,
                    ) {
                        mViewModel.requestChargeProtocol()
                    }
                    SpanBuilderHelper.addSpan(
                        this,
                        "#999999",
                        "和",
                    )
                    SpanBuilderHelper.addClickSpan(
                        this,
                        com.android.ddat.library.ui.R.color.c_fc7f01,
                        requireContext(),
                        getString(R.string.pay_charge_intro),
                        false,
                    ) {
                        startActivity(Intent(requireActivity(), ChargeIntroActivity::class.java))
                    }
                    margin = 24
                }
            }

        }.let {
            mViewBiding.tvAgreeChargeProtocolText.text = it
        }
        mViewBiding.rvChargeGoodsList.adapter = mGoodsAdapter
        mViewBiding.rvChargeGoodsList.layoutManager = GridLayoutManager(context, 3)
        mViewBiding.tvConfirmCharge.setOnClickListener(::onConfirmClick)
        with(mViewBiding.tvConfirmCharge) {
            // The cast assumes the view's parent gives it margin-capable layout params;
            // getDp(margin) turns the 42 or 24 into the value written to topMargin.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = getDp(margin)
            }
        }
        with(mViewBiding.cbAgreeChargeProtocol){
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = getDp(margin)
            }
        }
    }

    /**
     * onWechatSelected and onAlipaySelected mirror each other: each sets mPayWay and swaps the
     * highlighted background and check icon between the two rows.
     */
    private fun onWechatSelected(view: View) {
        mPayWay = PayWay.WECHAT
        mViewBiding.clPayWayWechat.setBackgroundResource(R.drawable.pay_shape_r8_f5f5f8_ffd336)
        mViewBiding.clPayWayAlipay.setBackgroundResource(com.android.ddat.library.ui.R.drawable.shape_r8_f5f5f8)
        mViewBiding.ivPayWayWechatCheck.show()
        mViewBiding.ivPayWayAlipayCheck.hide()
    }

    private fun onAlipaySelected(view: View) {
        mPayWay = PayWay.ALIPAY
        mViewBiding.clPayWayAlipay.setBackgroundResource(R.drawable.pay_shape_r8_f5f5f8_ffd336)
        mViewBiding.clPayWayWechat.setBackgroundResource(com.android.ddat.library.ui.R.drawable.shape_r8_f5f5f8)
        mViewBiding.ivPayWayWechatCheck.hide()
        mViewBiding.ivPayWayAlipayCheck.show()
    }

    /**
     * The checks run in this order: a tier must be selected, the agreement must be checked, and
     * for WeChat only, the WeChat app must be installed. The first check that fails shows its
     * toast and stops.
     */
    private fun onConfirmClick(view: View) {
        val goods = mGoodsItems.firstOrNull { it.check == true }
        if (goods == null) {
            getString(R.string.pay_choose_charge_points).toast()
            return
        }
        if (!mViewBiding.cbAgreeChargeProtocol.isChecked) {
            getString(R.string.pay_please_read_and_agree).toast()
            return
        }
        if (mPayWay == PayWay.WECHAT && !WechatSdkManager.wxApi.isWXAppInstalled) {
            getString(R.string.pay_install_wechat_first).toast()
            return
        }
        // Disabled until a payment result observer re-enables it, which stops repeat taps from
        // creating duplicate orders.
        mViewBiding.tvConfirmCharge.isEnabled = false
        // A goods item with a null id is sent as an empty string.
        mViewModel.createOrder(goods.id ?: "", mPayWay)
    }


    /* *************************************** 内部类和接口 *************************************** */
    interface PayResultListener {
        fun onPayResult(callback: DtPayResultCallback)
    }

    /* *************************************** 对外暴露方法 *************************************** */
    companion object {
        private const val TAG = "ChargeFragment"
        private const val NEED_INTEGRAL = "NEED_INTEGRAL"
        private const val AGREE_CHARGE_PROTOCOL_TYPE = "AGREE_CHARGE_PROTOCOL_TYPE"
        const val AGREE_CHARGE_PROTOCOL_TYPE_A = "AGREE_CHARGE_PROTOCOL_TYPE_A"
        const val AGREE_CHARGE_PROTOCOL_TYPE_B = "AGREE_CHARGE_PROTOCOL_TYPE_B"

        /**
         * Both strings go into the arguments bundle and are read back in initView and
         * initDefaultSelect; agreeChargeProtocolType should be one of the two public constants,
         * and any value other than A gets the two-link layout.
         */
        fun getInstance(agreeChargeProtocolType: String, needIntegral: String, payResultListener: PayResultListener): Fragment {
            return ChargeFragment().apply {
                arguments = Bundle().apply {
                    putString(AGREE_CHARGE_PROTOCOL_TYPE, agreeChargeProtocolType)
                    putString(NEED_INTEGRAL, needIntegral)
                }
                mPayResultListener = payResultListener
            }
        }
    }


    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ): PayFragmentChargeBinding {
        return PayFragmentChargeBinding.inflate(inflater, container, attachToParent)
    }

}
