/*
 * Reports the height hidden at the bottom of an activity's window after every global layout pass,
 * so the callback can receive the same value many times in a row.
 */
package keyboard

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * 软键盘高度监听：窗口内容布局变化时，回调被键盘遮住的高度（px，键盘收起时为 0）
 */
object KeyboardHeightObserver {

    fun observe(activity: Activity, onKeyboardHeightChanged: (Int) -> Unit) {
        val decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val visibleFrame = Rect()
            decorView.getWindowVisibleDisplayFrame(visibleFrame)
            // coerceAtLeast(0) turns a visible frame reaching past the root's height into 0, e.g.
            // root 1800 with bottom 1920.
            onKeyboardHeightChanged((decorView.rootView.height - visibleFrame.bottom).coerceAtLeast(0))
        })
    }
}
