/*
 * Shows a list of equipment records. The view model fetches one large page, and an observer passes
 * the result to DeviceAdapter and shows or hides an empty-state group. Tapping a row opens
 * DeviceInfoActivity with that row's record.
 */
package com.tornerex.brileren.ui.personal.device

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.databinding.ActivityDeviceBinding
import com.tornerex.brileren.ui.device.info.DeviceInfoActivity

class DeviceActivity : BaseActivity<ActivityDeviceBinding>() {


    lateinit var mViewModel: DeviceViewModel
    /**
     * Set in initView and read by the observer in initData, so the list must be built before the
     * first emission arrives.
     */
    lateinit var mDeviceAdapter: DeviceAdapter

    override fun initData() {
        mViewModel = getViewModel(DeviceViewModel::class.java)
        // Page 1 with a page size of 9999 asks for every record in a single request, so no paging
        // is needed.
        mViewModel.equipmentList(PaggingRequestBody(pageNum = 1, pageSize = 9999))
        mViewModel.equipmentList.observe(this) {
            mDeviceAdapter.submitList(it)
            // An empty or null result leaves itemCount at 0, which shows the empty group.
            if (mDeviceAdapter.itemCount == 0) {
                mViewBiding.groupEmpty.visibility = View.VISIBLE
            } else {
                mViewBiding.groupEmpty.visibility = View.GONE
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.ivBack.setOnClickListener { finish() }
        mViewBiding.rvBound.apply {
            layoutManager = LinearLayoutManager(this@DeviceActivity)
            mDeviceAdapter = DeviceAdapter()
            adapter = mDeviceAdapter
            // The extra carries the tapped Record itself, so Record must be a type that putExtra
            // accepts.
            mDeviceAdapter.setOnItemClickListener { _, _, i ->
                startActivity(
                    Intent(this@DeviceActivity, DeviceInfoActivity::class.java)
                        .putExtra("equipmentRecord", mDeviceAdapter.getItem(i))
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks again on each resume, so the list reloads after returning from the detail screen.
        mViewModel.equipmentList(PaggingRequestBody(pageNum = 1, pageSize = 9999))
    }

    override fun getViewBiding(): ActivityDeviceBinding {
        return ActivityDeviceBinding.inflate(layoutInflater)
    }
}
