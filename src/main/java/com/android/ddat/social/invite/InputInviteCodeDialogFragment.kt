/*
 * Shows a dialog where the user types an invite code and submits it to
 * InputInviteCodeUserViewModel. The view model's LiveData drives the outcome: an error message is
 * shown as a toast, while any bind result shows a success toast and closes the dialog. Views come
 * from the binding inflated in onCreateView, and listeners and observers are wired in
 * onViewCreated.
 */
package com.android.ddat.social.invite

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.android.ddat.user.databinding.UserSettingInputInviteCodeBinding
import com.tornerex.common.base.view.BaseDialogFragment
import ui.WindowHelper

class InputInviteCodeDialogFragment : BaseDialogFragment() {
    private var mViewBinding: UserSettingInputInviteCodeBinding? = null
    /**
     * Created on first access and scoped to this fragment.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this)[InputInviteCodeUserViewModel::class.java]
    }

    companion object {
        fun getInstance(): DialogFragment {
            return InputInviteCodeDialogFragment()
        }
    }

    private fun initData() {
        mViewModel.errorMessage.observe(this) {
            showToast(it)
        }
        // The emitted value is never inspected, so every emission is treated as success.
        mViewModel.bindCodeResult.observe(this) {
            showToast("填写成功")
            dismiss()
        }
    }

    private fun initView() {
        mViewBinding?.ivClear?.setOnClickListener {
            mViewBinding?.edtInputInviteCode?.setText("")
        }
        mViewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvSure?.setOnClickListener {
            val string = mViewBinding?.edtInputInviteCode?.text?.toString()
            // No trimming happens, so whitespace-only text is sent as is; only null or empty text
            // shows the prompt toast.
            if (!string.isNullOrEmpty()) {
                mViewModel.bindInviteCode(string)
            } else {
                showToast("请填写邀请码")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mViewBinding = UserSettingInputInviteCodeBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Full-width, content-height, centered window with a transparent background.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {
            WindowHelper.setBackgroundColor(Color.TRANSPARENT, it)
        }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so mViewBinding is already set when listeners attach.
        initView()
        initData()
    }
}
