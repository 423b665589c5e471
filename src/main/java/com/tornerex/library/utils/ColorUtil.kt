/*
 * Formats color ints as eight-digit hex strings, and parses color strings, returning 0 when
 * parsing fails.
 */
package com.tornerex.library.utils

import android.graphics.Color

object ColorUtil {
    fun getHexString(color: Int): String {
        var argb = Integer.toHexString(color)
        // Padding to width 8 keeps the leading zeros, so 0xFF00 becomes "#    ff00" and then
        // "#0000ff00".
        argb = String.format("#%8s", argb)
        return argb.replace(' ', '0')
    }

    fun parseColor(colorString: String): Int {
        return try {
            Color.parseColor(colorString)
        } catch (ignore: Exception) {
            // A seven-digit value is retried with a leading zero to make it eight digits
            if (colorString.startsWith("#") && colorString.length == 8) {
                try {
                    // For example, "#abcdef1" becomes "#0abcdef1".
                    Color.parseColor(colorString.replace("#", "#0"))
                } catch (igr: Exception) {
                    0
                }
            } else 0
        }
    }
}
