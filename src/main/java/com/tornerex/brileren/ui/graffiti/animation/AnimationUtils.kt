/*
 * Stateless helpers for the graffiti canvas: chained float formulas, an ARGB colour whose blue
 * channel is reparsed in another radix, per-axis pixel distances and resource lookups. Each result
 * depends only on the arguments and, for the resource helpers, the given Context or View.
 */
package com.tornerex.brileren.ui.graffiti.animation

import android.content.Context
import android.graphics.Color
import android.view.View
import com.tornerex.module_graffiti.widgets.pixelgraffiti.PixelPointData
import kotlin.math.abs

/**
 * 涂鸦画布的坐标换算、颜色与资源的小工具
 */
object AnimationUtils {
    fun solveFloatNestedScaled(
        rate: Number,
        adjustment: Float,
        base: Number,
        divisor1: Float,
        total: Float,
        divisor2: Float,
        scale: Float
    ): Float {
        // inner = (base - rate * adjustment) / divisor1, then (total - inner) / divisor2 / scale. For example,
        // 2, 3, 10, 2, 5, 1, 3 gives (5 - 2) / 1 / 3 = 1.
        return ((total - (base.toFloat() - rate.toFloat() * adjustment) / divisor1) / divisor2) / scale
    }

    fun normalizeFloat(base: Float, offset: Float, scale: Float, divisor: Float): Float {
        // For example, 10, 4, 2, 3 gives (10 - 4 + 2) / 3 = 8/3; a zero divisor gives infinity or
        // NaN rather than throwing.
        return (base - offset + scale) / divisor
    }

    fun argbFromRadix(second: Int, radix: Int, a: Int, r: Int, g: Int): Int {
        // Blue is the decimal digits of second read in base radix: 11 with radix 16 gives 17. A
        // digit not valid in that radix throws NumberFormatException.
        return Color.argb(a, r, g, second.toString().toInt(radix))
    }

    fun scaleFloatChain(
        a: Float,
        b: Float,
        c: Float,
        d: Float,
        e: Float,
        f: Float,
        g: Float,
        h: Float
    ): Float {
        // For example, 5, 1, 3, 2, 1, 0, 5, 1 gives ((4 * 3 / 2) - 1 + 0) / 5 / 1 = 1.
        return ((a - b) * c / d - e + f) / g / h
    }

    fun solveFloatNested(a: Number, b: Float, c: Number, d: Float, e: Float, f: Float): Float {
        // Same formula as solveFloatNestedScaled without the final scale division.
        return (e - (c.toFloat() - a.toFloat() * b) / d) / f
    }

    fun solveScaleFloat(a: Float, b: Float, c: Float, d: Float): Float {
        // For example, 6, 2, 5, 1 gives (5 - 3) / 1 = 2.
        return (c - a / b) / d
    }

    fun distanceX(point: PixelPointData, value: Int): Int {
        // Distance along x only: value 3 with point.x 7 gives 4.
        return abs(value - point.x)
    }

    fun distanceY(point: PixelPointData, value: Int): Int {
        return abs(value - point.y)
    }

    fun getResourceStringLength(activity: Context, resId: Int): Int {
        // Counts UTF-16 chars of the string resolved for the context's current configuration.
        return activity.resources.getString(resId).length
    }
}

fun View.getViewColor(resId: Int): Int {
    return resources.getColor(resId)
}
