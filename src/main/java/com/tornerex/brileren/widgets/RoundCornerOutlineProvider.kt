/*
 * Gives a view an outline that is a rounded rectangle covering its full bounds.
 */
package com.tornerex.brileren.widgets

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 圆角轮廓：配合 setClipToOutline(true) 把视图裁成 radius 像素的圆角矩形
 */
class RoundCornerOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // Uses the view's size at each call.
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
