package com.android.ddat.activity.response

import com.tornerex.common.base.model.BaseEntity

/**
 * 媒体文件信息
 * @param video 视频信息
 */
@Deprecated("废弃，使用 upload module 中的替代")
data class Result(
    var compressPics: String? = "",
    var pics: String? = "",
    var video: String? = ""
) : BaseEntity
