/*
 * Wraps a single required, non-null userId string as a request body.
 */
package com.android.ddat.task.entity.request

data class UserIdRequestBody(
	val userId: String,
)
