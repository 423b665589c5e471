/*
 * Groups reply code strings into two lookup sets, so a reply can be checked with contains. The
 * JvmName annotation exposes these top-level values to Java as static members of DeviceCommandKt.
 */
@file:JvmName("DeviceCommandKt")

package com.android.ddat.device.command

import androidx.collection.ArraySet

val NEED_INTERCEPTED_RESPONSE_CODE_SET = ArraySet<String>().apply {
    add(DeviceResponseCode.CODE_8_BRIGHT_SCREEN)
    add(DeviceResponseCode.CODE_9_RESTING_SCREEN)
    add(DeviceResponseCode.CODE_12_PLAY_FILE)
    add(DeviceResponseCode.CODE_30_VISUALIZER_OPEN)
    add(DeviceResponseCode.CODE_32_VISUALIZER_CLOSE)
    add(DeviceResponseCode.CODE_70_LAST_ONE)
    add(DeviceResponseCode.CODE_80_NEXT_ONE)
    add(DeviceResponseCode.CODE_100_RECEIVE_START_SUCCESS)
    // #code:110 is also the value of CODE_110_FILE_RECEIVER_START_SUCCESS, so that reply matches
    // this set under either name.
    add(DeviceResponseCode.CODE_110_RECEIVE_5A_SUCCESS)
}

val FILE_RECEIVE_RESPONSE_CODE_SET = ArraySet<String>().apply {
    add(DeviceResponseCode.CODE_199_FILE_RECEIVER_TIMEOUT)
    add(DeviceResponseCode.CODE_299_FILE_RECEIVER_TOO_LARGE_ERROR)
    add(DeviceResponseCode.CODE_399_FILE_RECEIVER_WH_ERROR)
    add(DeviceResponseCode.CODE_799_FILE_RECEIVER_ENCODE_ERROR)
    add(DeviceResponseCode.CODE_999_FILE_RECEIVER_STORAGE_ERROR)
}
