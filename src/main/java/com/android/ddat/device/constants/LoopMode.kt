/*
 * Groups the integer codes for list, single and random loop modes.
 */
package com.android.ddat.device.constants

interface LoopMode {
    companion object {
        const val LOOP_MODE_LIST = 1
        const val LOOP_MODE_SINGLE = 2
        const val LOOP_MODE_RANDOM = 3
    }
}
