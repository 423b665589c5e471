/*
 * Carries a code and three further values, all held as plain strings.
 */
package com.android.ddat.social.response

data class CreateInviteCodeResponse (
    val code: String,
    val integral: String,
    val newUserNum: String,
    val totalIntegral: String
)
