/*
 * View extensions for visibility, dp conversion and a larger touch target.
 */
package com.tornerex.library.utils

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
    visibility = View.GONE
}

fun View.showOrHide(show: Boolean) {
    if (show) show() else hide()
}

/** dp转px */
fun Int.getDp(): Int = dp

fun Float.getDp(): Float = dp

/**
 * 扩大点击区域：父布局里四边各加 size 像素
 */
fun View.expandTouchArea(size: Int) {
    val parentView = parent as? View ?: return
    // Posted so getHitRect runs after the parent has laid the child out. A parent holds one
    // TouchDelegate, so a later call on a sibling replaces this one.
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= size
        rect.top -= size
        rect.right += size
        rect.bottom += size
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}
