/*
 * Lets the user turn automatic order taking on or off and, while it is on, shows the permission
 * rows that help keep the app running in the background. The switch state lives in the
 * IAdTaskQueueManager service fetched through DRouter: initData copies it into the switch, and the
 * switch listener writes every change back. initData also reads the battery whitelist status from
 * PowerManager once, so the button's label and enabled state reflect that moment only. Both
 * setting buttons open system or helper screens and report through a toast service, also fetched
 * from DRouter.
 */
package com.android.ddat.task.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings

import com.android.ddat.library.ui.R
import com.android.ddat.task.databinding.ActivityAdTaskInfoSettingBinding
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.white.AutoStartPermissionHelper

import com.didi.drouter.api.DRouter

class AdTaskInfoSettingActivity : BaseActivity<ActivityAdTaskInfoSettingBinding>() {
    private val mViewModel: AdTaskInfoSettingViewModel by lazy {
        getViewModel(AdTaskInfoSettingViewModel::class.java)
    }

    /**
     * True only while initData copies the stored state into the switch, so the listener can tell
     * that programmatic set from a user tap.
     */
    private var isRefill = false

    override fun initData() {
        initObserver()
        mViewModel.getUserIncomeInfo()
        // isRefill keeps the switch listener from showing the permission views while the saved state is restored
        isRefill = true
        val autoOrderState =
            (DRouter.build(IAdTaskQueueManager::class.java).getService() as IAdTaskQueueManager).autoOrderState()
        // Setting isChecked fires the listener only if the value actually changes; the listener
        // then writes the same state back to the queue manager and hides the permission rows.
        mViewBiding.switchAutoGetOrder.isChecked = autoOrderState
        isRefill = false
        // When the app is already whitelisted, the button is disabled with the other drawable
        // because there is nothing left to grant.
        if (checkIgnoreBatteryOptimizations()) {
            mViewBiding.tvBatteryOptContentSetting.text = "已关闭"
            mViewBiding.tvBatteryOptContentSetting.isEnabled = false
            mViewBiding.tvBatteryOptContentSetting.setBackgroundResource(R.drawable.ui_shape_r14_f5f5f8)
        } else {
            mViewBiding.tvBatteryOptContentSetting.text = "去设置"
            mViewBiding.tvBatteryOptContentSetting.isEnabled = true
            mViewBiding.tvBatteryOptContentSetting.setBackgroundResource(R.drawable.ui_shape_r14_ffd336)
        }
        // Final visibility is decided here from the stored state, whatever the listener did during
        // the restore.
        if (autoOrderState) {
            showPermissionViews()
        } else {
            hidePermissionViews()
        }
    }

    /**
     * Checked fresh on each call, so a click made after the user grants the exemption sees the new
     * status even though the button label was not updated.
     */
    private fun checkIgnoreBatteryOptimizations(): Boolean {
        // whether this package is on the battery optimization whitelist
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(packageName)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.switchAutoGetOrder.setOnCheckedChangeListener { _, isChecked ->
            val queueManager =
                DRouter.build(IAdTaskQueueManager::class.java).getService() as IAdTaskQueueManager
            queueManager.updateAutoOrderState(isChecked)
            // A user turning the switch on shows the rows; turning it off, or any change made
            // during the restore, hides them.
            if (isChecked && !isRefill) {
                showPermissionViews()
            } else {
                hidePermissionViews()
            }
        }
        mViewBiding.tvBatteryOptContentSetting.setOnClickListener {
            // If the app is not yet whitelisted, the per-package request dialog opens. The else
            // branch runs only while the button is still enabled, for example after the user
            // granted the exemption later, and opens the general list instead.
            if (!checkIgnoreBatteryOptimizations()) {
                openBatteryOptDialog()
            } else {
                jumpToBatteryOptSetting()
            }
        }

        mViewBiding.tvBackgroundStartContentSetting.setOnClickListener {
            // The toast is shown right away and does not wait for the result of the helper call.
            AutoStartPermissionHelper.getInstance().getAutoStartPermission(this@AdTaskInfoSettingActivity, true)
            showToast("若无法开启，请到设置中手动开启")
        }
    }

    private fun jumpToBatteryOptSetting() {
        // startActivity throws if no activity handles the action, and the catch then shows the
        // shorter manual-setup toast.
        try {
            val intentBOSetting = Intent()
            intentBOSetting.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            startActivity(intentBOSetting)
            showToast("若无法开启，请到设置中手动开启")
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("请到设置中手动开启")
        }
    }

    private fun openBatteryOptDialog() {
        try {
            val intentBO = Intent()
            intentBO.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            // This action needs a package: URI naming this app so that the system dialog targets
            // it.
            intentBO.data = Uri.parse("package:$packageName")
            startActivity(intentBO)
            showToast("若无法开启，请到设置中手动开启")
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("请到设置中手动开启")
        }
    }

    override fun getViewBiding(): ActivityAdTaskInfoSettingBinding {
        return ActivityAdTaskInfoSettingBinding.inflate(layoutInflater)
    }

    /**
     * Must cover the same views as showPermissionViews, so that toggling the switch leaves no row
     * behind.
     */
    private fun hidePermissionViews() {
        mViewBiding.vLineOne.hide()
        mViewBiding.tvPermissionTips.hide()
        mViewBiding.tvBatteryOptTitle.hide()
        mViewBiding.tvBatteryOptContent.hide()
        mViewBiding.tvBatteryOptContentSetting.hide()
        mViewBiding.tvBackgroundStartTitle.hide()
        mViewBiding.tvBackgroundStartContent.hide()
        mViewBiding.tvBackgroundStartContentSetting.hide()
        mViewBiding.tvBatterySaveModeTitle.hide()
        mViewBiding.tvBatterySaveModeContent.hide()
        mViewBiding.vLineTwo.hide()
    }

    private fun showPermissionViews() {
        mViewBiding.vLineOne.show()
        mViewBiding.tvPermissionTips.show()
        mViewBiding.tvBatteryOptTitle.show()
        mViewBiding.tvBatteryOptContent.show()
        mViewBiding.tvBatteryOptContentSetting.show()
        mViewBiding.tvBackgroundStartTitle.show()
        mViewBiding.tvBackgroundStartContent.show()
        mViewBiding.tvBackgroundStartContentSetting.show()
        mViewBiding.tvBatterySaveModeTitle.show()
        mViewBiding.tvBatterySaveModeContent.show()
        mViewBiding.vLineTwo.show()
    }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }

    private fun initObserver() {

    }
}
