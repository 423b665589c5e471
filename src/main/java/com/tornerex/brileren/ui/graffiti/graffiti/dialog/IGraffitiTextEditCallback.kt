/*
 * Receives edits to a graffiti text item one property at a time, so the implementer can apply each
 * change as it happens. Colour comes through two overloads: a start and end pair for a gradient,
 * and a single value otherwise. An inserted image arrives with its sticker data, a Base64 string,
 * a bitmap and an integer location.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.database.HighlightText
import com.tornerex.brileren.data.bean.response.StickersResponse

interface IGraffitiTextEditCallback {
    fun onHighlightChange(highlightText: List<HighlightText>)

    fun onTextColorGradientDirectionChange(direction: Int)

    fun onTextColorChange(startColor: String, endColor: String)

    fun onTextColorChange(color: String)

    fun onTextFontChange(font: String)

    fun onTextFontSizeChange(fontSize: Int)

    fun onTextChange(text: String)

    fun onRemoveTextImage()

    fun onTextImageInsert(
        stickersResponse: StickersResponse,
        base64: String,
        bitmap: Bitmap,
        location: Int
    )

    fun onTextScrollDirectionChange(
        scrollDirection: Int,
        res: Int
    )

    fun onTextSpeedChange(speed: Int)

    fun onTextImageDirChange(location: Int)
}
