/*
 * Converts between Android bitmaps, CompactCanvas dot grids and a color-to-coordinates dictionary,
 * and builds the per-frame canvases for sending and preview. The top-level functions convert one
 * image at a time, clipping or cropping to the requested size. DataTransform places text bitmaps
 * at the text origin, then pairs them with animation frames, looping the shorter list, and lets
 * each frame merge its own previews.
 */
package com.tornerex.brileren.ui.graffiti.tools

import android.graphics.Bitmap
import android.graphics.Color
import com.tornerex.brileren.data.bean.AnimationImgsPreviewBean
import com.tornerex.brileren.data.bean.CompactCanvas
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.tornerex.brileren.data.bean.database.TextData
import com.tornerex.library.utils.ColorUtil

/**
 * 点阵画布转成 width*height 的 Bitmap
 */
fun CompactCanvas.compatCanvasToBitmap(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    getAllPixels().forEach { (x, y, color) ->
        if (x in 0 until width && y in 0 until height) {
            bitmap.setPixel(x, y, color)
        }
    }
    return bitmap
}

/**
 * Bitmap 左上角 width*height 的像素转成点阵画布
 */
fun Bitmap.bitmapToCompatCanvas(width: Int, height: Int): CompactCanvas {
    val canvas = CompactCanvas(width, height)
    // Bounds take the smaller sizes, so a smaller bitmap leaves the rest of the canvas unset and a
    // larger one is cropped.
    for (x in 0 until minOf(width, this.width)) {
        for (y in 0 until minOf(height, this.height)) {
            canvas.setPixel(x, y, getPixel(x, y))
        }
    }
    return canvas
}

/**
 * 背景图缩放到 width*height 后转成点阵（颜色 -> "x,y" 列表），透明的点用背景色填充
 */
fun bitmapToPointDict(
    bitmap: Bitmap,
    width: Int,
    height: Int,
    backgroundColor: Int
): HashMap<String, List<String>> {
    // With filter false, scaling picks nearest pixels, so no blended colors appear as new keys.
    val scaled = Bitmap.createScaledBitmap(bitmap, width, height, false)
    val pointDict = HashMap<String, MutableList<String>>()
    for (x in 0 until width) {
        for (y in 0 until height) {
            val pixel = scaled.getPixel(x, y)
            // Only fully transparent pixels are replaced; partly transparent ones keep their own
            // color and alpha.
            val color = if (Color.alpha(pixel) == 0) backgroundColor else pixel
            // Points are grouped under ColorUtil.getHexString's key, e.g. a 2x1 image of one color
            // gives one key with "0,0" and "1,0".
            pointDict.getOrPut(ColorUtil.getHexString(color)) { mutableListOf() }.add("$x,$y")
        }
    }
    // Copied into a new HashMap to return it with the List value type.
    return HashMap(pointDict)
}

/**
 * 帧、文字、模板和贴图数据转成发送和预览用的点阵帧
 */
object DataTransform {

    /**
     * 文字的每一帧 Bitmap 放到文字起点，转成 width*height 的点阵画布
     */
    fun transformTextBitmapToMap(
        bitmapList: List<Bitmap>,
        textData: TextData,
        width: Int,
        height: Int
    ): MutableList<CompactCanvas> {
        return bitmapList.map { bitmap ->
            val canvas = CompactCanvas(width, height)
            for (x in 0 until bitmap.width) {
                for (y in 0 until bitmap.height) {
                    // Every bitmap pixel, transparent ones included, is written at its offset from
                    // textOrigin.
                    canvas.setPixel(textData.textOrigin.x + x, textData.textOrigin.y + y, bitmap.getPixel(x, y))
                }
            }
            canvas
        }.toMutableList()
    }

    /**
     * 每一帧合并贴图、文字、模板和图层；帧数取画面帧和文字帧中多的，少的一方循环
     */
    fun transformToPointListWithTextData(
        width: Int,
        height: Int,
        textBitmapList: List<CompactCanvas>,
        frameList: List<GraffitiAnimationEntity>,
        templatePreviewList: List<GraffitiTemplatePreviewBean>,
        stickersPreviewList: List<AnimationImgsPreviewBean>
    ): MutableList<CompactCanvas> {
        // E.g. 3 frames and 5 text frames give 5 results, using frames 0,1,2,0,1 and text frames 0
        // to 4; an empty frame list uses a fresh empty frame per index, and two empty lists give
        // no results.
        val count = maxOf(frameList.size, textBitmapList.size)
        return (0 until count).map { index ->
            val frame = if (frameList.isEmpty()) GraffitiAnimationEntity.createEmptyFrame(width, height)
            else frameList[index % frameList.size]
            // toPointMap 先按这一帧生成图层、模板和贴图预览
            frame.toPointMap(index, templatePreviewList, stickersPreviewList)
            // Without text, null is passed; each result is whatever mergeOriginPreview returns,
            // and a looped frame object is reused with a new index each time.
            frame.mergeOriginPreview(if (textBitmapList.isEmpty()) null else textBitmapList[index % textBitmapList.size])
        }.toMutableList()
    }
}
