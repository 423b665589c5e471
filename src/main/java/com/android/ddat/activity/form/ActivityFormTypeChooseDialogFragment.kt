/*
 * Shows a bottom-anchored dialog that offers three form types. Tapping a type passes its key
 * ("text", "radio" or "image") to the callback and then dismisses the dialog, while Cancel only
 * dismisses. The callback reaches the fragment only through getInstance.
 */
package com.android.ddat.activity.form

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogFormTypeChooseBinding
import com.tornerex.common.base.view.BaseDialogFragment
import ui.WindowHelper

class ActivityFormTypeChooseDialogFragment : BaseDialogFragment() {
    companion object {
        private const val TAG = "ActivityFormTypeChooseDialogFragment"

        /**
         * The callback is assigned to the new instance before it is returned, so callers should
         * create the dialog here rather than through the constructor.
         */
        fun getInstance(callback: (String) -> Unit): DialogFragment = ActivityFormTypeChooseDialogFragment().apply {
            mCallback = callback
        }
    }

    /**
     * Defaults to a no-op, so an instance not made through getInstance still dismisses on a choice
     * but reports nothing.
     */
    private var mCallback: (String) -> Unit = {}

    private var mViewBinding: ActivityDialogFormTypeChooseBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = ActivityDialogFormTypeChooseBinding.inflate(inflater, container, false)
        mViewBinding = binding
        return binding.root
    }

    /**
     * Window sizing happens in onStart, where the dialog's window exists. The window fills the
     * width, wraps its content height, is pinned to the bottom, and gets color 0 through
     * WindowHelper.
     */
    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.let { WindowHelper.setBackgroundColor(0, it) }
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    private fun initView() {
        // This does nothing if the binding is null, so it depends on onCreateView having stored
        // the binding first.
        mViewBinding?.apply {
            tvText.setOnClickListener {
                // The callback runs before dismiss, so the receiver gets the choice while the
                // dialog is still attached.
                mCallback("text")
                dismiss()
            }
            tvSingle.setOnClickListener {
                mCallback("radio")
                dismiss()
            }
            tvImage.setOnClickListener {
                mCallback("image")
                dismiss()
            }
            tvCancel.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are wired here because the binding from onCreateView is available by this
        // point.
        initView()
    }
}
