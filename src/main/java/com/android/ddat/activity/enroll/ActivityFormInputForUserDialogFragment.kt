/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user types the value
 * for one form field and hands it back. The factory puts the field entity in the fragment
 * arguments and the callback in a plain field. onViewCreated prefills the editor from the entity.
 * The confirm button and the keyboard's done action both go through onClickDone, which reports the
 * text, hides the keyboard and dismisses.
 */
package com.android.ddat.activity.enroll

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogInputSettingBinding
import com.android.ddat.activity.form.entity.ServerFormEntity
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.KeyboardUtils
import ui.WindowHelper

/**
 * Bottom dialog for entering the text of a form field.
 */
class ActivityFormInputForUserDialogFragment : BaseDialogFragment() {
    companion object {
        private const val TAG = "ActivityFormInputDialogFragment"
        private const val FORM = "FORM"
        /**
         * Use this instead of the constructor, because the listener can only be set here; without
         * a listener the dialog closes itself as soon as its view is created.
         */
        fun getFromInputInstance(
            serverFormEntity: ServerFormEntity,
            listener: IActivityFormInputListener
        ): DialogFragment {
            val fragment = ActivityFormInputForUserDialogFragment()
            val bundle = Bundle()
            // The entity goes into arguments, so mServerFormEntity can still read it after the
            // fragment is recreated; the listener is not kept this way.
            bundle.putParcelable(FORM, serverFormEntity)
            fragment.arguments = bundle
            fragment.mActivityInputSettingListener = listener
            return fragment
        }
    }

    private var binding: ActivityDialogInputSettingBinding? = null
    private var mActivityInputSettingListener: IActivityFormInputListener? = null
    /**
     * Read once, on first access. It is null if the arguments lack the entity, and onClickDone
     * does not accept that.
     */
    private val mServerFormEntity by lazy {
        arguments?.getParcelable<ServerFormEntity>(
            FORM
        )
    }

    interface IActivityFormInputListener {
        fun onInputFormConfirm(serverFormEntity: ServerFormEntity, content: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ActivityDialogInputSettingBinding.inflate(inflater, container)
        return binding?.rootLayout
    }


    override fun onStart() {
        super.onStart()
        // These are set in onStart, when the dialog's window exists, so the sheet spans the screen
        // width and is only as tall as its content.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the listener: close rather than take
        // input that confirm could hand to no one.
        if (mActivityInputSettingListener == null) return dismiss()
        binding?.apply {
            tvCancelInputPrice.setOnClickListener { dismiss() }
            // The 100 ms delay gives the dialog's view time to attach before focus and the
            // keyboard are requested.
            etInputPrice.postDelayed({ // 延迟弹出键盘
                etInputPrice.requestFocus()
                KeyboardUtils.showSoftInput(etInputPrice) // 弹出软键盘
            }, 100)
            tvSureInputPrice.setOnClickListener {
                onClickDone()
            }
            etInputPrice.setOnEditorActionListener { view, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClickDone()
                }
                // Returning false keeps the editor's default handling of every action, whether or
                // not done was pressed.
                return@setOnEditorActionListener false
            }
            etInputPrice.inputType = InputType.TYPE_CLASS_TEXT
            // Caps the text at 20 characters, whether typed or pasted; setText also passes through
            // this filter, so a longer prefilled value is cut as well.
            etInputPrice.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            val content = mServerFormEntity?.content
            // Only a non-empty saved value is written back, and the caret goes after its last
            // character so new typing appends.
            if (!content.isNullOrEmpty()) {
                etInputPrice.setText(content)
                etInputPrice.setSelection(content.length)
            }
            etInputPrice.hint = "请填写${mServerFormEntity?.title}"
        }
    }

    /*
    点击完成后
     */
    private fun onClickDone() {
        // The editor's text is reported as it stands, including an empty string; nothing here
        // checks it.
        val content: String = binding?.etInputPrice?.text.toString()
        // The entity from the arguments is required here; the listener gets the instance read at
        // creation together with the new text.
        mActivityInputSettingListener?.onInputFormConfirm(mServerFormEntity!!, content)
        // The keyboard is hidden before dismiss so it does not stay open over the screen
        // underneath.
        KeyboardUtils.hideSoftInput(binding?.etInputPrice)
        dismiss()
    }
}
