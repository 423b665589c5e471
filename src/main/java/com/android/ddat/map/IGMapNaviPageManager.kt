/*
 * Declares one call that opens a navigation screen for a device, given its colour inversion type.
 */
package com.android.ddat.map

import android.content.Context

interface IGMapNaviPageManager {
    fun startGMapNaviActivity(context: Context, deviceId: String, deviceColorInvertType: Int)
}
