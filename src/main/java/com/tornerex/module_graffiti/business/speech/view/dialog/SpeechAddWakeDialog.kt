/*
 * A dialog that takes a wake word from a text field. It has a clear icon plus cancel and commit
 * buttons, and the views come from dialog_speech_add_wake. Commit passes non-empty text to the
 * listener and closes the dialog. Empty text shows a toast and keeps the dialog open. The clear
 * icon shows only when the field has text, and this is checked after each edit and when the field
 * gains focus. The views are bound in onCreate, so setWakeContent works only after the dialog has
 * been created.
 */
package com.tornerex.module_graffiti.business.speech.view.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.tornerex.module_graffiti.business.graffiti.view.dialog.GraffitiModeDialog
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast

class SpeechAddWakeDialog(
    context: Context,
    var onWakeWordInputListener: OnWakeWordInputListener
) : GraffitiModeDialog(context) {

    lateinit var etWake: EditText
    lateinit var iv_delete: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_speech_add_wake)
        etWake = findViewById(R.id.et_wake)
        iv_delete = findViewById(R.id.iv_delete)
        iv_delete.setOnClickListener {
            // Clearing the text fires afterTextChanged, which then hides this icon.
            etWake.setText("")
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // isEmpty checks only the length, so text made only of spaces still counts as a word
            // and is passed on.
            if (!TextUtils.isEmpty(etWake.text)) {
                onWakeWordInputListener.onWakeWordInput(etWake.text.toString())
                dismiss()
            } else {
                context.resources.getString(R.string.enter_words).toast()
            }
        }

        etWake.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (null != s && s.isNotEmpty()) {
                    iv_delete.visibility = View.VISIBLE
                } else {
                    iv_delete.visibility = View.GONE
                }
            }
        })

        etWake.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            // Only focus gain is handled, so losing focus leaves the icon as it was.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(etWake.text)) {
                        iv_delete.visibility = View.GONE
                    } else {
                        iv_delete.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * 设置内容
     */
    fun setWakeContent(content: String) {
        // etWake is lateinit, so calling this before onCreate throws. Setting text fires the
        // watcher, which updates the clear icon.
        etWake.setText(content)
    }

    interface OnWakeWordInputListener {
        fun onWakeWordInput(wake: String)
    }
}
