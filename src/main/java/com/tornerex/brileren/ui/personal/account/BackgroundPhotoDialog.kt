/*
 * Shows a dialog offering to preview the current background photo, pick a new one or cancel. The
 * choice is reported to the listener as a plain string, and the dialog closes. Cancel closes it
 * without calling the listener.
 */
package com.tornerex.brileren.ui.personal.account

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.tornerex.module_graffiti.business.graffiti.view.dialog.GraffitiModeDialog
import com.brileren.social.R

class BackgroundPhotoDialog(
    context: Context,
    val previewUrl: String,
    var backgroundPhotoOperationListener: OnBackgroundPhotoOperationListener
) : GraffitiModeDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_background_photo)
        val tvPreview = findViewById<TextView>(R.id.tv_preview)
        val vPreview = findViewById<View>(R.id.v_preview)
        val tvNew = findViewById<TextView>(R.id.tv_new)
        val tvCancel = findViewById<TextView>(R.id.tv_cancel)
        // With no preview URL, both the preview entry and its separator view are hidden, so only
        // "New" and cancel can be tapped.
        if (TextUtils.isEmpty(previewUrl)) {
            tvPreview.visibility = View.GONE
            vPreview.visibility = View.GONE
        } else {
            tvPreview.visibility = View.VISIBLE
            vPreview.visibility = View.VISIBLE
        }
        tvPreview.setOnClickListener {
            // The listener receives the literal strings "Preview" or "New", so any receiver must
            // compare against these exact values.
            backgroundPhotoOperationListener.onBackgroundPhotoOperation("Preview")
            dismiss()
        }
        tvNew.setOnClickListener {
            backgroundPhotoOperationListener.onBackgroundPhotoOperation("New")
            dismiss()
        }
        tvCancel.setOnClickListener { dismiss() }
    }

    interface OnBackgroundPhotoOperationListener {
        fun onBackgroundPhotoOperation(operation: String)
    }
}
