/*
 * Wraps a single required, non-null partnerId string for a partner input check.
 */
package com.android.ddat.task.entity.request

data class PartnerInputCheckRequest(
	val partnerId: String,
)
