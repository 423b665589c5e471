/*
 * Describes a text item's image as a Base64 string with width and height, whose index marks it as
 * the before or after image.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextImage constructor(
    var tId: String,

    var index: Int = TEXT_IMAGE_BEFORE,

    var imgBase64String: String,

    var w: Int,

    var h: Int
): Parcelable, BaseEntity {
    /**
     * Index values for the two positions; any other index counts as neither, yet direction() still
     * returns 1 for it.
     */
    companion object {
        const val TEXT_IMAGE_BEFORE = 0
        const val TEXT_IMAGE_AFTER = -1
    }

    /**
     * 判断是否是前置图
     */
    val isBefore
        get() = index == TEXT_IMAGE_BEFORE
    /**
     * 判断是否是后置图
     */
    val isAfter
        get() = index == TEXT_IMAGE_AFTER

    // 前置图为 0，其余为 1
    fun direction(): Int = if (isBefore) 0 else 1

    fun deepCopy(): TextImage {
        return TextImage(
            tId = tId,
            index = index,
            imgBase64String = imgBase64String,
            w = w,
            h = h
        )
    }
}
