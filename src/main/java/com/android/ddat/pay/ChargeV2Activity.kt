/*
 * Shows the recharge screen: it loads the logged-in user's balance through ChargeViewModel, writes
 * the returned integral into tvScore, hosts a ChargeFragment for the charge itself, and renders
 * numbered tip text with a tappable customer-service link. Payment results from the fragment's
 * listener callback set a success flag, and the back button reads it to decide whether to return
 * RESULT_OK before finishing.
 */
package com.android.ddat.pay

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.Fragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.pay.databinding.PayActivityChargeV2Binding
import com.android.ddat.pay.response.UserBalanceInfoResponse
import com.android.ddat.payexport.entity.DtPayResultCallback
import com.android.ddat.payexport.entity.PayResult
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.span.SpanBuilderHelper
import com.didi.drouter.api.DRouter

class ChargeV2Activity : BaseActivity<PayActivityChargeV2Binding>(),ChargeFragment.PayResultListener {
    private val mViewModel: ChargeViewModel by lazy { getViewModel(ChargeViewModel::class.java) }

    /**
     * Set by onPayResult and read by onBackClick, so the activity's result reflects every payment
     * made while it was open.
     */
    private var hasPaySuccess = false

    override fun initData() {
        // The observer is registered first, so the response to the balance request issued just
        // below reaches tvScore.
        initObserver()
        val userId = DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        mViewModel.getUserBalanceInfo(userId)
    }

    private fun initObserver() {
        mViewModel.userBalanceInfo.observe(this) { response: UserBalanceInfoResponse? ->
            mViewBiding.tvScore.text = response!!.integral
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.actionBar.setBackClickListener { ChargeV2Activity.onBackClick(this, it) }
        mViewBiding.tvScoreDetail.setOnClickListener { ChargeV2Activity.onBalanceClick(this, it) }
        // The activity itself is passed as the third argument, and it implements
        // ChargeFragment.PayResultListener.
        val fragment: Fragment = ChargeFragment.getInstance("AGREE_CHARGE_PROTOCOL_TYPE_A", "", this)
        supportFragmentManager.beginTransaction()
            .replace(R.id.flChargeContainer, fragment)
            .commit()

        val sb = SpannableStringBuilder()
        val readAndAgree = getString(R.string.pay_read_and_agree)
        SpanBuilderHelper.addSpan(sb,"#999999",readAndAgree)
        val agreeChargeProtocol = "《充值协议》"
        SpanBuilderHelper.addClickSpan(sb, UiR.color.c_fc7f01, this, agreeChargeProtocol, false) { mViewModel.requestChargeProtocol() }

        // Japanese and English locales show a fixed app name
        val appName = if (currentLanguage != "ja" && currentLanguage != "en") DRouter.build(IEnvConfig::class.java).getService().appName else "Nimbly"
        val chargeTips1 = getString(R.string.pay_charge_tips_1)
        val chargeTips2 = getString(R.string.pay_charge_tips_2)
        val chargeTips3 = getString(R.string.pay_charge_tips_3)
        val chargeTips4 = getString(R.string.pay_charge_tips_4)
        val chargeTips5 = getString(R.string.pay_charge_tips_5)
        val chargeTips6 = getString(R.string.pay_charge_tips_6)
        val chargeTips7 = getString(R.string.pay_charge_tips_7)
        val tips = "1. $chargeTips1$appName $chargeTips2\n2. $appName$chargeTips3\n3. $chargeTips4$appName $chargeTips5$appName $chargeTips6\n4. $chargeTips7"
        val sb2 = SpannableStringBuilder()
        SpanBuilderHelper.addSpan(sb2,"#999999",tips)
        val contactCustomer = getString(R.string.pay_contact_customer_service)
        SpanBuilderHelper.addClickSpan(sb2, UiR.color.c_fc7f01, this, contactCustomer, true) { jumpToCustomService() }
        mViewBiding.tvAgreeChargeProtocol.text=sb2
        // Without LinkMovementMethod the click span added for the customer-service text would not
        // react to taps.
        mViewBiding.tvAgreeChargeProtocol.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun jumpToCustomService() {
        DRouter.build(IPersonalPageManager::class.java).getService().startCustomServiceActivity(this)
    }

    override fun onPayResult(callback: DtPayResultCallback) {
        // Once true it stays true: a success followed by a failed payment still leaves the flag
        // set, because of the OR.
        hasPaySuccess = hasPaySuccess || callback.payResult == PayResult.SUCCESS
    }
    companion object {
        private fun onBalanceClick(
            activity: ChargeV2Activity,
            view: View?
        ) {
            DRouter.build(IPersonalPageManager::class.java).getService().startBalanceActivity(activity, "")
        }

        private fun onBackClick(
            activity: ChargeV2Activity,
            view: View?
        ) {
            // When no payment succeeded, no result is set, so the caller gets Android's default
            // RESULT_CANCELED.
            if (activity.hasPaySuccess) {
                activity.setResult(Activity.RESULT_OK)
            }
            activity.finish()
        }
    }

    override fun getViewBiding(): PayActivityChargeV2Binding {
        return PayActivityChargeV2Binding.inflate(layoutInflater)
    }
}
