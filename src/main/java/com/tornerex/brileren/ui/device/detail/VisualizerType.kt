/*
 * Describes one visualizer style: a code, optional custom segment values, a style index, and
 * whether it is selected.
 */
package com.tornerex.brileren.ui.device.detail

data class VisualizerType constructor(
    val code: Int,
    var segmentArray: IntArray? = null,
    var indexType: Int,
    var isCheck: Boolean = false
) {
    /**
     * indexType 0, 1 and 2 select the matching built-in array, and any other value falls back to
     * TYPE_0_ARRAY; for example, 5 yields TYPE_0_ARRAY.
     */
    val default: IntArray
        get() = when (indexType) {
            0 -> TYPE_0_ARRAY
            1 -> TYPE_1_ARRAY
            2 -> TYPE_2_ARRAY
            else -> TYPE_0_ARRAY
        }

    /**
     * 不同的样式
     */
     companion object {
        val TYPE_0_ARRAY =
            intArrayOf(14, 8, 12, 10, 6, 13, 11, 5, 13, 9, 9, 14, 12, 14, 10, 12, 16, 11)
        val TYPE_1_ARRAY =
            intArrayOf(4, 6, 10, 8, 12, 4, 6, 3, 9, 5, 12, 7, 9, 5, 3, 7, 9, 4)
        val TYPE_2_ARRAY =
            intArrayOf(14, 14, 9, 9, 12, 12, 8, 8, 9, 9, 6, 6, 8, 8, 6, 6, 3, 3)
    }

}
