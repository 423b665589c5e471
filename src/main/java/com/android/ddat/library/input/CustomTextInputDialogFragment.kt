/*
 * Bottom dialog for editing one line of text: getInstance packs the default text, hint, type code
 * and optional length limit into arguments and keeps the listener in a field. Once the view
 * exists, initView fills the field, applies the limit and shows the keyboard, and a text watcher
 * keeps the commit button enabled only while text is present. Commit sends the text with the
 * stored type code to the listener and closes; cancel closes without a callback.
 */
package com.android.ddat.library.input

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.android.ddat.library.keyboard.databinding.KeyboardDialogInputTextBinding
import com.tornerex.library.utils.KeyboardUtils

/**
 * 文本输入框
 *
 */
class CustomTextInputDialogFragment : DialogFragment() {

    companion object {
        private const val TAG = "TextInputDialogFragment"
        private const val DEFAULT_TEXT = "DEFAULT_TEXT"
        private const val HINT_TEXT = "HINT_TEXT"
        private const val TYPE = "TYPE"
        private const val TEXT_LENGTH_LIMIT = "TEXT_LENGTH_LIMIT"

        /**
         * @param text 默认文本
         * @param hint 提示的文本
         * @param type 类型
         * @param textLengthLimit 字符长度限制
         * @param listener 提交后的回调
         */
        fun getInstance(
            text: String?,
            hint: String? = null,
            type: Int,
            textLengthLimit: Int? = null,
            listener: ITextInputListener,
        ): CustomTextInputDialogFragment {

            // Arguments survive fragment recreation, but the listener lives only in a field, so a
            // fragment rebuilt from its arguments alone has none and the safe call on commit
            // reaches nobody.
            return CustomTextInputDialogFragment().also {
                it.arguments = bundleOf(
                    DEFAULT_TEXT to text,
                    HINT_TEXT to hint
                ).also { bundle ->
                    bundle.putInt(TYPE, type)
                    // Without a limit the key stays absent, which initView later reads as 0.
                    if (textLengthLimit != null) {
                        bundle.putInt(TEXT_LENGTH_LIMIT, textLengthLimit)
                    }
                }
                it.iSpeechTextInputListener = listener
            }
        }
    }

    /**
     * 文本输入监听
     */
    interface ITextInputListener {
        /**
         * 文字变化
         * @param text 文字
         * @param type 类型
         *
         */
        fun onInputTextChange(text: String, type: Int)
    }

    private var iSpeechTextInputListener: ITextInputListener? = null

    /**
     * 创建ViewBinding
     */
    private var mViewBinding: KeyboardDialogInputTextBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mViewBinding = KeyboardDialogInputTextBinding.inflate(
            inflater, container, false
        )
        return mViewBinding!!.root
    }

    private fun initView() {
        // The watcher is added before setText so that filling in the default text also runs
        // checkSendButtonEnable.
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
        // The keyboard is requested 100 ms later, after the field has taken focus.
        mViewBinding?.etResult?.postDelayed({
            KeyboardUtils.showSoftInput(mViewBinding?.etResult)
        }, 100)
        // getInt returns 0 for a missing key, so no filter is built when no limit was passed or it
        // is not positive; a limit of 20 gives LengthFilter(20).
        val textLengthLimit: Int? = arguments?.getInt(TEXT_LENGTH_LIMIT)
        val filter = if (textLengthLimit != null && textLengthLimit > 0) {
            InputFilter.LengthFilter(textLengthLimit)
        } else null
        val hintText = arguments?.getString(HINT_TEXT)
        mViewBinding?.etResult?.hint = hintText
        // 无长度限制时不设置空过滤器
        mViewBinding?.etResult?.filters = if (filter != null) arrayOf<InputFilter>(filter) else arrayOf()


        mViewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }

        mViewBinding?.tvCommit?.setOnClickListener {
            // The type code set in getInstance is passed back unchanged.
            val type = arguments?.getInt(TYPE) ?: 0
            iSpeechTextInputListener?.onInputTextChange(
                mViewBinding?.etResult?.text.toString(),
                type
            )
            dismiss()
        }
        // setOnClickListener made tvCommit clickable again, so its state is applied once more.
        checkSendButtonEnable(mViewBinding?.etResult?.text?.toString())
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard shown in initView when the view is torn down.
        KeyboardUtils.hideSoftInput(mViewBinding?.etResult)
    }

    /**
     * Empty or null text dims the button to half opacity and makes it unclickable, so taps do not
     * reach its listener; any text restores full opacity.
     */
    private fun checkSendButtonEnable(keyword: String?) {
        mViewBinding?.tvCommit.run {
            if (!keyword.isNullOrEmpty() && keyword.isNotEmpty()) {
                this?.alpha = 1f
                this?.isClickable = true
            } else {
                this?.alpha = 0.5f
                this?.isClickable = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Window size and gravity are set here because the dialog window exists by onStart,
        // stretching it to full width at the screen bottom.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // 透明背景
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here, after onCreateView has set mViewBinding, since every step reaches
        // views through it.
        initView()
    }
}
