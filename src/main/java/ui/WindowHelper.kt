package ui

import android.graphics.drawable.ColorDrawable
import android.view.Window

/**
 * Window set-up shared by the dialogs.
 */
object WindowHelper {

    /**
     * Replaces the window's background with a plain colour. 0 (transparent) lets the dialog's own
     * layout draw its shape and corners.
     */
    fun setBackgroundColor(color: Int, window: Window) {
        window.setBackgroundDrawable(ColorDrawable(color))
    }
}
