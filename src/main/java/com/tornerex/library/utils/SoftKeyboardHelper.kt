/*
 * Detects the soft keyboard by comparing the root view's height with the window's visible frame on
 * each global layout pass. The listener is called only when the shown/hidden state flips. attach
 * first removes any listener it added before, so one helper watches one root view at a time.
 */
package com.tornerex.library.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 监听软键盘弹出/收起：比较根布局可见区域与整体高度的差值
 */
class SoftKeyboardHelper(context: Context?) {

    private var rootView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Starts false: the first layout with the keyboard up reports show, and a first layout without
     * it reports nothing.
     */
    private var isKeyboardShowing = false

    /**
     * 在 view 所在窗口上监听软键盘变化
     */
    fun attach(view: View, listener: SoftKeyboardListener) {
        detach()
        val root = view.rootView
        rootView = root
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            // Worked example: a root 2000 px high with a visible bottom of 1200 gives 800, more
            // than 500, so the keyboard counts as shown. A 120 px bar alone stays under the
            // threshold.
            val keyboardHeight = root.height - rect.bottom
            // More than a quarter of the screen hidden counts as the keyboard being up.
            val showing = keyboardHeight > root.height / 4
            if (showing != isKeyboardShowing) {
                isKeyboardShowing = showing
                if (showing) listener.onSoftKeyboardShow(keyboardHeight) else listener.onSoftKeyboardHide(keyboardHeight)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun detach() {
        val root = rootView ?: return
        // Removes exactly the listener instance that attach added, then clears both fields so a
        // later detach returns early.
        root.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        rootView = null
        layoutListener = null
    }

    fun hideKeyboard(view: View?) {
        KeyboardUtils.hideSoftInput(view)
    }
}
