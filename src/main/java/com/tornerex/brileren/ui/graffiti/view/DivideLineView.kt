/*
 * Draws a rounded panel with a light fill and a 1dp border, then splits it into an mSize by mSize
 * grid of evenly spaced divider lines. A single shared Paint is reconfigured before each pass, so
 * each draw depends on the colour, style and stroke width set just before it. setSize stores the
 * count and invalidates, which triggers onDraw to repaint with the new grid.
 */
package com.tornerex.brileren.ui.graffiti.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.tornerex.library.utils.dp

class DivideLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val mPaint: Paint by lazy {
        val paint = Paint()
        paint.strokeWidth = 1f
        paint.isAntiAlias = true
        paint
    }
    /**
     * Cells per side; the default of 1 draws no divider lines.
     */
    private var mSize = 1
    private val bgColor = Color.parseColor("#f5f5f8")
    private val divideColor = Color.parseColor("#999999")
    private val strokeColor = Color.parseColor("#dddddd")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mPaint.color = bgColor
        mPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            4.dp.toFloat(),
            4.dp.toFloat(),
            mPaint
        )
        mPaint.color = strokeColor
        mPaint.style = Paint.Style.STROKE
        mPaint.strokeWidth = 1.dp.toFloat()
        canvas.drawRoundRect(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            4.dp.toFloat(),
            4.dp.toFloat(),
            mPaint
        )
        mPaint.color = divideColor
        mPaint.style = Paint.Style.FILL
        // Resets the width to 1 pixel, because the border pass left it at 1dp.
        mPaint.strokeWidth = 1f
        // Dividing by a float keeps the fraction: width 300 and mSize 3 give 100, so lines fall at
        // x=100 and x=200.
        val offsetX = width / mSize.toFloat()
        for (i in 1 until mSize) {
            canvas.drawLine(i * offsetX, 0f, i * offsetX, height.toFloat(), mPaint)
        }

        val offsetY = height / mSize.toFloat()
        for (i in 1 until mSize) {
            canvas.drawLine(0f, i * offsetY, width.toFloat(), i * offsetY, mPaint)
        }
    }

    /**
     * On the next draw, size-1 lines are drawn in each direction; a size of 1 or less draws none.
     */
    fun setSize(size: Int) {
        mSize = size
        invalidate()
    }
}
