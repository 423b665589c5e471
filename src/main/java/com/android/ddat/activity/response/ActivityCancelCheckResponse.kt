/*
 * Carries button text and prompt text, each nullable and null by default.
 */
package com.android.ddat.activity.response

data class ActivityCancelCheckResponse(
    val buttonText: String? = null,
    val promptText: String? = null,
)
