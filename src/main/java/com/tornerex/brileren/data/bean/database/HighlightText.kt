/*
 * Holds one highlighted text span with its index and hex color, and can be parcelled between
 * Android components.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable

import com.tornerex.common.base.model.BaseEntity

import kotlinx.parcelize.Parcelize

/**
 * 标注文字
 */
@Parcelize
data class HighlightText(
    var text: String = "",
    var index: Int = 0,
    var colorHex: String = ""
) : Parcelable, BaseEntity {
    /**
     * Copies all three fields; String and Int values need no deeper copy.
     */
    fun deepCopy(): HighlightText {
        return HighlightText(text, index, colorHex)
    }
}
