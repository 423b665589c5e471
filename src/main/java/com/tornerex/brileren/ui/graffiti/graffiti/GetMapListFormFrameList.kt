/*
 * Flattens each non-empty frame's visible layers and template preview into a CompactCanvas,
 * keeping its sticker preview at the same index. When source bitmaps exist, the frame list and
 * bitmap list are made the same length by cycling the shorter one. Each bitmap is then centred
 * into the text box of a fresh bitmap, and each output pixel takes the sticker preview first, then
 * that text bitmap, then the flattened frame. Without source bitmaps, only the stickers are merged
 * over the frames.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiPreviewBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The textMin/textMax values bound the box that each source bitmap is placed into, and
 * arrayWidthSize and arrayHeightSize set the size of every canvas built here.
 */
suspend fun GraffitiFragment.getMapListFormFrameList(
    arrayWidthSize: Int,
    arrayHeightSize: Int,
    textMaxY: Int,
    textMinY: Int,
    textMaxX: Int,
    textMinX: Int
): List<CompactCanvas> {
    // Both fragment lookups run on the main thread, while the pixel work below stays on the
    // caller's dispatcher.
    val originBitmapList = withContext(Dispatchers.Main) {
        originBitmapListAction()
    }

    val frameNotEmptyList = withContext(Dispatchers.Main) {
        frameNotEmptyListAction()
    }
    val gifList = mutableListOf<CompactCanvas>()
    val mapList = mutableListOf<CompactCanvas>()
    val resultList = mutableListOf<CompactCanvas?>()
    val resultTemplateList = mutableListOf<CompactCanvas?>()
    val resultStickList = mutableListOf<CompactCanvas?>()
    val resultOrigin = mutableListOf<Bitmap>()

    frameNotEmptyList.forEach {
        var pixelData = CompactCanvas(arrayWidthSize, arrayHeightSize)
        val visibleLayers = it.layers.filter { it.isVisiable }
        // Visible layers are applied in list order and only non-zero pixels are written, so a
        // later layer overwrites an earlier one only where it has content.
        for (layerItem in visibleLayers) {
            layerItem.run {
                for (x in 0 until arrayWidthSize) {
                    for (y in 0 until arrayHeightSize) {
                        // A layer with no bitmap skips to the next pixel rather than failing.
                        val pixel = (layer ?: continue).getPixel(x, y)
                        if (
                            pixel != 0
                        ) {
                            layer?.let { pixelData.setPixel(x, y, it.getPixel(x, y)) }
                        }
                    }
                }
            }
        }
        // Each template point is an x, y, colour triple, written over the layer pixels.
        it.templatePreview?.getAllPixels()?.forEach { points ->
            pixelData.setPixel(points[0], points[1], points[2])
        }

        // Added even when null, so the sticker list stays index-aligned with mapList.
        resultStickList.add(it.stickersPreview)

        mapList += pixelData
    }

    if (originBitmapList.isNotEmpty()) {
        // Example: 5 bitmaps and 2 frames pair with frames 0,1,0,1,0; with no frames, every entry
        // is null.
        if (originBitmapList.size > mapList.size) {
            resultOrigin.addAll(originBitmapList)
            var index = 0
            for (i in originBitmapList.indices) {
                resultList.add(mapList.getOrNull(index))
                resultTemplateList.add(resultStickList.getOrNull(index))
                index++
                if (index >= mapList.size) {
                    index = 0
                }
            }
        } else if (originBitmapList.size < mapList.size) {
            // Example: 2 bitmaps and 5 frames pair with bitmaps 0,1,0,1,0.
            resultList.addAll(mapList)
            resultTemplateList.addAll(resultStickList)
            if (originBitmapList.isNotEmpty()) {
                var index = 0
                for (i in mapList.indices) {
                    resultOrigin.add(originBitmapList[index])
                    index++
                    if (index == originBitmapList.size) {
                        index = 0
                    }
                }
            }
        } else {
            resultList.addAll(mapList)
            resultTemplateList.addAll(resultStickList)
            resultOrigin.addAll(originBitmapList)
        }
        val bitmapList = mutableListOf<Bitmap>()
        val paint = Paint().apply {
            isAntiAlias = false
        }
        // resultOrigin has the same length as resultList in every branch, so bitmapList[i] below
        // is in range.
        for (i in resultOrigin.indices) {
            val bitmap = Bitmap.createBitmap(
                arrayWidthSize,
                arrayHeightSize,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    paint.color = Color.TRANSPARENT
                    canvas.drawRect(Rect(x, y, x + 1, y + 1), paint)
                }
            }
            val bitmapTemp = resultOrigin[i]
            // Centres the bitmap vertically in the text box: height 20 with a box 10 high gives 5,
            // so rows 5 to 14 land on textMinY to textMinY+9; height 6 gives -2, so rows 0 to 5
            // land two rows down.
            var offsetY = (bitmapTemp.height - (textMaxY - textMinY)) / 2 //偏移

            // Only the part that fits both the bitmap and the text box is copied: the leftmost
            // columns, and the rows of the text-box-high band that starts at offsetY.
            for (x in 0 until minOf(bitmapTemp.width, textMaxX - textMinX)) {
                for (yy in maxOf(offsetY, 0) until minOf(bitmapTemp.height, textMaxY - textMinY + offsetY)) {
                    // Only non-transparent source pixels are drawn.
                    if (bitmapTemp.getPixel(x, yy) != Color.TRANSPARENT) {
                        paint.color = bitmapTemp.getPixel(x, yy)
                        canvas.drawRect(
                            Rect(
                                textMinX + x, textMinY + yy - (offsetY),
                                textMinX + x + 1, textMinY + yy - (offsetY) + 1
                            ),
                            paint
                        )
                    }
                }
            }
            bitmapList.add(bitmap)
        }


        for (i in resultList.indices) {
            var compactCanvas = CompactCanvas(arrayWidthSize, arrayHeightSize)
            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    // Per pixel, the sticker preview wins, then the text bitmap, then the
                    // flattened frame; a pixel that is zero in all three is not set.
                    if ((resultTemplateList[i]?.getPixel(x, y) ?: 0) != 0) {
                        compactCanvas.setPixel(x, y, resultTemplateList[i]?.getPixel(x, y) ?: 0)
                    } else if (bitmapList[i].getPixel(x, y) != 0) {
                        compactCanvas.setPixel(x, y, bitmapList[i].getPixel(x, y))
                    } else if ((resultList[i]?.getPixel(x, y) ?: 0) != 0) {
                        compactCanvas.setPixel(x, y, resultList[i]?.getPixel(x, y) ?: 0)
                    }
                }
            }
            gifList += compactCanvas
        }
    } else {
        // With no source bitmaps, there is one output per non-empty frame, with only its sticker
        // preview laid over it.
        resultList.addAll(mapList)
        resultTemplateList.addAll(resultStickList)

        for (i in resultList.indices) {
            var compactCanvas = CompactCanvas(arrayWidthSize, arrayHeightSize)
            for (x in 0 until arrayWidthSize) {
                for (y in 0 until arrayHeightSize) {
                    if ((resultTemplateList[i]?.getPixel(x, y) ?: 0) != 0) {
                        compactCanvas.setPixel(x, y, resultTemplateList[i]?.getPixel(x, y) ?: 0)
                    } else if ((resultList[i]?.getPixel(x, y) ?: 0) != 0) {
                        compactCanvas.setPixel(x, y, resultList[i]?.getPixel(x, y) ?: 0)
                    }
                }
            }
            gifList += compactCanvas
        }
    }
    // Length is the larger of the bitmap and frame counts, or the frame count when there are no
    // bitmaps.
    return gifList
}
