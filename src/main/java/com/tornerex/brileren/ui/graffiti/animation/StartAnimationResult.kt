/*
 * Turns the editor's text canvases, drawn frames, templates and stickers into a preview animation.
 * DataTransform merges them into a single list of CompactCanvas, and each canvas is then rendered
 * to a Bitmap of the given size.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.graphics.Bitmap
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.ui.graffiti.tools.DataTransform
import com.tornerex.brileren.ui.graffiti.tools.compatCanvasToBitmap

suspend fun startAnimationResult(
    width: Int,
    height: Int,
    textBitmapList: MutableList<CompactCanvas>,
    frameList: MutableList<GraffitiAnimationEntity>,
    templatePreviewList: MutableList<GraffitiTemplatePreviewBean>,
    stickersPreviewList: MutableList<AnimationImgsPreviewBean>,
): Pair<MutableList<CompactCanvas>, MutableList<Bitmap>> {
    val compactCanvasList = DataTransform.transformToPointListWithTextData(
        width,
        height,
        textBitmapList,
        frameList,
        templatePreviewList,
        stickersPreviewList
    )
    // map keeps order and count, so bitmapList[i] is the rendering of compactCanvasList[i]; an
    // empty canvas list gives an empty bitmap list.
    val bitmapList = compactCanvasList.map {
        it.compatCanvasToBitmap(
            width,
            height
        )
    }.toMutableList()
    return Pair(compactCanvasList, bitmapList)
}
