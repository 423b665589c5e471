/*
 * Finds the largest text size in sp that lets a string fit inside a given box once the TextView's
 * padding is removed, by searching between 22 and 64 sp. Each candidate is turned into pixels and
 * set on a reused TextPaint along with the typeface and the TextView's fake-bold and skew. It is
 * then tested by laying the text out with StaticLayout at the available width and comparing the
 * layout's height. applyMaxTextSize runs the search and writes the result and the text to the
 * TextView; the emoji variant returns the same search result.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.widget.TextView
import com.tornerex.library.utils.log.CLog

class TextSizeCalculator(private val context: Context) {
    /**
     * Shared by all calls and overwritten for each candidate size.
     */
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    companion object {
        private const val DEFAULT_MIN_TEXT_SIZE = 22f
        private const val DEFAULT_MAX_TEXT_SIZE = 64f
        private const val STEP_SIZE = 4f

    }

    //计算最大字号
    fun calculateMaxTextSize(
        text: String,
        parentWidth: Int,
        parentHeight: Int,
        textView: TextView,
        typeface: Typeface?,
        lineSpaceMulti: Float
    ): Float {
        // Empty or null text short-circuits to the 22 sp minimum without touching the TextView.
        if (TextUtils.isEmpty(text)) return DEFAULT_MIN_TEXT_SIZE

        // 获取 View 的内边距
        val paddingLeft = textView.paddingLeft
        val paddingRight = textView.paddingRight
        val paddingTop = textView.paddingTop
        val paddingBottom = textView.paddingBottom

        // 计算可用宽度和高度
        val availableWidth = parentWidth - paddingLeft - paddingRight
        val availableHeight = parentHeight - paddingTop - paddingBottom

        // 如果可用空间太小，直接返回最小字号
        if (availableWidth <= 0 || availableHeight <= 0) return DEFAULT_MIN_TEXT_SIZE

        // result starts at the minimum, so 22 is returned when no tried size fits, even though 22
        // itself may never be tested.
        var maxTextSize = DEFAULT_MAX_TEXT_SIZE
        var minTextSize = DEFAULT_MIN_TEXT_SIZE
        var result = DEFAULT_MIN_TEXT_SIZE

        while (minTextSize <= maxTextSize) {
            // The bounds move 4 past mid rather than to mid, so results need not be whole numbers.
            // Starting from 22..64: if 43 fits, then 55.5 fits, then 61.75 fits, min becomes 65.75
            // and the result is 61.75. If 43 fails, 30.5 and 36.75 fitting gives 36.75.
            val mid = (minTextSize + maxTextSize) / 2
            CLog.d("TextSizeCalculator", "Trying text size: $mid")

            // 设置画笔的字号
            textPaint.textSize = convertSpToPx(mid)
            // Also changes the typeface of the caller's TextView, not just the paint.
            textView.setTypeface(typeface)
            textPaint.typeface = typeface

            // 复制 TextView 的其他属性
            textPaint.isFakeBoldText = textView.paint.isFakeBoldText
            textPaint.textSkewX = textView.paint.textSkewX
            // 检查当前字号是否可以完全放下文本
            if (canFitText(text, availableWidth, availableHeight, textPaint, lineSpaceMulti)) {
                // 如果可以放下，尝试更大的字号
                result = mid
                minTextSize = mid + STEP_SIZE
            } else {
                // 如果不能放下，尝试更小的字号
                maxTextSize = mid - STEP_SIZE
            }
        }

        return result
    }

    /**
     * Fits when the wrapped layout's total height, including font padding and the line-spacing
     * multiplier, is at most the available height; width only decides where lines break.
     */
    private fun canFitText(
        text: String,
        width: Int,
        height: Int,
        paint: TextPaint,
        lineSpaceMulti: Float
    ): Boolean {
        // 创建 StaticLayout，这将处理文本换行
        val staticLayout = StaticLayout.Builder.obtain(
            text, 0, text.length, paint, width
        )
            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(0f, lineSpaceMulti)
            .setIncludePad(true)
            .build()

        // 检查总高度是否在可用高度内
        return staticLayout.height <= height
    }

    /**
     * Uses the device display metrics, so the same sp gives more pixels on denser screens or at
     * larger font scales.
     */
    private fun convertSpToPx(sp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            context.resources.displayMetrics
        )
    }

    fun applyMaxTextSize(
        textView: TextView,
        text: String,
        parentWidth: Int,
        parentHeight: Int,
        lineSpaceMulti: Float,
        typeface: Typeface?,
    ) {
        // 先计算合适的字号
        val targetTextSize = calculateMaxTextSize(
            text,
            parentWidth,
            parentHeight,
            textView,
            typeface,
            lineSpaceMulti
        )

        // 设置字体大小（SP 单位）
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, targetTextSize)
        // The size is set in sp, the same unit the search worked in.
        textView.text = text
    }

    /**
     * Adds no handling of its own and returns exactly what calculateMaxTextSize returns for the
     * same arguments.
     */
    fun calculateMaxTextSizeWithEmoji(
        text: String,
        parentWidth: Int,
        parentHeight: Int,
        textView: TextView,
        lineSpaceMulti: Float,
        typeface: Typeface?,
    ): Float {
        return calculateMaxTextSize(
            text = text,
            parentWidth = parentWidth,
            parentHeight = parentHeight,
            textView = textView,
            typeface = typeface,
            lineSpaceMulti = lineSpaceMulti,
        )
    }
}
