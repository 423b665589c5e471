package com.android.ddat.app.export.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *     desc   : 导出用例实体类
 */
@Parcelize
data class TopicExportEntity(
    val id: String,
    val topic: String
): Parcelable
