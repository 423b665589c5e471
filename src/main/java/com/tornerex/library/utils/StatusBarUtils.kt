/*
 * Looks up the system's status bar and navigation bar heights by resource name, in pixels. Without
 * a context the system resources are used, and a missing dimension gives 0.
 */
package com.tornerex.library.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources

object StatusBarUtils {

    /**
     * 状态栏高度（像素），取系统 dimen status_bar_height
     */
    fun getStatusBarHeight(context: Context? = null): Int =
        systemDimen(context?.resources ?: Resources.getSystem(), "status_bar_height")

    fun getNavigationBarHeight(context: Context): Int =
        systemDimen(context.resources, "navigation_bar_height")

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun systemDimen(resources: Resources, name: String): Int {
        // getIdentifier returns 0 for an unknown name, which the check below turns into a height
        // of 0.
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
