/*
 * Has the same single non-null pics field as CopyBatchRequest, so one maps onto the other field by
 * field.
 */
package com.android.ddat.upload.response

data class CopyBatchResponse(
    val pics: String
)
