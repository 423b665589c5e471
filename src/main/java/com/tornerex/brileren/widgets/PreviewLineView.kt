/*
 * Draws a grid of thin lines over the image the view already shows, with the column and row counts
 * set through setArraySize. onLayout and setArraySize store the cell width and height in size_W
 * and size_H, and onDraw reads only those stored values, so the grid matches the view only after
 * one of them has run for the current size.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.brileren.social.R

/**
 * Draws a grid over the image with arrayWidthSize columns and arrayHeightSize rows. The cell size
 * is recomputed on every layout pass and whenever setArraySize changes the grid.
 */
class PreviewLineView: AppCompatImageView {
    private var arrayWidthSize: Int = 32

    //列
    private var arrayHeightSize: Int = 16

    //行
    var size_W = 0f
    var size_H = 0f

    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.color = resources.getColor(R.color.line_color_photo)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1f

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws arrayWidthSize + 1 vertical lines, one per cell edge, and the outer two move 1 px
        // inward to stay inside the view. For example, a width of 320 px with 32 columns gives
        // size_W 10 and lines at 1, 10, 20, … 310, 319.
        for (xStart in 0..arrayWidthSize) {
            var start = xStart * size_W
            if (xStart == 0) {
                start = xStart * size_W + 1f
            }
            if (xStart == arrayWidthSize) {
                start = xStart * size_W - 1f
            }
            canvas.drawLine(start, 0f, start, measuredHeight.toFloat(), paint)
        }
        for (yStart in 0..arrayHeightSize) {
            var start = yStart * size_H
            if (yStart == 0) {
                start = yStart * size_H + 1f
            }
            if (yStart == arrayHeightSize) {
                start = yStart * size_H - 1f
            }
            canvas.drawLine(0f, start, measuredWidth.toFloat(), start, paint)
        }

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        size_W = measuredWidth.toFloat() / arrayWidthSize
        size_H = measuredHeight.toFloat() / arrayHeightSize
    }

    fun setArraySize(w: Int, h: Int, @ColorInt color: Int = resources.getColor(R.color.line_color_photo)) {
        this.arrayWidthSize = w
        this.arrayHeightSize = h
        paint.color = color
        size_W = measuredWidth.toFloat() / arrayWidthSize
        size_H = measuredHeight.toFloat() / arrayHeightSize
        invalidate()
    }
}
