/*
 * Contract for push SDK setup; both option getters return Any?, so callers must cast them to the
 * SDK types.
 */
package com.android.ddat.pushexport

import android.content.Context

interface IPushSdkManager {

    fun init(context: Context)

    fun getMixPushOptions(): Any?

    fun getStatusBarNotificationConfig(): Any?
}
