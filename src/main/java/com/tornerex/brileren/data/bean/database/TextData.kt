/*
 * Holds one mutable, parcelable text layer: its content, colors, font, position, size, scroll
 * mode, highlights and optional images. The helpers parse the font size and test for emptiness and
 * gradient use. State is copied in two ways: copy shares nested objects, while deepCopy duplicates
 * the origin, highlights and images.
 */
package com.tornerex.brileren.data.bean.database

import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import kotlinx.parcelize.Parcelize

@Parcelize
data class TextData(
    var text: String = "",
    // 播放速度
    var textAnimationSpeed: Int = 3,
    var textColor: String = "#FF0000",
    var textEndColor: String = "",
    var textGradientDirection: Int = 0,
    var textFontName: String = "Unifont",
    var textFontSize: String = "16",
    var textOrigin: TextOrigin = TextOrigin(),
    var textContentSize: TextContentSize = TextContentSize(),
    // 播放模式
    var textScrollDirection: String = "0",
    var highlightTexts: List<HighlightText> = listOf(),
    var textImages: List<TextImage>? = null
) : Parcelable, BaseEntity {
    fun getFontSize(): Int {
        // A font size that is not numeric, such as "abc", falls back to 16, the same as the
        // default.
        return textFontSize.toIntOrNull() ?: 16
    }

    fun isEmpty(): Boolean {
        // The layer counts as empty only when it has no text and no images; a non-empty image list
        // keeps it non-empty.
        return isTextEmpty() && (textImages == null || textImages!!.isEmpty())
    }

    fun isGradient(): Boolean {
        // Any non-empty end color turns the gradient on.
        return textEndColor.isNotEmpty()
    }

    fun isTextEmpty(): Boolean {
        return text.isEmpty() || text == "(null)"
    }

    fun reset(width: Int, height: Int) {
        text = ""
        textAnimationSpeed = 3
        textColor = "#FF0000"
        textEndColor = ""
        textGradientDirection = 0
        textContentSize = TextContentSize(width, height)
        textFontName = "Unifont"
        textFontSize = "16"
        textOrigin = TextOrigin()
        textScrollDirection = "0"
        highlightTexts = listOf()
        textImages = null
    }

    /**
     * Fills this object in place; the origin, content size and lists are shared with the source,
     * so changing them affects both.
     */
    fun copy(textData: TextData) {
        text = textData.text
        textAnimationSpeed = textData.textAnimationSpeed
        textColor = textData.textColor
        textEndColor = textData.textEndColor
        textGradientDirection = textData.textGradientDirection
        textContentSize = textData.textContentSize
        textFontName = textData.textFontName
        textFontSize = textData.textFontSize
        textOrigin = textData.textOrigin
        textScrollDirection = textData.textScrollDirection
        highlightTexts = textData.highlightTexts
        textImages = textData.textImages
    }

    /**
     * The content size is shared with the original rather than rebuilt, unlike the origin.
     */
    fun deepCopy(): TextData {
        return TextData(
            text,
            textAnimationSpeed,
            textColor,
            textEndColor,
            textGradientDirection,
            textFontName,
            textFontSize,
            TextOrigin(textOrigin.x, textOrigin.y),
            textContentSize,
            textScrollDirection,
            highlightTexts = highlightTexts.map {
                it.deepCopy()
            },
            textImages = textImages?.map {
                it.deepCopy()
            }
        )
    }

    companion object {
        fun newInstance(width: Int, height: Int): TextData {
            return TextData().apply {
                // Apart from the content size, every field keeps the constructor defaults.
                textContentSize = TextContentSize(width, height)
            }
        }
    }
}
