/*
 * DRouter service that opens device pages for other modules. The visualizer needs microphone
 * access, so its request first goes through a permission check. If the permission is missing, an
 * explanation dialog is shown. Confirming it starts an XXPermissions request, and if that is
 * refused, a second dialog offers the app's settings page. The device info page opens directly
 * with its extras.
 */
package com.tornerex.brileren.ui.device

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import tornerex.brileren.data.bean.database.DeviceEntity

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.export.IProxyDevicePageManager
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.brileren.ui.device.detail.VisualizerActivity
import com.tornerex.brileren.ui.device.info.DeviceInfoActivity
import com.tornerex.library.commondialog.HisignDialog
import com.brileren.social.R
import com.didi.drouter.annotation.Service

import com.hjq.permissions.XXPermissions

import com.didi.drouter.api.DRouter

/**
 * Registration lets callers obtain this class through
 * DRouter.build(IProxyDevicePageManager::class.java).getService().
 */
@Service(function = [IProxyDevicePageManager::class])
class ProxyDevicePageManager : IProxyDevicePageManager {
    override fun startVisualizerActivity(context: Context, deviceEntity: DeviceEntity) {
        checkAudioPermission(context, deviceEntity)
    }

    private fun checkAudioPermission(context: Context, deviceEntity: DeviceEntity) {
        val checkResult =
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        if (checkResult) {
            realStartVisualizerActivity(context, deviceEntity)
        } else {
            // Cancel has an empty handler, so declining only closes the dialog and the visualizer
            // is not opened.
            HisignDialog.MessageDialogBuilder(context)
                .setMessage(R.string.mic_permissions)
                .addAction(
                    R.string.cancel
                ) { dialog, code ->
                }
                .addAction(
                    R.string.commit
                ) { dialog, code ->
                    requestAudioPermission(context, deviceEntity)
                }
                .show()
        }
    }

    private fun requestAudioPermission(context: Context, deviceEntity: DeviceEntity) {
        val permissions = listOf(Manifest.permission.RECORD_AUDIO)
        // The cast means callers must pass a FragmentActivity; any other Context throws
        // ClassCastException.
        val permissionRequest = XXPermissions.with(context as FragmentActivity)
        permissionRequest.interceptor(
            PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
        permissionRequest.permission(permissions)
        // Only allGranted decides the outcome; grantedList is ignored, so any refusal leads to the
        // settings dialog.
        permissionRequest.request { grantedList, allGranted ->
            if (allGranted) {
                realStartVisualizerActivity(context, deviceEntity)
            } else {
                // 未授予全部权限
                HisignDialog.MessageDialogBuilder(context)
                    .setMessage(R.string.mic_permissions)
                    .addAction(
                        R.string.cancel
                    ) { dialog, which ->
                    }
                    .addAction(
                        R.string.commit
                    ) { dialog, which ->
                        openAppSettings(context)
                    }
                    .show()
            }
        }
    }

    private fun openAppSettings(context: Context) {
        // This action string opens the system app details page, and the package URI selects this
        // app.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.parse("package:" + (context as FragmentActivity).packageName)
        context.startActivity(intent)
    }

    private fun realStartVisualizerActivity(context: Context, deviceEntity: DeviceEntity) {
        val intent = Intent(context, VisualizerActivity::class.java)
        // DeviceEntity must be Parcelable or Serializable for putExtra to accept it, and the
        // receiving side must read the same key.
        intent.putExtra("deviceEntity",deviceEntity)
        context.startActivity(intent)
    }

    override fun startDeviceInfoActivity(
        context: Context,
        deviceEntity: DeviceEntity,
        needToUpgrade: Boolean
    ) {
        val intent = Intent(context, DeviceInfoActivity::class.java)
        // Both extras travel on one intent; needToUpgrade is sent as a plain boolean.
        intent.putExtra("deviceEntity",deviceEntity).putExtra("needToUpgrade",needToUpgrade)
        context.startActivity(intent)
    }
}
