/*
 * Request value with a required type and an optional partnerId that is null whenever callers omit
 * it.
 */
package com.android.ddat.social.request

data class CreateInviteCodeRequest(val type: String, val partnerId: String? = null)
