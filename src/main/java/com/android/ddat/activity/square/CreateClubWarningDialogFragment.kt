/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a cancel view that
 * dismisses it. onCreateView inflates the binding and stores it in mViewBinding. onViewCreated
 * then runs initView, which attaches the click listener, so the binding must already be set by
 * then. onStart sizes and positions the dialog window.
 */
package com.android.ddat.activity.square

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.activity.databinding.ActivityCreateClubWarningDialogBinding
import androidx.fragment.app.DialogFragment
import ui.WindowHelper

/**
 * 创建社团提示对话框
 */
class CreateClubWarningDialogFragment : DialogFragment() {
    companion object {
        /**
         * Each call returns a new instance with no arguments set.
         */
        fun getInstance(): DialogFragment {
            return CreateClubWarningDialogFragment()
        }
    }

    private var mViewBinding: ActivityCreateClubWarningDialogBinding? = null

    private fun initView() {
        mViewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = ActivityCreateClubWarningDialogBinding.inflate(
            inflater,
            container,
            false
        )
        mViewBinding = inflate
        return inflate.root
    }

    override fun onStart() {
        super.onStart()
        // The width fills the screen and the height wraps the content.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        // Bottom gravity places the full-width window along the lower screen edge.
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

}
