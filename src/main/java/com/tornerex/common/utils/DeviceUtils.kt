/*
 * Reads the app's own version name from the package manager, giving null when its package lookup
 * fails.
 */
package com.tornerex.common.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 设备与应用信息
 */
object DeviceUtils {

    /**
     * 应用版本名；读不到包信息时为 null
     */
    fun getVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
