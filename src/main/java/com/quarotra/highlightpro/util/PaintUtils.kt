/*
 * Supplies two white stroke paints for outlining, one dashed and one jittered with a solid blur.
 */
package com.quarotra.highlightpro.util

import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.DiscretePathEffect
import android.graphics.Paint

internal object PaintUtils {

    /**
     * Each read builds a new Paint, so a caller can change one without touching another. Dashes
     * are 4 on and 5 off with a stroke width of 2, all passed through getDp.
     */
    val dashPaint: Paint
        get() {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = getDp(2f).toFloat()
                pathEffect = DashPathEffect(
                    floatArrayOf(getDp(4f).toFloat(), getDp(5f).toFloat()), 0f
                )
                strokeCap = Paint.Cap.ROUND
            }
        }

    val discretePaint: Paint
        get() {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.STROKE
                strokeWidth = getDp(2f).toFloat()
                pathEffect = DiscretePathEffect(getDp(8f).toFloat(), getDp(8f).toFloat())
                // The blur radius of 8 is passed as is, not through getDp like the other sizes.
                maskFilter = BlurMaskFilter(8f, BlurMaskFilter.Blur.SOLID)
            }
        }
}
