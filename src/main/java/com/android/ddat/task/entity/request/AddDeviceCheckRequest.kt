/*
 * Holds three required, non-null strings that identify a device check by device, partner and type.
 */
package com.android.ddat.task.entity.request

data class AddDeviceCheckRequest(
	val deviceId: String,
	val partnerId: String,
	val type: String

)
