/*
 * Pairs a device number with an integer page number and page size.
 */
package com.android.ddat.task.entity.request

data class DeviceDuringStatisticRequest(val deviceNumber: String, val pageNo: Int, val pageSize: Int)
