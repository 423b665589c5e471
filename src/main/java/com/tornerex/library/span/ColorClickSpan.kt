/*
 * Makes a span of text a tappable link that runs the given lambda. updateDrawState overrides the
 * paint's colour and sets underline only when withUnderline is true, which it is not by default.
 */
package com.tornerex.library.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 可点击的彩色文字，可选下划线
 */
class ColorClickSpan(
    private val color: Int,
    private val withUnderline: Boolean = false,
    private val clickListener: () -> Unit,
) : ClickableSpan() {

    override fun onClick(widget: View) {
        clickListener()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = withUnderline
    }
}
