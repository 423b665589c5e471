/*
 * Shows the user's devices as a list. A MultiTypeAdapter draws the rows from mDeviceItems through
 * DeviceAuthEntityViewBinder, and this activity is passed to that binder as its listener. initData
 * attaches the observers and then asks the view model for the device list. Each list the LiveData
 * sends replaces the rows, and an empty list shows the empty view, whose button asks again. The
 * rules dialog opens from a row click: it uses rules already held, or requests them and waits for
 * the rules observer, with mRulesRequested linking the two steps.
 */
package com.tornerex.brileren.ui.device.auth

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.brileren.databinding.ActivityDeviceAuthListBinding
import com.tornerex.brileren.ui.device.entity.DeviceManageEntity
import com.tornerex.library.commondialog.HisignDialog
import com.drakeet.multitype.MultiTypeAdapter
import com.brileren.social.R

class DeviceAuthListActivity : BaseActivity<ActivityDeviceAuthListBinding>(), DeviceAuthEntityViewBinder.IOnDeviceAuthListener {
    /**
     * This same list object is set as the adapter's items, so rows change only by editing it in
     * place and then notifying the adapter. Assigning a new list to this field would leave the
     * adapter drawing the old one.
     */
    private val mDeviceItems by lazy { arrayListOf<DeviceManageEntity>() }
    /**
     * Built on first use in initView, and registers this activity as the listener for clicks
     * inside each device row.
     */
    private val mDeviceAdapter by lazy {
        MultiTypeAdapter().apply {
            register(
                DeviceManageEntity::class.java,
                DeviceAuthEntityViewBinder(this@DeviceAuthListActivity)
            )
            items = mDeviceItems
        }
    }
    private val mDeviceAuthListViewModel by lazy { getViewModel(DeviceAuthListViewModel::class.java) }
    /**
     * Set only by a click that finds no rules yet. This way the rules observer opens the dialog
     * only in answer to such a click, not whenever rules arrive.
     */
    private var mRulesRequested = false

    private fun initObserver() {
        mDeviceAuthListViewModel.deviceListLiveData.observe(this) {
            // An empty result clears the rows already in mDeviceItems, shows the empty view and
            // returns.
            if (it.isEmpty()) {
                mDeviceItems.clear()
                mDeviceAdapter.notifyDataSetChanged()
                mViewBiding.emptyView.showNormal()
                return@observe
            }
            // A non-empty result replaces the whole list and rebinds every row. It also does not
            // hide the empty view here.
            mDeviceItems.clear()
            mDeviceItems.addAll(it)
            mDeviceAdapter.notifyDataSetChanged()
        }
        mDeviceAuthListViewModel.rules.observe(this) {
            // An emission with null or empty text leaves the flag set, so the next non-empty value
            // still opens the dialog. The flag is cleared before showing so a later emission does
            // not open it again.
            if (mRulesRequested && !it.isNullOrEmpty()) {
                mRulesRequested = false
                showRules(it)
            }
        }
    }

    private fun onDeviceAuthStateChange(deviceNUmber: String, deviceAuthStateFromHardware: Int) {
        mDeviceItems.filter { it.device.ID == deviceNUmber }
    }

    /**
     * 提交成功后，将对应设备的认证状态更新为审核中
     */
    private fun onDeviceSubmitSuccess(deviceNUmber: String) {
        // indexOfFirst gives -1 when no row has this ID, and then nothing changes. Otherwise the
        // entity is changed in place and only that row is redrawn.
        val index = mDeviceItems.indexOfFirst { it.device.ID == deviceNUmber }
        if (index >= 0) {
            mDeviceItems[index].device.authenticationStatus ="in_auth"
            mDeviceAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Builds a message dialog holding the rules text, with one action whose click just dismisses
     * it.
     */
    private fun showRules(content: String) {
        HisignDialog.MessageDialogBuilder(this@DeviceAuthListActivity)
            .setMessage(content)
            .addAction(
                0, "\u6211\u77e5\u9053\u4e86", 0
            ) { dialog, _ ->
                dialog?.dismiss()
            }
            .show()
    }

    override fun initData() {
        initObserver()
        mDeviceAuthListViewModel.getDeviceList()
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.rvDeviceAuthList.layoutManager = LinearLayoutManager(this)
        mViewBiding.rvDeviceAuthList.adapter = mDeviceAdapter
        mViewBiding.emptyView.setEmptyTips(
            getString(R.string.device_has_not_devices)
        )
        // The retry button sends the same request again; its result comes back through the device
        // list observer.
        mViewBiding.emptyView.setOnButtonClickListener { mDeviceAuthListViewModel.getDeviceList() }
    }

    override fun onClickUseDuringRules() {
        val rules = mDeviceAuthListViewModel.rules.value
        // With no rules held yet, this click asks the view model for them; the dialog opens
        // once non-empty text arrives.
        if (rules.isNullOrEmpty()) {
            mRulesRequested = true
            mDeviceAuthListViewModel.getRules()
        } else {
            showRules(rules)
        }
    }

    override fun getViewBiding(): ActivityDeviceAuthListBinding {
        return ActivityDeviceAuthListBinding.inflate(layoutInflater)
    }
}
