/*
 * Draws the grid lines over the pixel canvas, vertical lines first and then horizontal ones. Each
 * line spans the whole grid, starting from the current translation.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.Canvas
import android.graphics.Paint

class GraffitiDividerDrawer(val paint: Paint) : GraffitiBaseViewDelegate(), IGraffitiView {


    override fun onDraw(canvas: Canvas) {
        val currentCanvasSizeWidth = pixelGridWidth * arrayWidthSize
        val currentCanvasSizeHeight = pixelGridHeight * arrayHeightSize
        //竖向画线 arrayWidthSize 个格子 每 8 格一条粗线
        for (horizontalIndex in 0..arrayWidthSize) {
            // The range is inclusive, so 72 columns give 73 lines. Every eighth line after the
            // first (8, 16 … 72) is drawn twice as thick.
            paint.strokeWidth = if (horizontalIndex > 0 && horizontalIndex % 8 == 0) 0.8f else 0.4f
            canvas.drawLine(translateX + (pixelGridWidth * horizontalIndex),
                translateY,
                translateX + (pixelGridWidth * horizontalIndex),
                translateY + currentCanvasSizeHeight,
                paint)
        }

//        横向画线 arrayHeightSize 个格子
        for (verticalIndex in 0..arrayHeightSize) {
            paint.strokeWidth = if (verticalIndex > 0 && verticalIndex % 8 == 0) 0.8f else 0.4f
            canvas.drawLine(translateX,
                translateY + (pixelGridHeight * verticalIndex),
                translateX + currentCanvasSizeWidth,
                translateY + (pixelGridHeight * verticalIndex),
                paint)
        }

    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }
}
