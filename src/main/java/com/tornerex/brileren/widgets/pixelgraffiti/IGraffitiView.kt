/*
 * Contract for grid drawers: they receive cell counts, cell size and offset, then draw onto a
 * Canvas.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.graphics.Canvas

interface IGraffitiView {
    fun onDraw(canvas: Canvas)
    fun onCanvasSizeChange(width: Int, height: Int)

    fun updatePixelGridSize(width: Float, height: Float)

    fun updateTranslateXY(x: Float, y: Float)
}
