/*
 * Plain holder of one device ID and four integer settings, with no defaults.
 */
package com.android.ddat.device.export.entity

data class SyncDeviceData(
    val deviceId:String,
    val bright:Int,
    val circleTimes:Int,
    val loopMode:Int,
    val playListIndex:Int
)
