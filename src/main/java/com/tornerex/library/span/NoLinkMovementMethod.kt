/*
 * Routes touches on a TextView's text to clickable spans without the base class's own link
 * handling. A down or up event that lands on a span is consumed, and only the up event fires the
 * click, sent to the narrowest span covering the touched character. Any other event returns false
 * so the view handles it itself. One shared instance is created on first access through the
 * companion getter.
 */
package com.tornerex.library.span

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

class NoLinkMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                var x = event.x.toInt()
                var y = event.y.toInt()
                // Moves the raw touch point into layout coordinates by removing padding and adding
                // the current scroll, so that it can be looked up in the text layout.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                // Queries a single character, so a touch resolved to offset 5 finds the spans
                // overlapping 5 until 6.
                val links = buffer.getSpans(off, off + 1, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // Pick the shortest span containing the touched offset
                        var target: ClickableSpan? = null
                        var minDistance = Int.MAX_VALUE
                        for (span in links) {
                            val start = buffer.getSpanStart(span)
                            val end = buffer.getSpanEnd(span)
                            val spanRange = end - start
                            // With nested spans 0–10 and 3–6 and a touch at offset 4, the 3–6 span
                            // wins because its range of 3 is smaller.
                            if (off >= start && off < end && spanRange < minDistance) {
                                minDistance = spanRange
                                target = span
                            }
                        }
                        target?.onClick(widget)
                    }
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private var sInstance: NoLinkMovementMethod? = null
        val instanceMethod: MovementMethod
            @JvmStatic get() {
                if (sInstance == null) {
                    sInstance = NoLinkMovementMethod()
                }

                return sInstance!!
            }
    }
}
