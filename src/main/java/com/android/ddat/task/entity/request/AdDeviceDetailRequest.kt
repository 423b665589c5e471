/*
 * Holds two optional identifiers, both null by default, for an ad device detail lookup.
 */
package com.android.ddat.task.entity.request

data class AdDeviceDetailRequest(
	val id: String? = null,
	val adId: String? = null
)
