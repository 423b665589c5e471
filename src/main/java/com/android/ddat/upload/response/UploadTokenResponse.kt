/*
 * Every field is nullable and defaults to null, so callers must null-check bucket, token, path and
 * each name or URL before use.
 */
package com.android.ddat.upload.response

data class UploadTokenResponse(
    val bucket: String? = null,
    val picName: String? = null,
    val picUrl: String? = null,
    val token: String? = null,
    val url: String? = null,
    val videoName: String? = null,
    val videoUrl: String? = null,
    val path: String? = null
)
