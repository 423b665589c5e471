/*
 * Fills the pixel canvas background with one rectangle, sized cell size times cell count and
 * offset by the translation, in the paint's current color.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.Canvas
import android.graphics.Paint

class GraffitiBackgroundDrawer(val paint: Paint) : GraffitiBaseViewDelegate(),
    IGraffitiView {


    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(translateX,
            translateY,
            (pixelGridWidth * arrayWidthSize) + translateX,
            (pixelGridHeight * arrayHeightSize) + translateY,
            paint)
    }

    fun setPaintColor(color: Int) {
        paint.color = color
    }
}
