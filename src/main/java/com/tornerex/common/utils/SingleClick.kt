/*
 * Sets a click listener that makes the view unclickable while a click is handled and clickable
 * again after delayMillis.
 */
package com.tornerex.common.utils

import android.view.View

/**
 * 防止重复点击
 * @receiver View
 * @param onClick Function0<Unit>
 */
fun View.setOnSingleClickListener(delayMillis: Long = 200L, onClick: () -> Unit) {
    setOnClickListener {
        isClickable = false
        onClick()
        this.postDelayed({ isClickable = true }, delayMillis)
    }
}
