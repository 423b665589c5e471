/*
 * Shortens counts of ten thousand or more into 万 units for display; smaller counts print
 * unchanged.
 */
package com.android.ddat.activityexport.format

object NumberFormat {
    fun formatNum(number: Int): String {
        return if (number < 10000) {
            number.toString()
        } else {
            val value = number / 10000.0
            // Whole quotients drop the decimal, e.g. 30000 gives 3万, while 15000 gives 1.5万.
            if (value.toInt().toDouble() == value) {
                "${value.toInt()}万"
            } else {
                "%.1f万".format(value)
            }
        }
    }

}
