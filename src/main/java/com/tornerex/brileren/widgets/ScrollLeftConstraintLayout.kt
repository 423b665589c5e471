/*
 * Constraint layout that slides sideways as its children are dragged: it watches events in
 * onInterceptTouchEvent without intercepting them and moves itself by changing its left margin.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.quarotra.highlightpro.util.getDp
import kotlin.math.sqrt

class ScrollLeftConstraintLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    var startX = 0f
    var startY = 0f
    var screenWidth = 1920
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        ev.actionMasked

        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        event.actionMasked

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.getX()
                startY = event.getY()
            }
            MotionEvent.ACTION_MOVE -> {
                // Acts only once the horizontal distance from startX exceeds 20 px, and startX is
                // set only on ACTION_DOWN; the square root of a square is just that distance's
                // absolute value.
                if (sqrt(((event.getX() - startX) * (event.getX() - startX)).toDouble()) > 20.0) {
                    val params = layoutParams as LayoutParams
                    params.leftMargin += (event.getX() - startX).toInt()
                    // Keeps leftMargin between 16dp and screenWidth minus 16dp minus the view
                    // width; for example, screenWidth 1920, width 400 and 16dp = 32 px give
                    // 32..1488.
                    if (params.leftMargin < 16.getDp()) params.leftMargin = 16.getDp()
                    if (params.leftMargin > screenWidth - (16.getDp() + width)) params.leftMargin =
                        screenWidth - (16.getDp() + width)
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
