/*
 * Draws a grid of evenly spaced lines on top of the image drawn by AppCompatImageView.
 * setArraySize stores the column and row counts and the line color. onLayout divides the measured
 * size by those counts to get the cell size, and onDraw draws count plus one lines in each
 * direction. setArraySize triggers no relayout or redraw itself, so new counts change the spacing
 * only at the next layout.
 */
package com.android.ddat.graffiti.export.widght

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.android.ddat.graffiti.export.R
import com.tornerex.library.utils.log.CLog

class PreviewLineView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Cell width and height in pixels, recomputed in every onLayout.
     */
    var size_W = 0f
    var size_H = 0f
    /**
     * Defaults of 32 columns and 16 rows, used until setArraySize is called.
     */
    private var arrayWidthSize = 32
    private var arrayHeightSize = 16
    var paint: Paint

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = resources.getColor(R.color.graffiti_c_20000000)
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 1f
    }

    /**
     * w and h are the column and row counts, and i is the line color as an ARGB int.
     */
    fun setArraySize(w: Int, h: Int, i: Int = resources.getColor(R.color.graffiti_c_20000000)) {
        arrayWidthSize = w
        arrayHeightSize = h
        paint.color = i
    }

    /**
     * The image is drawn first, so the grid appears over it.
     */
    public override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            CLog.e("PreviewLineView", e)
        }
        //画纵向线
        if (arrayWidthSize >= 0) {
            // Example: a 320px width with 32 columns gives size_W 10, so lines fall at x=1, 10, 20
            // … 310, 319. The two border lines are moved 1px inward to stay inside the view.
            for (index in 0..arrayWidthSize) {//有2条边框  所以要多画2条
                var startX = index * size_W;
                if (index == 0) {
                    startX = index * size_W + 1
                }
                if (index == arrayWidthSize) {
                    startX = index * size_W - 1
                }
                canvas.drawLine(
                    startX,
                    0f,
                    startX,
                    measuredHeight.toFloat(),
                    paint
                )
            }
        }
        //画横向线
        if (arrayHeightSize >= 0) {
            // Rows follow the same rule; a 160px height with 16 rows puts lines at y=1, 10 … 150,
            // 159.
            for (index in 0..arrayHeightSize) {//有2条边框  所以要多画2条
                var startY = index * size_H;
                if (index == 0) {
                    startY = index * size_H + 1
                }
                if (index == arrayHeightSize) {
                    startY = index * size_H - 1
                }
                canvas.drawLine(
                    0f,
                    startY,
                    measuredWidth.toFloat(),
                    startY,
                    paint
                )
            }
        }
    }


    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Measured sizes are final by layout time, so this is where the cell size can be derived.
        size_W = measuredWidth.toFloat() / arrayWidthSize
        size_H = measuredHeight.toFloat() / arrayHeightSize
    }
}
