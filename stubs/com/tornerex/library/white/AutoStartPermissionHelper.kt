// Stand-in for the auto-start permission helper (AutoStarter, repackaged into the app's library; not served):
// opens the system's page of this app's settings, where the user allows it to start in the background.
package com.tornerex.library.white

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class AutoStartPermissionHelper private constructor() {

    /** Opens the app's settings page when [open] is set; false when no page can take the request. */
    fun getAutoStartPermission(context: Context, open: Boolean): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (intent.resolveActivity(context.packageManager) == null) return false
        if (open) context.startActivity(intent)
        return true
    }

    companion object {
        private val instance = AutoStartPermissionHelper()

        fun getInstance(): AutoStartPermissionHelper = instance
    }
}
