package com.android.ddat.pushexport

import android.content.Context
import com.android.ddat.pushexport.entity.LaunchActionResultCallback
import com.android.ddat.pushexport.entity.NotificationEntity

/**
 * Contract for acting on a tapped notification, whose entity may be null; it reports whether the
 * tap was handled and whether to retry.
 */
interface ILaunchActionHandler {
    fun onClickNotification(
        context: Context,
        notificationEntity: NotificationEntity?,
    ): LaunchActionResultCallback
}
