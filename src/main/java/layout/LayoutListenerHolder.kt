/*
 * Measures the height covered below the content view's visible frame on each global layout and
 * calls back only when it differs from the last value. Because the last value starts at 0, nothing
 * is reported while the keyboard stays down. The listener is kept in the public listener field so
 * it can be removed later, and each register overwrites that field.
 */
package layout

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * 监听软键盘高度：在页面内容视图上挂一个全局布局监听，键盘高度变化时回调（收起时为 0）
 * 页面销毁时从内容视图上移除 [listener] 并置空
 */
object LayoutListenerHolder {
    var listener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun register(activity: Activity, callback: (Int) -> Unit) {
        val content = activity.window.decorView.findViewById<View>(android.R.id.content)
        // Local to each register call, so each registered listener tracks its own last height.
        var lastHeight = 0
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            content.getWindowVisibleDisplayFrame(rect)
            val height = (content.rootView.height - rect.bottom).coerceAtLeast(0)
            if (height != lastHeight) {
                lastHeight = height
                callback(height)
            }
        }
        listener = layoutListener
        content.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }
}
