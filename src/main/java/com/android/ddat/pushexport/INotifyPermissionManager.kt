/*
 * Contract for checking whether notification permission is granted, and for checking and
 * requesting it from an Activity or a Fragment.
 */
package com.android.ddat.pushexport

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment

interface INotifyPermissionManager {
    fun isOpenNotifyPermission(context: Context): Boolean

    fun checkAndRequestNotifyPermission(context: Activity)

    fun checkAndRequestNotifyPermission(context: Fragment)
}
