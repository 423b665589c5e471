/*
 * Confirm dialog for update tips: shows an optional title and the content text, closes on cancel,
 * and on commit calls the listener and then dismisses. Views and window styling are set up in
 * onCreate, which runs on the first show, so later changes to title or content do not reach the
 * views, while the listener property is read again at each commit tap.
 */
package com.tornerex.brileren.ui.personal.about

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.brileren.social.R

class UpdateTipsDialog(
    context: Context,
    var title: String,
    var content: String,
    var mOnUpdateTipsCommitListener: OnUpdateTipsCommitListener
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initDialogWidth()
        setContentView(R.layout.dialog_update_tips)
        findViewById<TextView>(R.id.tv_title).apply {
            // An empty title hides the view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(title)) {
                visibility = View.VISIBLE
                this@UpdateTipsDialog.findViewById<TextView>(R.id.tv_title).text = title
            } else {
                visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing.
            mOnUpdateTipsCommitListener.updateTipsCommit()
            dismiss()
        }
    }

    private fun initDialogWidth() {
        val window = window
        if (null != window) {
            window.setDimAmount(0.6f)
            window.setBackgroundDrawableResource(R.color.graffiti_transparent)
            val lp = window.attributes
            window.attributes = lp
        }
    }

    interface OnUpdateTipsCommitListener {
        fun updateTipsCommit()
    }

}
