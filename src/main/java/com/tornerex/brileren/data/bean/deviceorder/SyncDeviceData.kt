/*
 * Groups one device's id with its bright, circleTimes, loopMode and playListIndex values, all
 * read-only once built.
 */
package com.tornerex.brileren.data.bean.deviceorder

data class SyncDeviceData(val deviceId: String,
                          val bright: Int,
                          val circleTimes: Int,
                          val loopMode: Int,
                          val playListIndex: Int)
