/*
 * Response carrying one optional id, which defaults to null.
 */
package com.android.ddat.api.response

data class TaskCanUseResponse(
    val id: String? = null,
)
