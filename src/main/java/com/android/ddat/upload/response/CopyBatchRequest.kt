/*
 * Holds one non-null pics string; the data class supplies equality, hashing and copy.
 */
package com.android.ddat.upload.response

data class CopyBatchRequest(
    val pics: String
)
