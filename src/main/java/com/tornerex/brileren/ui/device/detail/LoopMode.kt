/*
 * Defines three distinct Int loop-mode constants, 1 to 3, with no default.
 */
package com.tornerex.brileren.ui.device.detail

interface LoopMode {

    companion object {
        /**
         * Numbering starts at 1, so 0 matches no mode.
         */
        const val LOOP_MODE_LIST = 1
        const val LOOP_MODE_SINGLE = 2
        const val LOOP_MODE_RANDOM = 3
    }
}
