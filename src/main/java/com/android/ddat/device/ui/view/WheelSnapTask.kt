/*
 * Runs one snap step posted by WheelView's scroll check: it scrolls to a row boundary worked out
 * from the stop position and sets selectedIndex to match. It reads lastScrollY and itemHeight when
 * it runs, not when it was posted.
 */
package com.android.ddat.device.ui.view

/**
 * 滚动停在两行之间时对齐：direction 0 滚到下一行，1 退回当前行
 */
class WheelSnapTask(
    private val wheel: WheelView,
    private val remainder: Int,
    private val divided: Int,
    private val direction: Int
) : Runnable {
    override fun run() {
        if (direction == 0) {
            wheel.smoothScrollTo(0, wheel.lastScrollY - remainder + wheel.itemHeight)
            wheel.selectedIndex = divided + wheel.offset + 1
        } else {
            wheel.smoothScrollTo(0, wheel.lastScrollY - remainder)
            wheel.selectedIndex = divided + wheel.offset
        }
    }
}
