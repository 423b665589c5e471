package com.android.ddat.app.export.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *     desc   :涂鸦导入导出类
 */
@Parcelize
data class GraffitiExportEntity(
    val id: Int? = null,
    var name: String = "",
    var picturePath: String = "",
    var compressPath: String = "",
    var txtPath: String = "",
    var wakeWord: String? = "",
    var width: Int = 16,
    var height: Int = 16,
    var isFrame: Int = 0,
    var isCheck: Boolean = false
): Parcelable
