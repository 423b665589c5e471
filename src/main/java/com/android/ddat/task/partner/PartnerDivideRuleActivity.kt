/*
 * Shows a partner's revenue-sharing rules. It reads the partner id from the launching intent, asks
 * PartnerDivideRuleViewModel for the rules, and on each response sets the action bar title and
 * renders the content as HTML.
 */
package com.android.ddat.task.partner

import android.os.Bundle
import androidx.core.text.HtmlCompat
import com.android.ddat.task.databinding.TaskActivityPartnerDivideRuleBinding
import com.tornerex.common.base.view.BaseActivity

/**
 * 合作商分成规则
 */
class PartnerDivideRuleActivity : BaseActivity<TaskActivityPartnerDivideRuleBinding>() {

    companion object {
        const val TAG = "PartnerDivideRuleActivity"
        const val PARTNER_ID = "partnerId"
    }

    private val mViewModel: PartnerDivideRuleViewModel by lazy {
        getViewModel(PartnerDivideRuleViewModel::class.java)
    }

    private val mPartnerId by lazy {
        // A missing extra becomes an empty id, which is still passed to getPartnerRules.
        intent.getStringExtra(PARTNER_ID) ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        mViewModel.getPartnerRules(mPartnerId)
        mViewModel.partnerRuleResponse.observe(this) {
            mViewBiding.actionBar.setTitle(it.title ?: "")
            // Content is parsed as HTML in compact mode, and null content shows as empty text.
            mViewBiding.tvContent.text =
                HtmlCompat.fromHtml(it.content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
    }

    override fun getViewBiding(): TaskActivityPartnerDivideRuleBinding {
        return TaskActivityPartnerDivideRuleBinding.inflate(layoutInflater)
    }
}
