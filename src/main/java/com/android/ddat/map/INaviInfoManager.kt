/*
 * Declares navigation state kept per device, with every call keyed by device id. getCurrentMode
 * reports one of the three companion constants for a device: MODE_DEFAULT, MODE_NAVI or
 * MODE_SPEED. Entering navi or speed mode takes the device's colour inversion type, which
 * getColorInvertType reads back.
 */
package com.android.ddat.map

import android.content.Context
import com.android.ddat.navi.export.DTNaviIconType

interface INaviInfoManager {
    val lastNaviDeviceId: String?

    fun startNaviActivity(
        context: Context,
        deviceId: String,
        deviceColorInvertType: Int
    )

    fun leaveNaviPage(deviceId: String)
    fun enterNaviMode(deviceId: String, deviceColorInvertType: Int)

    fun updateInSpeedMode(deviceId: String)
    fun enterSpeedMode(deviceId: String, deviceColorInvertType: Int)
    fun exit(deviceId: String)
    fun exitWithJudge(deviceId: String)

    /**
     * iconType and distance are nullable, so an update may carry neither.
     */
    fun onNaviInfoChanged(
        deviceId: String,
        deviceColorInvertType: Int,
        iconType: DTNaviIconType?,
        distance: Float?
    )

    fun getColorInvertType(deviceId: String): Int

    fun isSpeedMode(deviceId: String): Boolean

    fun getCurrentMode(deviceId: String): Int
    companion object {
        const val MODE_DEFAULT = -1
        const val MODE_NAVI = 0
        const val MODE_SPEED = 1
    }
}
