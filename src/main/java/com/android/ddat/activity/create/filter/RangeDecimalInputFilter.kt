/*
 * Limits a text field to a non-negative decimal, optionally capped at max. Each edit is first
 * applied to a copy of the current text, and the result is checked; returning null keeps the edit,
 * and returning an empty string drops it.
 */
package com.android.ddat.activity.create.filter

import android.text.InputFilter
import android.text.Spanned

import java.util.regex.Pattern

/**
 * 自定义输入过虑器
 * 1. 前面5位整数，最多两位小数点。
 */
class RangeDecimalInputFilter(val max: String? = null) : InputFilter {

    // 0-5
    private val pattern = Pattern.compile("^\\d{0,5}(\\.\\d{0,2})?$")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val sourceText = source.subSequence(start, end).toString()
        // Deletions insert nothing, so they are always allowed.
        if (sourceText.isEmpty()) return null
        val destText = dest.toString()
        val resultingTxt = StringBuilder(destText).replace(dstart, dend, sourceText).toString()
        val isValidInput = "[0-9.]*".toRegex().matches(resultingTxt)
        if (!isValidInput) return ""
        if (resultingTxt.indexOf('.') != resultingTxt.lastIndexOf('.')) return ""
        // For example, "123456" and "1.234" are rejected, while "." and "12." pass.
        if (!pattern.matcher(resultingTxt).matches()) return ""
        max?.let {
            if ((resultingTxt.toDoubleOrNull() ?: 0.0) > it.toDouble()) return ""
        }
        return null
    }

}
