/*
 * Holds an activity id with three integer ratings: atmosphere, site and security.
 */
package com.android.ddat.activity.request

data class ActivityEvaluateRequest(
    val id: String,
    val atmosphere: Int,
    val site: Int,
    val security: Int,
)
