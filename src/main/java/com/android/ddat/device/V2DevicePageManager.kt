/*
 * Opens the device screens and builds the device authorization tips dialog, and is registered with
 * DRouter as the IV2DevicePageManager implementation so other modules look it up by that
 * interface. The scan-and-connect screen opens only after a runtime permission request, while the
 * other entry points build and start their intents directly. Data reaches the screens as extras
 * under plain string keys, which the receiving screens must read back with the same literals.
 */
package com.android.ddat.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.fragment.app.DialogFragment
import com.hjq.permissions.XXPermissions
import app.network.ResponseHelper
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.export.IV2DevicePageManager
import com.android.ddat.device.ui.auth.DeviceAuthTipsDialogFragment
import com.android.ddat.device.ui.auth.TakePhotoForAuthActivity
import com.android.ddat.device.ui.detail.BleDeviceDetailActivity
import com.tornerex.common.permission.PermissionInterceptor
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IV2DevicePageManager::class])
class V2DevicePageManager:IV2DevicePageManager {

    override fun startScanConnectActivity(context: Context, requestCode: Int) {
        val permissions = mutableListOf<String>()
        // API 31 added separate Bluetooth scan, advertise and connect runtime permissions; before
        // that, Bluetooth scanning needs location permission instead.
        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add("android.permission.BLUETOOTH_SCAN")
            permissions.add("android.permission.BLUETOOTH_ADVERTISE")
            permissions.add("android.permission.BLUETOOTH_CONNECT")
        } else {
            permissions.add("android.permission.ACCESS_COARSE_LOCATION")
            permissions.add("android.permission.ACCESS_FINE_LOCATION")
        }
        val request = XXPermissions.with(context)
        request.permission(permissions)
        request.interceptor(PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
        // Opens the screen only when every requested permission is granted; any denial ends the
        // flow here without further action.
        request.request { _, allGranted ->
            if (allGranted) {
                realStartScanConnectActivity(context, requestCode)
            }
        }
    }

    private fun realStartScanConnectActivity(context: Context, requestCode: Int) {
        // If context is not an Activity the safe cast yields null and no screen starts.
        val intent = Intent(context, com.android.ddat.device.ui.connect.BleDeviceScanConnectV2Activity::class.java)
        (context as? Activity)?.startActivityForResult(intent, requestCode)
    }

    override fun startDeviceDetailActivity(context: Context, deviceEntity: DeviceEntity?, requestCode: Int) {
        val intent = Intent(context, BleDeviceDetailActivity::class.java)
        intent.putExtra("deviceEntity", deviceEntity)
        // CLEAR_TOP with SINGLE_TOP reuses an existing detail screen in the task, removing the
        // screens above it and delivering the new intent, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        } else {
            // A non-Activity context needs NEW_TASK to start an activity; requestCode is unused on
            // this path, so no result returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun startDeviceDetailActivityForAuth(context: Context, deviceEntity: DeviceEntity?) {
        val intent = Intent(context, BleDeviceDetailActivity::class.java)
        intent.putExtra("deviceEntity", deviceEntity)
        // Launched without a request code, so no result returns; the fromSource extra is what
        // distinguishes this launch from startDeviceDetailActivity.
        intent.putExtra("fromSource", "fromSourceAuth")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }

    override fun getDeviceAuthTipsDialogFragment(
        deviceNumber: String,
        deviceExportEntity: DeviceEntity?,
        authTipsType: Int
    ): DialogFragment {
        return DeviceAuthTipsDialogFragment.getInstance(deviceNumber, deviceExportEntity, authTipsType)
    }

    override fun startTakePhotoForAuthActivity(context: Context, deviceNumber: String, deviceEntity: DeviceEntity?) {
        val intent = ResponseHelper.createIntentWithExtra(
            context, TakePhotoForAuthActivity::class.java,
            "DEVICE_NUMBER", deviceNumber
        )
        intent.putExtra("DEVICE_EXPORT_ENTITY", deviceEntity)
        context.startActivity(intent)
    }
}
