/*
 * Shows or hides the soft keyboard for a given view. A null view, or no InputMethodManager, makes
 * either call do nothing.
 */
package com.tornerex.library.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘显示/隐藏
 */
object KeyboardUtils {

    /**
     * 输入框获取焦点并弹出软键盘
     */
    fun showSoftInput(view: View?) {
        view ?: return
        // Both focusable flags are set before requestFocus, since a view that cannot take focus
        // ignores the request and the keyboard then has no target.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideSoftInput(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The window token names the window whose keyboard is closed; flags 0 means no extra
        // conditions.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
