/*
 * Renders one TextData into bitmaps with TextBitmap, passing the activity along, and keeps only
 * the result's bitmapList. It then hands those bitmaps, the same text data and the same size to
 * DataTransform, which builds the returned CompactCanvas list.
 */
package com.tornerex.brileren.ui.graffiti.animation

import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.brileren.ui.graffiti.tools.DataTransform
import com.tornerex.brileren.ui.graffiti.tools.TextBitmap

suspend inline fun GraffitiAnimationActivity.textBitmapList(
    textData: TextData,
    width: Int,
    height: Int,
): MutableList<CompactCanvas> {
    val textDataBitmapList = TextBitmap.transformTextToBitmap(
        this@textBitmapList,
        textData,
        width,
        height
    ).bitmapList
    return DataTransform.transformTextBitmapToMap(
        textDataBitmapList,
        textData,
        width,
        height
    )
}
