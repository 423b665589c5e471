/*
 * Represents one frame of a pixel-graffiti animation as a stack of layers plus separate text,
 * template and sticker overlays, each held in a CompactCanvas. The merge methods compose these
 * into a single image. createPreview flattens the visible layers into `preview`. preMerge
 * refreshes preview, templatePreview and stickersPreview for a given frame index. The merge
 * methods then choose each pixel by priority: stickers first, then text, then the template, then
 * the layer preview. mergePreview also stores its result in cacheMergedPreview, so that field
 * holds the overlays as they were at the last call.
 */
package com.tornerex.brileren.data.bean

import android.graphics.Color
import android.os.Parcelable
import com.tornerex.common.base.model.BaseEntity
import com.tornerex.brileren.ui.graffiti.tools.createCurrentFrameStickerPreview
import com.tornerex.brileren.ui.graffiti.tools.createCurrentFrameTemplatePreview
import com.tornerex.brileren.widgets.pixelgraffiti.entity.FrameLayersHistoryEntity
import com.tornerex.library.utils.log.CLog
import hashing.hashToString
import kotlinx.parcelize.Parcelize

/**
 * The merge loops walk 0 until width by 0 until height, so every overlay they read is indexed in
 * full-frame coordinates. The one exception is textPreviewMap in mergePreview, which is offset by
 * textMinX/textMinY. The text bounds are inclusive, and they default to 0..72 by 0..24.
 */
@Parcelize
data class GraffitiAnimationEntity(
    var layers: List<GraffitiPreviewBean>,
    /**
     * 合并预览图
     */
    var preview: CompactCanvas? = null,
    var width: Int,
    var height: Int,
    var isCheck: Boolean = false,
    var isEmpty: Boolean = true,//是否是常规空白帧

    /**
     * 文字预览图，范围为 textMinX..textMaxX、textMinY..textMaxY
     */
    var textPreviewMap: CompactCanvas? = null,
    var textMinX: Int = 0,
    var textMaxX: Int = 72,
    var textMinY: Int = 0,
    var textMaxY: Int = 24,

    /**
     * 模板预览图：非透明像素覆盖预览图
     */
    var templatePreview: CompactCanvas? = null,
    var templateForKeyFramePreview: CompactCanvas? = null,
    /**
     * 贴图预览图：非透明像素覆盖其他预览图
     */
    var stickersPreview: CompactCanvas? = null,
    var isStartPosition: Boolean = false,//设置起始点了
    var isEndPosition: Boolean = false,//设置结束位置了
    var isSelectingPosition: Boolean = false,//选中这个位置了
    var isGray: Boolean = false,
    var isTemporary: Boolean = false,//临时帧
    var history: FrameLayersHistoryEntity? = null,
    var cacheHashKey: String? = null,
    var cacheMergedPreview: CompactCanvas? = null
) : Parcelable, BaseEntity {

    companion object {
        /**
         * Builds a frame with one blank layer of the given size and no preview, leaving isEmpty at
         * its default of true.
         */
        fun createEmptyFrame(width: Int, height: Int): GraffitiAnimationEntity {
            return GraffitiAnimationEntity(
                layers = listOf(
                    GraffitiPreviewBean(
                        CompactCanvas(width, height), width, height
                    )
                ),
                preview = null,
                width = width,
                height = height,
                isCheck = false,
            )
        }

        /**
         * The same canvas object is passed as both the only layer and the preview, so drawing into
         * one also changes the other. isEmpty is set to false.
         */
        fun createLayerFrame(width: Int, height: Int, layer: CompactCanvas): GraffitiAnimationEntity {
            return GraffitiAnimationEntity(
                layers = listOf(
                    GraffitiPreviewBean(layer, width, height)
                ),
                preview = layer,
                width = width,
                height = height,
                isCheck = false,
                isEmpty = false,
            )
        }
    }

    /**
     * The size arguments do not affect the result. Only the canvases of layers whose isVisiable is
     * true are passed to mergeToOneReversed, so hidden layers leave no trace in the preview.
     */
    fun createPreview(paramWidth: Int? = null, paramHeight: Int? = null): CompactCanvas {
        return layers.filter { it.isVisiable }.map { it.layer }.mergeToOneReversed()
    }

    private fun hasColor(): Boolean {
        return layers.any { it.isLayerNotEmpty() }
    }

    /**
     * 是否有内容：图层有颜色，或文字、模板、贴图预览图不为空
     */
    fun hasContent(): Boolean {
        // Checks the layers first and then each overlay. Neither preview nor
        // templateForKeyFramePreview is consulted, so a frame whose only content is in those two
        // counts as empty.
        if (hasColor()) {
            return true
        }
        if (textPreviewMap?.isNotEmpty() == true) {
            return true
        }
        if (templatePreview?.isNotEmpty() == true) {
            return true
        }
        if (stickersPreview?.isNotEmpty() == true) {
            return true
        }
        return false
    }

    /**
     * 根据尺寸、文字范围和各预览图的像素生成 key
     */
    private fun mergedPreviewKey(): String {
        // Size and text bounds are concatenated without separators. Each overlay then adds its
        // pixel-map keys folded with +. When a canvas is null or its map is empty, reduceOrNull
        // yields null and the template writes the text "null". templatePreview is not part of the
        // key; templateForKeyFramePreview is.
        return "$width$height$textMinX$textMaxX$textMinY$textMaxY${
            this.stickersPreview?.getPixelMap()?.keys?.reduceOrNull { acc, k -> acc + k }
        }${this.textPreviewMap?.getPixelMap()?.keys?.reduceOrNull { acc, k -> acc + k }}${
            this.templateForKeyFramePreview?.getPixelMap()?.keys?.reduceOrNull { acc, k -> acc + k }
        }${this.preview?.getPixelMap()?.keys?.reduceOrNull { acc, k -> acc + k }}".hashToString()
    }

    /**
     * Overwrites the three preview fields for the given frame index. It must run before any merge
     * that should reflect that index; otherwise the merge uses whatever overlays were set last.
     */
    private fun preMerge(
        index: Int,
        textTemplateList: List<GraffitiTemplatePreviewBean>,
        stickersPreviewList: List<AnimationImgsPreviewBean>
    ) {
        preview = createPreview(width, height)
        templatePreview = createCurrentFrameTemplatePreview(index, width, height, textTemplateList)
        stickersPreview = createCurrentFrameStickerPreview(index, width, height, stickersPreviewList)
    }

    /**
     * Priority per pixel is stickers, then textBitmap, then templatePreview, then preview.
     * textBitmap is read at the same absolute (x, y), unlike textPreviewMap in mergePreview. A
     * pixel that is transparent in all overlays and has no preview is written as
     * Color.TRANSPARENT.
     */
    fun mergeOriginPreview(textBitmap: CompactCanvas?): CompactCanvas {
        val mergedCanvas = CompactCanvas(width, height)
        for (x in 0 until width) {
            for (y in 0 until height) {
                if (stickersPreview?.isNotTransparent(x, y) == true) {
                    mergedCanvas.setPixel(x, y, stickersPreview?.getPixel(x, y) ?: Color.TRANSPARENT)
                } else if (textBitmap != null && textBitmap.isNotTransparent(x, y)) {
                    mergedCanvas.setPixel(x, y, textBitmap.getPixel(x, y))
                } else {
                    if (this.templatePreview?.isNotTransparent(x, y) == true) {
                        mergedCanvas.setPixel(x, y, this.templatePreview?.getPixel(x, y) ?: Color.TRANSPARENT)
                    } else {
                        mergedCanvas.setPixel(x, y, preview?.getPixel(x, y) ?: Color.TRANSPARENT)
                    }
                }
            }
        }
        return mergedCanvas
    }

    /**
     * Uses only textBitmapList[index] as the text layer. An out-of-range index or a null entry
     * goes through getOrNull, not an exception, and simply falls through to the template and
     * preview. With the default empty list, text is skipped for every pixel.
     */
    fun mergeForGifPreview(textBitmapList: List<CompactCanvas?> = emptyList(), index: Int): CompactCanvas {
        val mergedCanvas = CompactCanvas(width, height)
        for (x in 0 until width) {
            for (y in 0 until height) {
                if (stickersPreview?.isNotTransparent(x, y) == true) {
                    mergedCanvas.setPixel(x, y, stickersPreview?.getPixel(x, y) ?: Color.TRANSPARENT)
                } else if (textBitmapList.isNotEmpty() && textBitmapList.getOrNull(index) != null &&
                    textBitmapList.getOrNull(index)?.isNotTransparent(x, y) == true
                ) {
                    val textBitmap = textBitmapList.getOrNull(index)
                    if (textBitmap != null && textBitmap.isNotTransparent(x, y)) {
                        mergedCanvas.setPixel(x, y, textBitmap.getPixel(x, y))
                    }
                } else {
                    if (this.templatePreview?.isNotTransparent(x, y) == true) {
                        mergedCanvas.setPixel(x, y, this.templatePreview?.getPixel(x, y) ?: Color.TRANSPARENT)
                    } else {
                        mergedCanvas.setPixel(x, y, preview?.getPixel(x, y) ?: Color.TRANSPARENT)
                    }
                }
            }
        }
        return mergedCanvas
    }

    fun copyLayer(): MutableList<GraffitiPreviewBean> {
        return layers.map { it.deepCopy() }.toMutableList()
    }

    /**
     * Copies the overlays, the cache and the history deeply. isCheck, the position flags, isGray
     * and isTemporary are not passed, so the copy gets their defaults.
     */
    fun deepCopy(): GraffitiAnimationEntity {
        return GraffitiAnimationEntity(
            layers = copyLayer(),
            preview = null,
            width = width,
            height = height,
            isEmpty = isEmpty,
            textPreviewMap = textPreviewMap?.deepCopy(),
            textMinX = textMinX,
            textMaxX = textMaxX,
            textMinY = textMinY,
            textMaxY = textMaxY,
            templatePreview = templatePreview?.deepCopy(),
            templateForKeyFramePreview = templateForKeyFramePreview?.deepCopy(),
            stickersPreview = stickersPreview?.deepCopy(),
            cacheHashKey = cacheHashKey,
            cacheMergedPreview = cacheMergedPreview?.deepCopy(),
            history = history?.deepCopy()
        ).apply {
            // The preview is rebuilt from the copied layers after construction, so the copy never
            // shares a preview canvas with the source frame.
            preview = createPreview()
        }
    }


    /**
     * 预览图是否有非透明像素
     */
    private fun previewHasColor(): Boolean {
        // A null preview counts as having no color.
        return preview?.getNonTransparentPixelCount()?.let { it > 0 } ?: false
    }

    /**
     * Differs from mergeOriginPreview in two ways: text comes from textPreviewMap shifted by the
     * text bounds, and the template tier uses templateForKeyFramePreview. For example, with
     * textMinX=10 and textMinY=5, pixel (12,7) reads text pixel (2,3), and pixel (9,7) skips text
     * entirely.
     */
    fun mergePreview(): CompactCanvas {
        CLog.d("GraffitiAnimationEntity", "mergePreview start")
        val mergedCanvas = CompactCanvas(width, height)
        for (x in 0 until width) {
            for (y in 0 until height) {
                if (stickersPreview?.isTransparent(x, y) == false) {
                    mergedCanvas.setPixel(x, y, stickersPreview?.getPixel(x, y) ?: Color.TRANSPARENT)
                } else if (textPreviewMap != null && x in textMinX..textMaxX && y in textMinY..textMaxY &&
                    textPreviewMap?.isTransparent(x - textMinX, y - textMinY) == false
                ) {
                    val textColor: Int? = textPreviewMap?.getPixel(x - textMinX, y - textMinY)
                    if (textColor != null && textColor != Color.TRANSPARENT) {
                        mergedCanvas.setPixel(x, y, textColor)
                    }
                } else {
                    if (templateForKeyFramePreview?.isTransparent(x, y) == false) {
                        mergedCanvas.setPixel(x, y, templateForKeyFramePreview?.getPixel(x, y) ?: Color.TRANSPARENT)
                    } else {
                        mergedCanvas.setPixel(x, y, preview?.getPixel(x, y) ?: Color.TRANSPARENT)
                    }
                }
            }
        }
        // Replaces any earlier cached merge. Nothing here updates cacheHashKey to match it.
        cacheMergedPreview = mergedCanvas
        CLog.d("GraffitiAnimationEntity", "mergePreview end")
        return mergedCanvas
    }

    /**
     * 按帧序号生成模板和贴图预览后合并成点阵图
     */
    fun toPointMap(
        index: Int,
        textTemplateList: List<GraffitiTemplatePreviewBean>,
        stickersPreviewList: List<AnimationImgsPreviewBean>
    ): CompactCanvas {
        // Passes an empty text list, so the returned image combines only the frame's stickers, the
        // template and the visible layers for this index.
        preMerge(index, textTemplateList, stickersPreviewList)
        return mergeForGifPreview(emptyList(), index)
    }
}
