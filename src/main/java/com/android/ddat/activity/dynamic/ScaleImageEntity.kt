package com.android.ddat.activity.dynamic

/**
 * 单图片
 */
abstract class ScaleImageEntity(
    val imageUrl: String,
    var width: Int? = null,
    var height: Int? = null,
    val fromSource: String? = null,
) {
}
