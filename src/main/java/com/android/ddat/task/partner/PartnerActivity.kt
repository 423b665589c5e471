/*
 * Shows a partner's home screen. It reads the partner id, name and user type from the launching
 * intent. The income and divide-rule entries are visible only for the "admin" user type. Tapping
 * an entry opens the device list, bill, rent QR code or divide-rule page for that partner id.
 */
package com.android.ddat.task.partner

import android.os.Bundle
import com.android.ddat.task.databinding.TaskActivityPartnerBinding
import com.android.ddat.task.pagemanager.TaskPageManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.showOrHide

class PartnerActivity :
    BaseActivity<TaskActivityPartnerBinding>() {

    companion object {
        const val TAG = "PartnerActivity"

        const val PARTNER_ID = "PARTNER_ID"
        const val PARTNER_NAME = "PARTNER_NAME"
        const val PARTNER_USER_TYPE = "PARTNER_USER_TYPE"
    }

    /**
     * Read lazily on the first tap. A missing extra becomes an empty string, which is still passed
     * on to the opened page.
     */
    private val mPartnerId by lazy {
        intent.getStringExtra(PARTNER_ID) ?: ""
    }

    override fun initData() {
        // Compared exactly with "admin"; null or any other value hides both admin-only entries.
        val partnerUserType = intent.getStringExtra(PARTNER_USER_TYPE)
        // 收益和分成规则 - 只有管理员角色展示
        mViewBiding.tvIncome.showOrHide(partnerUserType == "admin")
        // 合伙人名称
        val partnerName = intent.getStringExtra(PARTNER_NAME)
        // A missing name leaves the title empty.
        mViewBiding.actionBar.setTitle(partnerName ?: "")
        mViewBiding.tvDivideRule.showOrHide(partnerUserType == "admin")
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvDevices.setOnClickListener {
            TaskPageManager.startPartnerDeviceListActivity(this, mPartnerId)
        }
        mViewBiding.tvIncome.setOnClickListener {
            TaskPageManager.startPartnerBillActivity(this, mPartnerId)
        }
        mViewBiding.tvDeviceRent.setOnClickListener {
            TaskPageManager.startPartnerRentQRCodeActivity(this, mPartnerId)
        }
        mViewBiding.tvDivideRule.setOnClickListener {
            TaskPageManager.startPartnerDivideRuleActivity(this, mPartnerId)
        }
    }

    override fun getViewBiding(): TaskActivityPartnerBinding {
        return TaskActivityPartnerBinding.inflate(layoutInflater)
    }
}
