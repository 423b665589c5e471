/*
 * Immutable value holder that pairs a required id with a nullable userId.
 */
package com.android.ddat.activity.request

data class RemindSignInRequest(
    val id: String,
    val userId: String?
)
