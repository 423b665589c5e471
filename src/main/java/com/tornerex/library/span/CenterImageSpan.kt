/*
 * Draws an image span centred vertically on the text line instead of resting on the baseline.
 * getSize widens the line's font metrics so the drawable's height fits around the text's vertical
 * centre. draw translates the canvas to that same centre before drawing the drawable at its own
 * bounds.
 */
package com.tornerex.library.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan

/**
 * 与文字垂直居中对齐的图片
 */
class CenterImageSpan : ImageSpan {

    constructor(context: Context, bitmap: Bitmap) : super(context, bitmap)

    constructor(context: Context, resId: Int) : super(context, resId)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
            // Worked example: ascent -30 and descent 10 give a height of 40 and a centre of -10. A
            // 60 px image then sets ascent -40 and descent 20, so the line grows to hold it.
            val center = paint.fontMetricsInt.ascent + fontHeight / 2
            fm.ascent = center - rect.height() / 2
            fm.top = fm.ascent
            fm.descent = center + rect.height() / 2
            fm.bottom = fm.descent
        }
        // The advance is the drawable's right edge, which equals its width only when its bounds
        // start at 0.
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val drawable = drawable
        canvas.save()
        // Centre the image on the middle of the text line.
        val fm = paint.fontMetricsInt
        // (descent + ascent) / 2 is the text's centre relative to baseline y. With y 100, ascent
        // -30 and descent 10 that gives 90, so a 40 px image starts at 70.
        val transY = y + (fm.descent + fm.ascent) / 2 - drawable.bounds.height() / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
