/*
 * Shows a text loading dialog on the main thread, reusing the dialog if one is already visible.
 */
package com.tornerex.common.base.view

import com.tornerex.core.ContextLoadingDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示 文字加载中 动画
 */
internal suspend fun BaseUVActivity.showContextLoadingAction(msg: String) {
    withContext(Dispatchers.Main) {
        // If a dialog exists and is showing, only its text changes; otherwise a new dialog is
        // shown for this activity.
        if (ContextLoadingDialog.getmLoadingDialog() != null && ContextLoadingDialog.getmLoadingDialog().isShowing) {
            ContextLoadingDialog.setText(msg)
        } else {
            ContextLoadingDialog.showLoadingDialog(this@showContextLoadingAction, msg)
        }
    }
}
