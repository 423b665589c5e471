/*
 * Resolves a colour resource through one view's context and applies it to a possibly different
 * TextView. @JvmStatic lets Java callers write TextColorHelper.applyTextColor without going
 * through INSTANCE.
 */
package viewutil

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * 按 view 的 context 取颜色资源，设为 textView 的文字颜色
 */
object TextColorHelper {
    @JvmStatic
    fun applyTextColor(view: View, @ColorRes colorRes: Int, textView: TextView) {
        textView.setTextColor(ContextCompat.getColor(view.context, colorRes))
    }
}
