/*
 * A text badge driven only by setRedPointCount; zero or negative counts hide it without leaving
 * space.
 */
package com.android.ddat.ui.redpoint

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * 红点角标：数量为 0 时隐藏，超过 99 显示 "99+"
 */
class RedPointView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setRedPointCount(count: Int) {
        visibility = if (count > 0) View.VISIBLE else View.GONE
        // Example: 150 shows 99+, 7 shows 7.
        text = if (count > 99) "99+" else count.toString()
    }
}
