/*
 * Describes one font edit as parcelable data: the nullable fields hold the new values, and
 * changeType says which kind of change it is.
 */
package com.tornerex.brileren.ui.speech.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FontChange(
    val fontType: String? = null, // 字体
    val fontSize: Int? = null, // 字体大小
    val color: FontColor? = null, // 颜色
    val speed:Int? = null, // 字体速度
    val textDirection:String? = null, // 文字方向
    val changeType: Int = CHANGE_TYPE_NULL
) : Parcelable {
    /**
     * Codes for changeType. CHANGE_TYPE_NULL (0) is the default when no kind is given, so a
     * FontChange() built without arguments carries no change.
     */
    companion object {

        /**
         * none
         */
        const val CHANGE_TYPE_NULL = 0

        /**
         * font-family
         */
        const val CHANGE_TYPE_FONT_TYPE = 1

        /**
         * font-Size
         */
        const val CHANGE_TYPE_FONT_SIZE = 2

        /**
         * font-color
         */
        const val CHANGE_TYPE_FONT_COLOR = 3

        /**
         * font-speed
         */
        const val CHANGE_TYPE_TEXT_SPEED = 4

        /**
         * direction
         */
        const val CHANGE_TYPE_TEXT_DIRECTION = 5
    }
}
