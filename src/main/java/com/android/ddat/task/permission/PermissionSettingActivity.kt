/*
 * Shows a settings screen that reports whether the app is exempt from battery optimization, and
 * lets the user request that exemption or open auto-start settings. The battery check uses the
 * power manager's exemption list. From Android P on, it also requires the app not to be
 * background-restricted. initData uses that check to set the button's label, enabled state and
 * background. The click handler runs the same check to choose between the per-app exemption
 * request and the system-wide optimization list. Toasts go through an IToast service resolved by
 * DRouter.
 */
package com.android.ddat.task.permission

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings

import com.android.ddat.library.ui.R.drawable
import com.android.ddat.task.databinding.TaskActivityPermissionSettingBinding
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.white.AutoStartPermissionHelper

import com.didi.drouter.api.DRouter

/**
 * Description : 权限页面
 */
class PermissionSettingActivity :
    BaseActivity<TaskActivityPermissionSettingBinding>() {

    override fun getViewBiding(): TaskActivityPermissionSettingBinding {
        return TaskActivityPermissionSettingBinding.inflate(layoutInflater)
    }

    override fun initData() {
        // When the check passes, the button is disabled and shows a done label. Otherwise it stays
        // enabled and invites the user to act.
        if (checkIgnoreBatteryOptimizations()) {
            mViewBiding.tvBatteryOptContentSetting.text = "已关闭"
            mViewBiding.tvBatteryOptContentSetting.isEnabled = false
            mViewBiding.tvBatteryOptContentSetting.setBackgroundResource(drawable.ui_shape_r14_f5f5f8)
        } else {
            mViewBiding.tvBatteryOptContentSetting.text = "去设置"
            mViewBiding.tvBatteryOptContentSetting.isEnabled = true
            mViewBiding.tvBatteryOptContentSetting.setBackgroundResource(drawable.ui_shape_r14_ffd336)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewBiding.tvBatteryOptContentSetting.setOnClickListener {
            // If the app is not exempt, ask for this package's exemption directly. If it is
            // exempt, open the general list instead.
            if (!checkIgnoreBatteryOptimizations()) {
                openBatteryOptDialog()
            } else {
                jumpToBatteryOptSetting()
            }
        }
        mViewBiding.tvBackgroundStartContentSetting.setOnClickListener {
            // The helper's outcome is not checked, so the hint toast appears on every tap.
            AutoStartPermissionHelper.getInstance().getAutoStartPermission(this, true)
            showToast("若无法开启，请到设置中手动开启")
        }
    }

    /**
     * 是否忽略了电池优化
     */
    private fun checkIgnoreBatteryOptimizations(): Boolean {
        // On P and later an app can be exempt yet still background-restricted by the user, so both
        // must hold. For example, exempt but restricted yields false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val powerManager =
                getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(packageName) &&
                !activityManager.isBackgroundRestricted
        } else {
            val powerManager =
                getSystemService(Context.POWER_SERVICE) as PowerManager
            powerManager.isIgnoringBatteryOptimizations(packageName)
        }
    }


    /**
     * 打开电池优化弹窗
     */
    @SuppressLint("BatteryLife")
    private fun openBatteryOptDialog() {
        try {
            // This action targets one app and needs a "package:<name>" URI. The catch covers
            // devices where no activity handles it.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:$packageName")
            startActivity(
                intent
            )
            // The toast is shown right after launching, not after the user answers.
            showToast("若无法开启，请到设置中手动开启")
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("请到设置中手动开启")
        }
    }

    /**
     * 跳转到电池优化界面
     */
    private fun jumpToBatteryOptSetting() {
        try {
            val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
            // This settings action opens the full list and takes no package URI.
            startActivity(
                intent
            )
            showToast("若无法开启，请到设置中手动开启")
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("请到设置中手动开启")
        }
    }

    /**
     * Each call looks up the IToast service through DRouter again instead of keeping a reference.
     */
    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

}
