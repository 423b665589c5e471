/*
 * Shows the top-up instructions page. Four numbered tips are built from string resources with the
 * app name inserted, styled gray, and followed by a colored clickable "联系客服" span. Tapping that
 * span opens the customer service screen through the DRouter personal page service.
 */
package com.android.ddat.pay

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.pay.databinding.PayActivityChargeIntroBinding
import com.didi.drouter.api.DRouter
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.span.SpanBuilderHelper

class ChargeIntroActivity : BaseActivity<PayActivityChargeIntroBinding>() {
    private fun jumpToCustomService() {
        DRouter.build(IPersonalPageManager::class.java).getService().startCustomServiceActivity(this)
    }

    override fun getViewBiding(): PayActivityChargeIntroBinding {
        return PayActivityChargeIntroBinding.inflate(layoutInflater, null, false)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        // The app name comes from the IEnvConfig service and is inserted four times in the text
        // below.
        val appName = DRouter.build(IEnvConfig::class.java).getService().appName
        val chargeTips1 = getString(R.string.pay_charge_tips_1)
        val chargeTips2 = getString(R.string.pay_charge_tips_2)
        val chargeTips3 = getString(R.string.pay_charge_tips_3)
        val chargeTips4 = getString(R.string.pay_charge_tips_4)
        val chargeTips5 = getString(R.string.pay_charge_tips_5)
        val chargeTips6 = getString(R.string.pay_charge_tips_6)
        val chargeTips7 = getString(R.string.pay_charge_tips_7)
        // The layout is, for example, "1. " + tips1 + appName + " " + tips2, then a line break and
        // the next numbered item; tip 7 is the only one without the app name.
        val text =
            "1. $chargeTips1$appName $chargeTips2\n2. $appName$chargeTips3\n3. " +
                "$chargeTips4$appName $chargeTips5$appName $chargeTips6\n4. $chargeTips7"
        val spannableStringBuilder = SpannableStringBuilder()
        // The gray tips span is added before the click span, and the click handler calls
        // jumpToCustomService.
        with(SpanBuilderHelper) {
            addSpan(spannableStringBuilder, "#999999", text)
            addClickSpan(spannableStringBuilder, com.android.ddat.library.ui.R.color.c_fc7f01,
                this@ChargeIntroActivity,
                "联系客服"
            ) {
                jumpToCustomService()
            }
        }
        mViewBiding.tvChargeIntro.text = spannableStringBuilder
        // Without LinkMovementMethod, taps on the clickable span would not be delivered, and the
        // customer service link would do nothing.
        mViewBiding.tvChargeIntro.movementMethod = LinkMovementMethod.getInstance()
    }
}
