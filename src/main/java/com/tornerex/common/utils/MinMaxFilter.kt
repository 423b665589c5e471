package com.tornerex.common.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入输入过滤器，限制输入数值范围
 */
class MinMaxFilter
/**
 * Instantiates a new Min max filter.
 *
 * @param minValue the min value
 * @param maxValue the max value
 */
    (
    private var intMin: Int = 0,
    private var intMax: Int = 0
) : InputFilter {

    override fun filter(
        source: CharSequence, start: Int, end: Int,
        dest: Spanned, dStart: Int, dEnd: Int
    ): CharSequence? {
        try {
            // The candidate is dest with source[start, end) put in place of dest[dStart, dEnd).
            // Text that is empty, non-numeric, such as "-", or beyond Int range fails parsing and
            // is rejected.
            val input = Integer.parseInt(
                dest.subSequence(0, dStart).toString() +
                    source.subSequence(start, end).toString() +
                    dest.subSequence(dEnd, dest.length).toString()
            )
            if (isInRange(intMin, intMax, input)) {
                return null
            }
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        }

        return ""
    }

    private fun isInRange(min: Int, max: Int, value: Int): Boolean {
        // Bounds may be passed in either order. With the defaults 0 and 0, only 0 is accepted.
        return if (max > min) {
            value in min..max
        } else {
            value in max..min
        }
    }

}
