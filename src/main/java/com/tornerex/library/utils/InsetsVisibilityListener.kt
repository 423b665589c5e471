/*
 * On every insets dispatch, reports whether the IME is visible. It then returns the view's own
 * onApplyWindowInsets result, so setting this listener does not stop the view from handling the
 * insets itself.
 */
package com.tornerex.library.utils

import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.annotation.RequiresApi

/**
 * 软键盘（IME）显示状态监听，每次 insets 变化回调是否可见
 */
@RequiresApi(Build.VERSION_CODES.R)
class InsetsVisibilityListener(private val listener: (Boolean) -> Unit) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        listener(insets.isVisible(WindowInsets.Type.ime()))
        return v.onApplyWindowInsets(insets)
    }
}
