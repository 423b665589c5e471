/*
 * Holds the shared geometry that each drawer reads in onDraw: cell counts, cell size in pixels and
 * the drawing offset. Cell size starts at 0, so drawings stay empty until updatePixelGridSize is
 * called.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

abstract class GraffitiBaseViewDelegate : IGraffitiView {
    var pixelGridHeight = 0F
    var pixelGridWidth = 0F
    var translateX = 0F
    var translateY = 0F
    var arrayWidthSize = 72
    var arrayHeightSize = 24

    override fun onCanvasSizeChange(width: Int, height: Int) {
        arrayWidthSize = width
        arrayHeightSize = height
    }

    override fun updatePixelGridSize(width: Float, height: Float) {
        pixelGridWidth = width
        pixelGridHeight = height
    }

    override fun updateTranslateXY(x: Float, y: Float) {
        translateX = x
        translateY = y
    }
}
