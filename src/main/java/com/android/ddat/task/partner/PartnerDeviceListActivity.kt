/*
 * Hosts the partner device list. initData places a PartnerDeviceListFragment for the partner id
 * into the container. The scan button opens the scan page with request code 1. When a request with
 * code 1 or 2 comes back with RESULT_OK, the activity-scoped PartnerDeviceViewModel is asked to
 * refresh.
 */
package com.android.ddat.task.partner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.task.databinding.TaskActivityPartnerDeviceListBinding
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.task.partner.input.PartnerDeviceViewModel
import com.tornerex.common.base.view.BaseActivity

class PartnerDeviceListActivity :
    BaseActivity<TaskActivityPartnerDeviceListBinding>() {

    companion object {
        const val TAG = "PartnerDeviceListActivity"

        const val PARTNER_ID = "PARTNER_ID"
    }

    private val mPartnerId by lazy {
        intent.getStringExtra(PARTNER_ID) ?: ""
    }

    /**
     * ViewModelProvider(this) scopes the view model to this activity. Any caller that asks for it
     * with the activity as owner gets the same instance.
     */
    private val mAddDeviceViewModel: PartnerDeviceViewModel by lazy {
        ViewModelProvider(this).get(PartnerDeviceViewModel::class.java)
    }

    override fun initData() {
        // Using replace rather than add leaves only one list fragment in the container each time
        // this runs.
        val newFragment = PartnerDeviceListFragment.getInstance(mPartnerId)
        supportFragmentManager.beginTransaction()
            .replace(mViewBiding.flPartnerDeviceList.id, newFragment).commit()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivScan.setOnClickListener {
            // Request code 1 is matched in onActivityResult.
            TaskPageManager.startScanActivity(this, mPartnerId, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes lead to the same refresh. Other codes, or a result other than RESULT_OK,
        // change nothing.
        if (requestCode == 1 || requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // 刷新设备列表
                mAddDeviceViewModel.onRefresh()
            }
        }
    }

    override fun getViewBiding(): TaskActivityPartnerDeviceListBinding {
        return TaskActivityPartnerDeviceListBinding.inflate(layoutInflater)
    }
}
