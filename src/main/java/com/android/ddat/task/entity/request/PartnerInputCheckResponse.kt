/*
 * Holds a single optional ledType string, which stays null when not supplied.
 */
package com.android.ddat.task.entity.request

data class PartnerInputCheckResponse(
	val ledType: String? = null,
)
