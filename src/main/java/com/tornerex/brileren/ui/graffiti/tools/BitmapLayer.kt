/*
 * Samples a bitmap onto a fixed-size CompactCanvas as opaque pixels, one sample per target cell.
 */
package com.tornerex.brileren.ui.graffiti.tools

import android.graphics.Bitmap
import android.graphics.Color
import com.tornerex.brileren.data.bean.CompactCanvas

/**
 * 把图片取样到 width x height 的画布上：图片铺满从 (startX, startY) 起的 w x h 个格子，
 * 每个格子取它在图片中那一块的中心点（wDiff、hDiff 为半块的偏移），颜色去掉透明度
 */
fun createBitmapLayer(
    bitmap: Bitmap,
    w: Int,
    startX: Int,
    startY: Int,
    h: Int,
    wDiff: Int,
    hDiff: Int,
    width: Int,
    height: Int
): CompactCanvas {
    val canvas = CompactCanvas(width, height)
    for (i in 0 until w) {
        for (j in 0 until h) {
            // The cell's start is bitmap.width / w * i truncated, plus the offset; width 100, w
            // 10, i 3 and wDiff 5 sample x = 35.
            val pixel = bitmap.getPixel(
                (bitmap.width / w.toDouble() * i).toInt() + wDiff,
                (bitmap.height / h.toDouble() * j).toInt() + hDiff
            )
            // Color.rgb forces full alpha, so transparent pixels become opaque with their stored
            // RGB.
            canvas.setPixel(startX + i, startY + j, Color.rgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel)))
        }
    }
    return canvas
}
