/*
 * Carries one password string to be checked against password rules.
 */
package com.android.ddat.api.request

data class VerifyPasswordRulesRequest(
    val password: String,
)
