package com.android.ddat.upload.request

/** 上传token请求参数 */
data class UploadTokenRequest(
    val name: String
)
