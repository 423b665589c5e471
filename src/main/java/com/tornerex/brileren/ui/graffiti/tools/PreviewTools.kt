/*
 * Builds per-frame preview canvases for the graffiti editor by stacking layer pixel maps into one
 * CompactCanvas of the given size. The two create functions pick, for a frame index, the item each
 * template or sticker has at that frame. They then hand those picks to a merge function, which
 * writes them in reverse list order.
 */
package com.tornerex.brileren.ui.graffiti.tools

import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.AnimationImgsPreviewItem
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewItem

/**
 * width 列 height 行、全为0的二维颜色数组
 */
fun array2dOfInt(width: Int, height: Int): Array<IntArray> = Array(width) { IntArray(height) }

/**
 * 合并模板的帧图层成一张 width*height 的预览图，重复的像素用列表靠前的
 */
fun mergeGraffitiTemplateListToPreview(
    list: List<GraffitiTemplatePreviewItem>,
    width: Int,
    height: Int
): CompactCanvas {
    val preview = CompactCanvas(width, height)
    // Reversing before putAll makes the list's first item the last one written, so it wins any
    // shared pixel.
    list.reversed().forEach { preview.putAll(it.templateLayer.getPixelMap()) }
    return preview
}

/**
 * 合并贴图的帧图层成一张 width*height 的预览图，重复的像素用列表靠前的
 */
fun mergeAnimationImgsPreviewListToPreview(
    list: List<AnimationImgsPreviewItem>,
    width: Int,
    height: Int
): CompactCanvas {
    val preview = CompactCanvas(width, height)
    // An item whose layer is null is skipped and leaves the canvas as it is.
    list.reversed().forEach { item -> item.imgsPreviewLayer?.let { preview.putAll(it.getPixelMap()) } }
    return preview
}

/**
 * 第 frameIndex 帧的模板预览图：未隐藏的模板在这一帧的图层
 */
fun createCurrentFrameTemplatePreview(
    frameIndex: Int,
    width: Int,
    height: Int,
    templatePreviewList: List<GraffitiTemplatePreviewBean>
): CompactCanvas {
    // Hidden templates are dropped, and a template with no item at this frame drops out through
    // mapNotNull; the remaining order keeps earlier templates on top.
    val currentFrameTemplateList = templatePreviewList.filter { !it.isHidden }
        .mapNotNull { it.graffitiTemplatePreviewItems.find { item -> item.currentPosition == frameIndex } }
    return mergeGraffitiTemplateListToPreview(currentFrameTemplateList, width, height)
}

/**
 * 第 frameIndex 帧的贴图预览图：每个贴图放在这一帧的图层，后加的贴图在上
 */
fun createCurrentFrameStickerPreview(
    frameIndex: Int,
    width: Int,
    height: Int,
    stickersPreviewList: List<AnimationImgsPreviewBean>
): CompactCanvas {
    // Reversing here undoes the reversal inside the merge: for stickers [A, B] the merge writes A
    // then B, so B, the later sticker, lands on top.
    val currentFrameStickerList = stickersPreviewList.reversed().mapNotNull {
        it.animationImgsPreviewItems.find { item -> item.currentPosition == frameIndex }
    }
    return mergeAnimationImgsPreviewListToPreview(currentFrameStickerList, width, height)
}
