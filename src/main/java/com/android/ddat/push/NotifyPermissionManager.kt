/*
 * Checks and requests the right to post notifications, choosing the mechanism by Android version.
 * From API 33 (TIRAMISU) the POST_NOTIFICATIONS runtime permission decides. On older versions only
 * the app-level switch from NotificationManagerCompat is read. When the Fragment variant finds
 * notifications off, it either runs a runtime request through XXPermissions and opens the system
 * app-details settings page if the request is not fully granted, or goes straight to that page on
 * older versions.
 */
package com.android.ddat.push

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.pushexport.INotifyPermissionManager
import com.tornerex.common.permission.PermissionInterceptor
import com.didi.drouter.annotation.Service

import com.didi.drouter.api.DRouter

import com.hjq.permissions.XXPermissions

@Service(function = [INotifyPermissionManager::class])
class NotifyPermissionManager : INotifyPermissionManager {
    override fun checkAndRequestNotifyPermission(context: Activity) {
    }

    /**
     * 打开应用的通知设置
     */
    private fun gotoNotifyPermissionSetting(context: Context) {
        val intent = Intent()
        // NEW_TASK lets the settings screen be started from a non-Activity Context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI scopes the details screen to this app, e.g. package:<packageName>.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    /**
     * 是否打开了应用的通知权限
     */
    override fun isOpenNotifyPermission(context: Context): Boolean {
        // Only reads state and requests nothing; e.g. on API 32 the result is just
        // areNotificationsEnabled().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        } else {
            val notification = NotificationManagerCompat.from(context)
            val isEnabled: Boolean = notification.areNotificationsEnabled()
            if (isEnabled) {
                return true
            }
        }
        return false
    }

    private fun showOpenNotifyPermissionDialog(context: Context) {
        // No dialog is shown: the call opens the system settings page directly.
        gotoNotifyPermissionSetting(context)
    }

    override fun checkAndRequestNotifyPermission(context: Fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    context.requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val permissions = listOf(Manifest.permission.POST_NOTIFICATIONS)
                val request = XXPermissions.with(context.activity)
                request.permission(permissions)
                // The interceptor is built with the isSocial flag from IEnvConfig; what that flag
                // changes is decided inside PermissionInterceptor.
                request.interceptor(PermissionInterceptor(DRouter.build(IEnvConfig::class.java).getService().isSocial()))
                request.request { permissions, all ->
                    // 未全部授予时打开应用设置页
                    if (!all) {
                        showOpenNotifyPermissionDialog(context.requireContext())
                    }
                }
            }
        } else {
            val notification = NotificationManagerCompat.from(context.requireContext())
            val isEnabled: Boolean = notification.areNotificationsEnabled()
            // Below API 33 there is no runtime prompt, so a disabled switch can only be turned on
            // by the user in settings.
            if (!isEnabled) {
                showOpenNotifyPermissionDialog(context.requireContext())
            }
        }
    }
}
