/*
 * Constraint layout that slides sideways as touches pass through it to its children, moving itself
 * by changing its right margin. Unlike the left-hand layout, it measures in screen coordinates and
 * moves by the step since the last applied move, which lastX tracks.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarotra.highlightpro.util.getDp
import kotlin.math.sqrt

class ScrollRightConstraintLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    var startX = 0f
    var startY = 0f
    var screenWidth = 1920
    private var lastX = 0f
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.actionMasked

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Never intercepts, so children receive every event. A horizontal drag shifts rightMargin by
     * the negated horizontal movement of the touch.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        event.actionMasked

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.getRawX()
                lastX = startX
                startY = event.getY()
            }
            MotionEvent.ACTION_MOVE -> {
                // The threshold is measured from the down point, so the first applied step already
                // includes the 20+ px travelled before it.
                if (sqrt(((event.getRawX() - startX) * (event.getRawX() - startX)).toDouble()) > 20.0) {
                    val params = layoutParams as LayoutParams
                    val dx = (event.getRawX() - lastX).toInt()
                    params.rightMargin += -dx
                    // Advances by the truncated step so the fraction carries over: a 10.7 px move
                    // applies 10 and leaves 0.7 for the next event.
                    lastX += dx
                    if (params.rightMargin < 16.getDp()) params.rightMargin = 16.getDp()
                    if (params.rightMargin > screenWidth - (16.getDp() + width)) params.rightMargin = screenWidth - (16.getDp() + width)
                    requestLayout()

                }
            }
        }

        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.actionMasked


        return super.onTouchEvent(event)
    }
}
