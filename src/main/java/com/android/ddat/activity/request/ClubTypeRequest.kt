/*
 * Wraps one required type string that has no default value.
 */
package com.android.ddat.activity.request

data class ClubTypeRequest(
    val type: String
)
