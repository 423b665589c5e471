/*
 * A bottom-anchored dialog with one text field that is prefilled from its arguments, caps input at
 * 100 characters and hands the final text to a listener when the commit button is tapped.
 * getInstance puts the default text in the arguments Bundle and the listener in a field.
 * onViewCreated runs initView, which attaches the text watcher before setting the prefill so that
 * the prefill also updates the commit button. checkSendButtonEnable is the single place that
 * switches the button between its enabled and disabled looks. The keyboard is shown shortly after
 * setup and hidden again in onDestroyView.
 */
package com.tornerex.brileren.ui.speech.dialog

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
import com.tornerex.brileren.databinding.SpeechDialogInputTextBinding
import com.tornerex.library.utils.KeyboardUtils
import com.brileren.social.R
import ui.WindowHelper

class TextInputDialogFragment : DialogFragment() {
    private var mViewBinding: SpeechDialogInputTextBinding? = null
    private var iSpeechTextInputListener: ISpeechTextInputListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = SpeechDialogInputTextBinding.inflate(inflater, container)
        return mViewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard as the view is torn down, while the binding still points at the
        // field.
        KeyboardUtils.hideSoftInput(mViewBinding?.etResult)
    }

    override fun onStart() {
        super.onStart()
        // Full width, wrap-content height and bottom gravity together place the dialog as a strip
        // along the bottom edge of the screen.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        mViewBinding?.etResult?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Runs on every edit and on the programmatic setText below, so the button state always
            // follows the current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkSendButtonEnable(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        // Missing arguments or a null text both become "", which gives an empty field with a
        // disabled button.
        val defaultText = arguments?.getString(DEFAULT_TEXT) ?: ""
        mViewBinding?.etResult?.setText(defaultText)
        // Puts the cursor after the last character, e.g. at 5 for "hello".
        mViewBinding?.etResult?.setSelection(defaultText.length)
        mViewBinding?.etResult?.requestFocus()
        // The keyboard is requested 100 ms after focus. The lambda reads the binding when it runs,
        // not when it is posted.
        mViewBinding?.etResult?.postDelayed({
            KeyboardUtils.showSoftInput(mViewBinding?.etResult)
        }, 100)
        // Installed after the prefill, so it limits the edits made from here on.
        mViewBinding?.etResult?.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(100))

        mViewBinding?.tvCommit?.setOnClickListener {
            iSpeechTextInputListener?.onInputTextChange(mViewBinding?.etResult?.text.toString())
            dismiss()
        }
        // setOnClickListener made tvCommit clickable again, so its state is applied once more.
        checkSendButtonEnable(mViewBinding?.etResult?.text?.toString())
    }

    /**
     * A null or empty string disables the button, and any character enables it. Clearing
     * isClickable stops the commit listener from firing while the field is empty.
     */
    private fun checkSendButtonEnable(pText: String?) {
        if (pText?.isNotEmpty() == true) {
            mViewBinding?.tvCommit?.setTextColor(resources.getColor(R.color.text_black))
            mViewBinding?.tvCommit?.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow)
            mViewBinding?.tvCommit?.isClickable = true
        } else {
            mViewBinding?.tvCommit?.setTextColor(resources.getColor(R.color.text_gray_light))
            mViewBinding?.tvCommit?.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow_unchecked)
            mViewBinding?.tvCommit?.isClickable = false
        }
    }

    /**
     * Called once per commit with the field's full text, not on each keystroke.
     */
    interface ISpeechTextInputListener {
        fun onInputTextChange(text: String)
    }

    companion object {
        private const val TAG = "TextInputDialogFragment"
        private const val DEFAULT_TEXT = "DEFAULT_TEXT"
        /**
         * The text may be null and is kept in the arguments under DEFAULT_TEXT. The listener is
         * only assigned to a field.
         */
        fun getInstance(
            text: String?,
            listener: ISpeechTextInputListener
        ): TextInputDialogFragment {
            val textInputDialogFragment = TextInputDialogFragment()
            val bundle = Bundle()
            bundle.putString(DEFAULT_TEXT, text)
            textInputDialogFragment.arguments = bundle
            textInputDialogFragment.iSpeechTextInputListener = listener
            return textInputDialogFragment
        }
    }
}
