/*
 * Subclasses supply a view binding, whose root becomes the content view; the status-bar helper
 * reads that binding, so it must run only after setContentView.
 */
package com.tornerex.common.base.view

import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<T : ViewBinding> : BaseUVActivity() {

    lateinit var mViewBiding: T

    override fun setContentView() {
        mViewBiding = getViewBiding()
        setContentView(mViewBiding.root)
    }

    fun setStatusBarTohWhiteColor() {
        mViewBiding.root.post {
            val windowInsetsController =
                WindowCompat.getInsetsController(window, window.decorView)
            // False selects light status bar icons.
            windowInsetsController.isAppearanceLightStatusBars = false
        }
    }

    abstract fun getViewBiding(): T
}
