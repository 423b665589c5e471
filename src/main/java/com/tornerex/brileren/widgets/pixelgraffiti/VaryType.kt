/*
 * Integer codes for edit operations: 0 cancels, 1 to 4 are move, copy, rotate and transform, and
 * each range variant is its plain code plus four.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

interface VaryType {
    companion object {
        const val CANCEL_0 = 0
        const val MOVE_1 = 1
        const val COPY_2 = 2
        const val ROTATE_3 = 3
        const val TRANSFORM_4 = 4
        const val RANGE_MOVE_5 = 5
        const val RANGE_COPY_6 = 6
        const val RANGE_ROTATE_7 = 7
        const val RANGE_TRANSFORM_8 = 8
    }
}
