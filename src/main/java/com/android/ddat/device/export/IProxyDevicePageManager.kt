/*
 * Opens the device-info and visualizer screens for a given DeviceEntity from a Context, and passes
 * a needToUpgrade flag to the info screen.
 */
package com.android.ddat.device.export

import android.content.Context
import tornerex.brileren.data.bean.database.DeviceEntity

interface IProxyDevicePageManager {
    fun startDeviceInfoActivity(context: Context,deviceEntity: DeviceEntity,needToUpgrade: Boolean)

    fun  startVisualizerActivity(context: Context,deviceEntity: DeviceEntity)
}
