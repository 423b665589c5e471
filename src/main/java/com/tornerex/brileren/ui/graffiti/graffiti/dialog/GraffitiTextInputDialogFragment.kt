/*
 * Shows a full-width, bottom-anchored dialog that edits one line of text and returns it to a
 * listener. getInstance puts the preset text in the arguments bundle and the listener in a field.
 * onViewCreated then calls initView, which fills the field, adds the filters and the watcher, and
 * wires the commit button. Each text change runs checkSendButtonEnable, so commit stays greyed out
 * and unclickable while the field is empty. Committing passes the current text to the listener and
 * dismisses the dialog.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.tornerex.brileren.databinding.GraffitiDialogTextInputTextBinding
import com.tornerex.library.utils.KeyboardUtils
import com.brileren.social.R
import ui.WindowHelper

class GraffitiTextInputDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "GraffitiTextInputDialogFragment"
        private const val DEFAULT_TEXT = "DEFAULT_TEXT"

        fun getInstance(
            text: String?,
            listener: ITextInputListener
        ): GraffitiTextInputDialogFragment {
            val sampleDialogFragment = GraffitiTextInputDialogFragment()
            val bundle = Bundle()
            // A null text is stored as null, and initView turns it into an empty string.
            bundle.putString(DEFAULT_TEXT, text)
            sampleDialogFragment.arguments = bundle
            sampleDialogFragment.iSpeechTextInputListener = listener
            return sampleDialogFragment
        }
    }

    private var mViewBinding: GraffitiDialogTextInputTextBinding? = null

    private var iSpeechTextInputListener: ITextInputListener? = null

    interface ITextInputListener {
        fun onInputTextChange(text: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.graffiti_dialog_text_input_text, container, false)
        mViewBinding = GraffitiDialogTextInputTextBinding.bind(view)
        return view
    }

    /**
     * Null or empty text gets the grey, unclickable style; any other text gets black on yellow and
     * is clickable.
     */
    private fun checkSendButtonEnable(text: String?) {
        if (text != null && text.isNotEmpty()) {
            mViewBinding?.tvCommit?.setTextColor(resources.getColor(com.brileren.social.R.color.text_black))
            mViewBinding?.tvCommit?.setBackgroundResource(com.brileren.social.R.drawable.shape_tv_bg_round_yellow)
            mViewBinding?.tvCommit?.isClickable = true
        } else {
            mViewBinding?.tvCommit?.setTextColor(resources.getColor(com.brileren.social.R.color.text_gray_light))
            mViewBinding?.tvCommit?.setBackgroundResource(com.brileren.social.R.drawable.shape_tv_bg_round_yellow_unchecked)
            mViewBinding?.tvCommit?.isClickable = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is never cleared, so it still refers to the field when the keyboard is
        // hidden here, after super.
        KeyboardUtils.hideSoftInput(mViewBinding?.etResult)
    }

    override fun onStart() {
        super.onStart()
        // These run in onStart, once the dialog's window exists, so the sheet spans the screen
        // width, sizes to its content and sits at the bottom with no dim.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setDimAmount(0f)

        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        // ADJUST_NOTHING is set on both the dialog and the activity windows, so the keyboard
        // resizes or pans neither one.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
    }

    private fun initView() {
        // The watcher is registered before setText below, so the preset text sets the commit
        // button's state (applied again after the click listeners, at the end).
        mViewBinding?.etResult?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkSendButtonEnable(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        val defaultText = arguments?.getString(DEFAULT_TEXT) ?: ""
        mViewBinding?.etResult?.setText(defaultText)
        mViewBinding?.etResult?.setSelection(defaultText.length)
        mViewBinding?.etResult?.requestFocus()
        // The keyboard is requested 100 ms after focus is requested, not straight away.
        mViewBinding?.etResult?.postDelayed({ KeyboardUtils.showSoftInput(mViewBinding?.etResult) }, 100)
        val inputFilter: InputFilter = InputFilter.LengthFilter(30)
        // Blocks line breaks
        val newlineInputFilter = InputFilter { source, _, _, _, _, _ ->
            if (source.toString().contentEquals("\n")) "" else null
        }
        // Assigning the filters replaces any filters from the layout. Because this happens after
        // setText, the preset text is not filtered. Only later edits are held to 30 characters.
        // The newline filter drops a source only when it is exactly "\n".
        mViewBinding?.etResult?.filters = arrayOf(inputFilter, newlineInputFilter)

        mViewBinding?.tvCommit?.text = getString(com.brileren.social.R.string.commit)
        mViewBinding?.tvCommit?.setOnClickListener {
            // The current text is sent, not the preset. If the listener field is null, the text
            // goes nowhere, but the dialog still closes.
            iSpeechTextInputListener?.onInputTextChange(mViewBinding?.etResult?.text.toString())
            dismiss()
        }
        // setOnClickListener made tvCommit clickable again, so its state is applied once more.
        checkSendButtonEnable(mViewBinding?.etResult?.text?.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView needs the binding that onCreateView has just set.
        initView()
    }
}
