/*
 * Implements the device navigation service that DRouter registers for IDevicePageManager, and
 * turns each call into an Intent for a device screen. Most entry points pass through one or both
 * gates before the Intent is built. startAfterCheckLogin runs its callback only for a logged-in
 * account. checkBluetoothPermission runs its callback only once the Bluetooth or location
 * permissions for the running Android version are held. When a permission is missing, a dialog
 * explains why, XXPermissions requests it, and a second dialog offers the app settings page if the
 * user refuses; the speech screen follows the same pattern with the microphone permission.
 */
package com.tornerex.brileren.ui.pagemanager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.content.ContextCompat
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.device.ui.group.DeviceGroupDetailActivity
import com.tornerex.common.permission.PermissionInterceptor
import com.tornerex.brileren.ui.device.animations.AddAnimationsActivity
import com.tornerex.brileren.ui.device.auth.DeviceAuthListActivity
import com.tornerex.brileren.ui.device.list.DeviceListActivity
import com.tornerex.brileren.ui.personal.connect.changepwd.DeviceChangpwdActivity
import com.tornerex.brileren.ui.speech.SpeechInteractiveABActivity
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.commondialog.HisignDialog.MessageDialogBuilder
import com.brileren.social.R
import com.didi.drouter.annotation.Service
import app.network.ResponseHelper
import com.hjq.permissions.XXPermissions
import com.didi.drouter.api.DRouter

/**
 * Registered with DRouter under IDevicePageManager, so callers obtain it through
 * DRouter.build(IDevicePageManager::class.java).getService(); the class has no fields, so every
 * call stands alone.
 */
@Service(function = [IDevicePageManager::class])
class DevicePageManager : IDevicePageManager {
    override fun startDeviceListActivity(context: Context) {
        // Passes false as the filter flag.
        startDeviceListActivity(context, false)
    }

    override fun startDeviceListActivity(context: Context, filterNotAdDevice: Boolean) {
        // Login is checked before Bluetooth permission, so a logged-out user goes straight to
        // login without any permission dialog; both gates must pass for the list to open.
        startAfterCheckLogin(context) {
            checkBluetoothPermission(context) {
                val intent = Intent(context, DeviceListActivity::class.java)
                // The flag travels under the key INTENT_KEY_FILTER_DEVICE, which
                // DeviceListActivity has to read back under the same key.
                intent.putExtra("INTENT_KEY_FILTER_DEVICE", filterNotAdDevice)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Unlike the other start methods, this one only builds and returns the Intent, with no login
     * or permission check; the caller decides how to launch it.
     */
    override fun startChooseAnimActivity(
        context: Context, width: Int, height: Int, deviceIdList: List<String>,
        groupId: String?, groupHashId: String?, position: Int
    ): Intent {
        val intent = Intent(context, AddAnimationsActivity::class.java)
        // The list is copied into an ArrayList because putStringArrayListExtra accepts only an
        // ArrayList, not a List.
        val deviceList = ArrayList<String>()
        deviceList.addAll(deviceIdList)
        // PIXEL puts height first, so height 16 and width 64 give "16x64". A null groupId or
        // groupHashId is stored as a null extra.
        intent.putExtra("from", "deviceDetail")
            .putExtra("WIDTH", width)
            .putExtra("HEIGHT", height)
            .putExtra("PIXEL", height.toString() + "x" + width)
            .putStringArrayListExtra("DEVICE_ID_LIST", deviceList)
            .putExtra("GROUP_ID", groupId)
            .putExtra("GROUP_ID_HASH", groupHashId)
            .putExtra("INDEX", position)
        return intent
    }

    override fun startDeviceGroupDetailActivity(context: Context, groupId: Long, requestCode: Int) {
        // Here the Bluetooth gate runs before the login gate, the reverse of
        // startDeviceListActivity, so a logged-out user can see permission dialogs before being
        // sent to login.
        checkBluetoothPermission(context) {
            startAfterCheckLogin(context) {
                val intent = Intent(context, DeviceGroupDetailActivity::class.java)
                intent.putExtra("GROUP_ID", groupId)
                // startActivityForResult exists only on Activity. Any other context launches
                // without a result and needs FLAG_ACTIVITY_NEW_TASK because it has no task of its
                // own, so requestCode is ignored in that case.
                if (context is Activity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
        }
    }

    override fun startChangeDevicePasswordActivity(
        context: Context,
        name: String,
        address: String,
        deviceId: String
    ) {
        // ResponseHelper.createIntentWithExtra builds the Intent with the name extra, and address
        // and deviceId are added on top; no login or permission gate applies to this screen.
        val intent = ResponseHelper.createIntentWithExtra(context, DeviceChangpwdActivity::class.java, "name", name )
        intent.putExtra("address", address)
        intent.putExtra("deviceId", deviceId)
        context.startActivity(intent)
    }

    override fun startDeviceAuthListActivity(context: Context) {
        context.startActivity(Intent(context, DeviceAuthListActivity::class.java))
    }

    override fun startSpeechInteractiveActivity(
        context: Context,
        bleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
        deviceSType: String
    ) {
        // The microphone permission is checked first, and the login gate runs later inside
        // realStartSpeechInteractiveActivity, so a logged-out user may be asked for the microphone
        // before being sent to login.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            realStartSpeechInteractiveActivity(context, bleAddress, deviceWidth, deviceHeight, deviceSType)
        } else {
            val message = R.string.mic_permissions_nice
            // The first dialog explains the need: cancel only dismisses it, and turn_on starts the
            // runtime request.
            MessageDialogBuilder(context)
                    .setMessage(message)
                .addAction(R.string.cancel) { cancel: HisignDialog, _: Int -> cancel.dismiss() }
                .addAction(
                    R.string.turn_on
                ) { dialog, _ ->
                    val ids: MutableList<String> = ArrayList()
                    ids.add(Manifest.permission.RECORD_AUDIO)
                    if (!ids.isEmpty()) {
                        val permissionRequest = XXPermissions.with(context)
                        permissionRequest.permission(ids)
                        // The interceptor receives the flag returned by IEnvConfig.isSocial(),
                        // which is looked up again on every request.
                        permissionRequest.interceptor(
                            PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
                        // all is true only when every requested permission was granted. Otherwise
                        // the hint dialog's commit action opens app settings, and returning from
                        // there does not resume the launch.
                        permissionRequest.request { _, all ->
                            if (all) {
                                realStartSpeechInteractiveActivity(context, bleAddress, deviceWidth, deviceHeight, deviceSType)
                            } else {
                                MessageDialogBuilder(context)
                                        .setMessage(R.string.mic_permissions_hint)
                                    .addAction(R.string.cancel) { cancel: HisignDialog, _: Int -> cancel.dismiss() }
                                    .addAction(R.string.commit) { _: HisignDialog, _: Int -> openAppSettings(context) }
                                    .show()
                            }
                        }
                    }
                }.show()
        }
    }

    /**
     * This shared gate runs callback synchronously when an account is logged in. Otherwise it
     * opens the login page and drops callback, so the requested page is not opened by a later
     * login.
     */
    private fun startAfterCheckLogin(
        context: Context,
        callback: () -> Unit
    ) {
        if (!DRouter.build(IAccountInfoManager::class.java).getService().isLogin()) {
            DRouter.build(IUserInfoPageManager::class.java).getService().startLoginActivity(context)
            return
        }
        callback()
    }

    private fun checkBluetoothPermission(context: Context, callback: () -> Unit) {
        // On Android S and later, all three Bluetooth runtime permissions must be granted; below
        // S, fine and coarse location are required instead. If any one of them is missing, the
        // flow falls through to the explanation dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_ADVERTISE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            callback()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            callback()
        } else {
            val message = R.string.ble_permissions_nice
            MessageDialogBuilder(context)
                    .setMessage(message)
                .addAction(R.string.cancel) { cancel: HisignDialog, _: Int -> cancel.dismiss() }
                .addAction(
                    R.string.commit
                ) { dialog, _ ->
                    val ids: MutableList<String> =
                        ArrayList()
                    // On S and later, the request also asks for both location permissions, even
                    // though the check above does not require them. The callback after this
                    // request therefore needs all five permissions granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        ids.add(Manifest.permission.BLUETOOTH_CONNECT)
                        ids.add(Manifest.permission.BLUETOOTH_SCAN)
                        ids.add(Manifest.permission.BLUETOOTH_ADVERTISE)
                        ids.add(Manifest.permission.ACCESS_FINE_LOCATION)
                        ids.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    } else {
                        ids.add(Manifest.permission.ACCESS_FINE_LOCATION)
                        ids.add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    }
                    if (!ids.isEmpty()) {
                        val permissionRequest = XXPermissions.with(context)
                        permissionRequest.permission(ids)
                        permissionRequest.interceptor(
                            PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
                        // callback runs only when every requested permission was granted; a
                        // partial grant shows the hint dialog instead.
                        permissionRequest.request { _, all ->
                            if (all) {
                                callback()
                            } else {
                                MessageDialogBuilder(context)
                                        .setMessage(R.string.ble_permissions_hint)
                                    .addAction(R.string.cancel) { cancel: HisignDialog, _: Int -> cancel.dismiss() }
                                    .addAction(R.string.commit) { _: HisignDialog, _: Int -> openAppSettings(context) }
                                    .show()
                            }
                        }
                    }
                }.show()
        }
    }

    // Opens the system settings page of this app so the user can grant the permission manually
    private fun openAppSettings(context: Context) {
        // This action string equals Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the package:
        // URI selects this app's own entry.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intent)
    }

    /**
     * This is the last step of the speech flow, reached only once the microphone permission is
     * held, and it still requires login. The extra keys must match what
     * SpeechInteractiveABActivity reads.
     */
    private fun realStartSpeechInteractiveActivity(
        context: Context,
        bleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
        deviceSType: String
    ) {
        startAfterCheckLogin(context) {
            val intent = Intent(context, SpeechInteractiveABActivity::class.java)
            intent.putExtra("DEVICE_BLE_ADDRESS", bleAddress)
            intent.putExtra("DEVICE_WIDTH", deviceWidth)
            intent.putExtra("DEVICE_HEIGHT", deviceHeight)
            intent.putExtra("DEVICE_S_TYPE", deviceSType)
            context.startActivity(intent)
        }
    }
}
