/*
 * Screen where the user picks one report reason for a device before moving on to the report page.
 * initData attaches the observer and then asks the view model for reasons. Each emitted list
 * replaces the contents of mItems, which the adapter uses as its items. Row clicks and list
 * updates both rerun checkNextEnable, so the Next button is active only while a reason is checked.
 * Next opens the report page with the chosen reason, and an OK result from that page closes this
 * screen.
 */
package com.android.ddat.task.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.ddat.task.databinding.TaskActivityDeviceReportReasonSelectBinding
import com.android.ddat.task.entity.DeviceReportCategory
import com.android.ddat.task.entity.DeviceReportReasonEntity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.tornerex.common.base.view.BaseActivity
import com.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.Items

class DeviceReportReasonSelectActivity() :
    BaseActivity<TaskActivityDeviceReportReasonSelectBinding>(),
        DeviceReportCategoryItemViewBinder.IDeviceReportCategoryItemClickListener{


    companion object {
        const val DEVICE_ID = "device_id"
        const val AD_ID = "AD_ID"
        const val TAG = "DeviceReportActivity"
        private const val REQUEST_CODE_REPORT = 1001

        @JvmStatic
        fun handleNextClick(ac: DeviceReportReasonSelectActivity, v: View) {
            // Takes the first checked reason. If none is checked, it shows a toast and stops
            // without navigating.
            val selectedDevice = ac.mItems.filterIsInstance<DeviceReportReasonEntity>().find { it.isCheck }
            if (selectedDevice == null) {
                ac.toastMessage("请选择举报理由")
                return
            }
            TaskPageManager.startAdDeviceReportActivity(ac, ac.mDeviceId, selectedDevice.id, selectedDevice.title, ac.mAdId, REQUEST_CODE_REPORT)
        }
    }

    /**
     * Reads the same keys as AD_ID and DEVICE_ID. A missing extra becomes an empty string.
     */
    private val mAdId by lazy { intent.getStringExtra("AD_ID") ?: "" }

    private val mDeviceId by lazy { intent.getStringExtra("device_id") ?: "" }

    private val mViewModel by lazy { getViewModel(DeviceReportReasonSelectViewModel::class.java)}
    private val mItems by lazy { Items() }
    private val mAdapter by lazy {
        MultiTypeAdapter().apply {
            register(DeviceReportCategory::class.java, DeviceReportCategoryViewBinder())
            register(DeviceReportReasonEntity::class.java, DeviceReportCategoryItemViewBinder(this@DeviceReportReasonSelectActivity))
            // The adapter holds mItems itself, so changes the observer makes to that list appear
            // once the adapter is notified.
            items = mItems
        }
    }

    override fun getViewBiding(): TaskActivityDeviceReportReasonSelectBinding {
        return TaskActivityDeviceReportReasonSelectBinding.inflate(layoutInflater)
    }

    override fun initData() {
        initObserver()
        mViewModel.queryReasons()
    }

    private fun initObserver() {
        mViewModel.reportReasonList.observe(this) { deviceList ->
            mItems.clear()
            mItems.addAll(deviceList)
            mAdapter.notifyDataSetChanged()
            checkNextEnable()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvReportReason.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvReportReason.adapter = mAdapter
        mViewBiding.tvReportNext.setOnClickListener { view -> handleNextClick(this, view) }
        checkNextEnable()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the page started with REQUEST_CODE_REPORT closes this
        // screen. A cancel leaves the current selection in place.
        if (requestCode == REQUEST_CODE_REPORT && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onDeviceReportCategoryItemClick(item: DeviceReportReasonEntity) {
        checkNextEnable()
    }

    private fun checkNextEnable() {
        var enable = false
        if (mItems.isNotEmpty()) {
            enable = mItems.any { it is DeviceReportReasonEntity && it.isCheck }
        }
        mViewBiding.tvReportNext.isEnabled = enable
        // The disabled state is drawn at half opacity. For example, with no checked reason the
        // button gets isEnabled = false and alpha 0.5.
        mViewBiding.tvReportNext.alpha = if (enable) 1F else 0.5F
    }
}
