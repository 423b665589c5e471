/*
 * Pairs a command and BLE address with a start time and mutable retry count.
 */
package com.android.ddat.device.entity

data class WaitingPoolEntity(
    val bleAddress: String,
    val command: String,
    val startTimeStamp: Long,
    var retryTime: Int = 0,
    val needPassword: Boolean = true
)
