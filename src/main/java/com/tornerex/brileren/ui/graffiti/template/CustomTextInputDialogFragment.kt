/*
 * A bottom-anchored dialog edits one line of text of at most 30 characters and hands the result to
 * a listener when the commit button is pressed. getInstance puts the starting text in the
 * arguments and the listener in a field. onCreateView inflates the binding, and onViewCreated then
 * runs initView, which wires the watcher, prefill, keyboard, filters and commit button. Every text
 * change goes through checkSendButtonEnable, which styles the commit button and turns its
 * clickability on or off. onCommitClick reads the field, passes the text on and dismisses, while
 * onStart sizes and places the window each time the dialog starts.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.tornerex.brileren.databinding.SpeechDialogInputTextBinding
import com.tornerex.library.utils.KeyboardUtils
import com.brileren.social.R
import ui.WindowHelper

class CustomTextInputDialogFragment() : DialogFragment() {
    private var mViewBinding: SpeechDialogInputTextBinding? = null

    /**
     * Assigned only in getInstance and never put in the arguments bundle, so it is null on any
     * instance the system creates by itself.
     */
    private var iSpeechTextInputListener: ITextInputListener? = null

    interface ITextInputListener {
        fun onInputTextChange(text: String)
    }

    companion object {
        private const val TAG = "TextInputDialogFragment"
        private const val DEFAULT_TEXT = "DEFAULT_TEXT"

        private fun onCommitClick(
            customTextInputDialogFragment: CustomTextInputDialogFragment,
            v: View
        ) {
            if (customTextInputDialogFragment.iSpeechTextInputListener != null) {
                customTextInputDialogFragment.iSpeechTextInputListener!!.onInputTextChange(
                    customTextInputDialogFragment.mViewBinding?.etResult?.text.toString()
                )
            }
            // Runs whether or not a listener received the text, so commit always closes the
            // dialog.
            customTextInputDialogFragment.dismiss()
        }

        /**
         * 过滤输入框中的换行
         * @fun filterNewlines
         * @param  source 即将输入的新文本
         * @param  start  新输入字符的起始位置（通常为 0）
         * @param  end    新输入字符的结束位置（通常等于 source.length）
         * @param  dest   输入框原有的文本（未更新前）
         * @param  dstart 原有文本中当前光标的起始位置
         * @param  dend   原有文本中当前光标的结束位置
         */
        private fun filterNewlines(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // 如果输入的内容是换行符，过滤掉
            if (source.toString().contentEquals("\n")) {
                // Returning an empty string replaces the inserted text with nothing. Only a source
                // exactly equal to "\n" is dropped, so a pasted string with other characters
                // around a newline passes.
                return ""
            }
            return null  // 允许其他内容通过
        }

        fun getInstance(
            text: String?, listener: ITextInputListener
        ): CustomTextInputDialogFragment {
            val textInputDialogFragment = CustomTextInputDialogFragment()
            val bundle = Bundle()
            // Only the text goes into the arguments, so only the text outlives recreation of the
            // fragment.
            bundle.putString(DEFAULT_TEXT, text)
            textInputDialogFragment.arguments = bundle
            textInputDialogFragment.iSpeechTextInputListener = listener
            return textInputDialogFragment
        }
    }

    private fun initView() {
        // The watcher is registered before setText, so the prefill below already styles the commit
        // button through checkSendButtonEnable.
        mViewBinding?.etResult?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkSendButtonEnable(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        val defaultText = arguments?.getString(DEFAULT_TEXT) ?: ""
        mViewBinding?.etResult?.setText(defaultText)
        // This puts the cursor after the prefill, so "abc" gives selection 3 and typing appends.
        mViewBinding?.etResult?.setSelection(defaultText.length)
        mViewBinding?.etResult?.let {
            it.requestFocus()
            // The keyboard request is posted to the field's queue and runs 100 ms after focus is
            // requested.
            it.postDelayed({ showKeyboard() }, 100)
        }
        // Assigning the array replaces any filters from the layout. The filters act on edits from
        // here on, after the prefill has already been set.
        val maxLengthFilter = InputFilter.LengthFilter(30)
        mViewBinding?.etResult?.filters = arrayOf(
            maxLengthFilter,
            InputFilter { source, start, end, dest, dstart, dend ->
                filterNewlines(source, start, end, dest, dstart, dend)
            })

        mViewBinding?.tvCommit?.text = getString(R.string.commit)
        mViewBinding?.tvCommit?.setOnClickListener {
            onCommitClick(this, it)
        }
        // setOnClickListener made tvCommit clickable again, so its state is applied once more.
        checkSendButtonEnable(mViewBinding?.etResult?.text?.toString())
    }

    private fun showKeyboard() {
        KeyboardUtils.showSoftInput(mViewBinding?.etResult)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mViewBinding = SpeechDialogInputTextBinding.inflate(inflater, container)
        return mViewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the listener: close rather than take
        // text that commit could hand to no one.
        if (iSpeechTextInputListener == null) return dismiss()
        initView()
    }

    override fun onStart() {
        super.onStart()
        // The window's attribute object is changed in place: full width and content height.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { window ->
            WindowHelper.setBackgroundColor(
                0,
                window
            )
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is not cleared in this class, so etResult can still be reached after the
        // view is destroyed.
        KeyboardUtils.hideSoftInput(mViewBinding?.etResult)
    }

    /**
     * An empty or null text gives grey text, the unchecked background and no clicks, while "a"
     * gives black text, the active background and clicks.
     */
    private fun checkSendButtonEnable(text: String?) {
        if (text.isNullOrEmpty()) {
            mViewBinding?.tvCommit?.setTextColor(
                resources.getColor(R.color.text_gray_light)
            )
            mViewBinding?.tvCommit?.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow_unchecked)
            mViewBinding?.tvCommit?.isClickable = false
        } else {
            mViewBinding?.tvCommit?.setTextColor(
                resources.getColor(R.color.text_black)
            )
            mViewBinding?.tvCommit?.setBackgroundResource(R.drawable.shape_tv_bg_round_yellow)
            mViewBinding?.tvCommit?.isClickable = true
        }
    }
}
