/*
 * Scroll view that, on a mostly horizontal drag, slides itself sideways by adjusting its margins
 * instead of scrolling, and otherwise leaves events to normal ScrollView handling. The first
 * dominant axis locks the gesture: the two flags are cleared on down, up and cancel, and each move
 * takes only the branch whose opposite flag is unset.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView
import com.quarotra.highlightpro.util.getDp

class ScrollLeftScrollView(context: Context, attrs: AttributeSet?) :
    ScrollView(context, attrs) {
    private var lastX = 0f
    private var lastY = 0f
    private var isHorizontalScrolling = false
    private var isVerticalScrolling = false
    var screenWidth = 1920

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Screen x: the view itself moves with the drag, so its own x would shrink each delta.
        val x = ev.rawX
        val y = ev.y
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = x
                lastY = y
                isHorizontalScrolling = false
                isVerticalScrolling = false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = x - lastX
                val deltaY = y - lastY
                if (Math.abs(deltaX) > Math.abs(deltaY) && !isVerticalScrolling) {
                    isHorizontalScrolling = true
                    // Keeps ancestors from intercepting the rest of this horizontal gesture.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    (layoutParams as? MarginLayoutParams)?.apply {
                        leftMargin += deltaX.toInt()
                        rightMargin -= deltaX.toInt()
                        if (leftMargin < 16.getDp()) leftMargin = 16.getDp()
                        // Clamps leftMargin to at least 16dp and at most screenWidth minus the
                        // view width plus 16dp.
                        if (leftMargin > screenWidth - this@ScrollLeftScrollView.width + 16.getDp()) leftMargin =
                            screenWidth - this@ScrollLeftScrollView.width + 16.getDp()
                        // Reassigning the params makes the view lay out again with the new
                        // margins.
                        layoutParams = this
                    }
                } else if (Math.abs(deltaX) < Math.abs(deltaY) && !isHorizontalScrolling) {
                    isVerticalScrolling = true
                    scrollBy(-deltaX.toInt(), 0)
                }
                lastX = x
                lastY = y
            }

            MotionEvent.ACTION_UP -> {
                isHorizontalScrolling = false
                isVerticalScrolling = false
            }

            MotionEvent.ACTION_CANCEL -> {
                isHorizontalScrolling = false
                isVerticalScrolling = false
            }
        }
        // Always delegates afterwards, so ScrollView still sees every event.
        return super.onTouchEvent(ev)
    }
}
