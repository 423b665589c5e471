/*
 * Shows a bottom-anchored dialog with one text field for editing either a form's title or one of
 * its option's titles. The two factory methods put the form, and optionally the option, into the
 * arguments and attach the listener. Whether an option argument is present decides the mode, which
 * picks the prefilled text, the hint and which listener callback runs. Confirming by button or
 * keyboard action sends the typed text to that callback, hides the keyboard and dismisses.
 */
package com.android.ddat.activity.form

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogInputSettingBinding
import com.android.ddat.activity.form.entity.FormOption
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.KeyboardUtils
import ui.WindowHelper

class ActivityFormInputDialogFragment : BaseDialogFragment() {
    companion object{
        private const val TAG = "ActivityFormInputDialogFragment"
        private const val FORM = "FORM"
        private const val OPTION = "OPTION"
        /**
         * Form-title mode: only FORM is stored, so mFormOption reads null and confirming calls
         * onInputFormConfirm.
         */
        fun getFromEditInstance(serverFormEntity: ServerFormEntity, listener: IActivityInputSettingListener):
                DialogFragment {
            val dialogFragment = ActivityFormInputDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(FORM, serverFormEntity)
            dialogFragment.arguments = bundle
            dialogFragment.mActivityInputSettingListener = listener
            return dialogFragment
        }

        /**
         * Option mode: with OPTION also stored, confirming calls onInputOptionConfirm with both
         * entities.
         */
        fun getOptionEditInstance(serverFormEntity: ServerFormEntity, formOption: FormOption, listener:
        IActivityInputSettingListener): DialogFragment {
            val dialogFragment = ActivityFormInputDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(FORM, serverFormEntity)
            bundle.putParcelable(OPTION, formOption)
            dialogFragment.arguments = bundle
            dialogFragment.mActivityInputSettingListener = listener
            return dialogFragment
        }
    }

    private var mViewBinding: ActivityDialogInputSettingBinding? = null
    private var mActivityInputSettingListener: IActivityInputSettingListener? = null
    /**
     * Lazy, so the arguments are read on first use, after a factory has set them; the value is
     * null when the argument is absent.
     */
    private val mServerFormEntity by lazy {
        arguments?.getParcelable<ServerFormEntity>(FORM)
    }
    private val mFormOption by lazy {
        arguments?.getParcelable<FormOption>(OPTION)
    }

    interface IActivityInputSettingListener {
        /**
         * Content is the raw field text, untrimmed, and may be empty.
         */
        fun onInputFormConfirm(serverFormEntity: ServerFormEntity, content: String)
        fun onInputOptionConfirm(serverFormEntity: ServerFormEntity, formOption: FormOption, content: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = ActivityDialogInputSettingBinding.inflate(inflater, container)
        return mViewBinding?.rootLayout
    }

    override fun onStart() {
        super.onStart()
        // Sized in onStart because the dialog's window exists by then: full width, height of its
        // content, pinned to the bottom.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        mViewBinding?.tvCancelInputPrice?.setOnClickListener { dismiss() }
        // Focus the input and show the keyboard once the dialog is laid out
        mViewBinding?.etInputPrice?.postDelayed({
            mViewBinding?.etInputPrice?.requestFocus()
            KeyboardUtils.showSoftInput(mViewBinding?.etInputPrice)
        }, 100L)
        mViewBinding?.tvSureInputPrice?.setOnClickListener { onClickDone() }
        // Only action id 6 confirms; returning false leaves the event to the field's default
        // handling.
        mViewBinding?.etInputPrice?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 6) {
                onClickDone()
            }
            false
        }
        mViewBinding?.etInputPrice?.inputType = InputType.TYPE_CLASS_TEXT
        // The filter is set before setText, so a prefilled title is cut too: a 25-character title
        // shows its first 20, and the cursor then goes to position 20.
        mViewBinding?.etInputPrice?.filters = arrayOf(InputFilter.LengthFilter(20))
        // In option mode the option title is used even when empty, so nothing is prefilled and the
        // form title is not used as a fallback.
        var title = if (mFormOption != null)
            mFormOption?.title
        else
            mServerFormEntity?.title
        if (!title.isNullOrEmpty()) {
            mViewBinding?.etInputPrice?.setText(title)
            mViewBinding?.etInputPrice?.let { it.setSelection(it.length()) }
        }
        // The hint text follows the same mode test as the title.
        var hit = if (mFormOption != null) "输入选项/20字以内" else "输入题目/20字以内"
        mViewBinding?.etInputPrice?.hint = hit
    }

    private fun onClickDone() {
        val inputContent = mViewBinding?.etInputPrice?.text.toString()
        if (mFormOption != null)
            // The `!!` requires the FORM argument, which both factories always store.
            mActivityInputSettingListener?.onInputOptionConfirm(mServerFormEntity!!, mFormOption!!, inputContent)
        else
            mActivityInputSettingListener?.onInputFormConfirm(mServerFormEntity!!, inputContent)
        // The keyboard is hidden before dismiss, while the field is still attached.
        KeyboardUtils.hideSoftInput(mViewBinding?.etInputPrice)
        dismiss()
    }
}
