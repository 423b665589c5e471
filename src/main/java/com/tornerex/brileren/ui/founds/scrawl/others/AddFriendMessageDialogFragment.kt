/*
 * Shows a centered, title-less dialog with one text field and two buttons. Confirm passes the
 * field's text to the callback and then closes the dialog, while cancel only closes it.
 * getInstance is the only code here that sets the callback. The binding is inflated in
 * onCreateView, and initView runs from onViewCreated, so the listeners are attached only once the
 * views exist.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.tornerex.brileren.databinding.PersonalDialogAddFriendBinding
import com.tornerex.brileren.ui.personal.gallery.MaxLengthInputFilter
import com.brileren.social.R

class AddFriendMessageDialogFragment : DialogFragment() {
    private var mViewBinding: PersonalDialogAddFriendBinding? = null
    /**
     * Stays null unless getInstance sets it, and in that case confirm just dismisses the dialog.
     */
    private var inputMessageCallback: ((inputMessage: String) -> Unit)? = null
    private fun initView() {
        // The callback runs before dismiss, so the caller gets the text while the dialog is still
        // attached.
        mViewBinding?.tvConfirmDialogSure?.setOnClickListener {
            mViewBinding?.edtInputHelloText?.text.toString().let {
                inputMessageCallback?.invoke(it)
            }
            dismiss()
        }
        mViewBinding?.tvConfirmDialogCancel?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.edtInputHelloText?.filters =
            arrayOf(MaxLengthInputFilter(context, 30, 1))
        mViewBinding?.ivClearInputHelloText?.setOnClickListener {
            // Clears the field to empty; the dialog stays open.
            mViewBinding?.edtInputHelloText?.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置Dialog样式
        setStyle(STYLE_NO_TITLE, R.style.base_full_screen_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = PersonalDialogAddFriendBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    /**
     * Runs once the dialog window exists, so the size set here (wrap content, centered) takes
     * effect on the window.
     */
    override fun onStart() {
        super.onStart()
        val params = dialog?.window?.attributes
        params?.width = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        /**
         * Creates the dialog and stores the callback that receives the confirmed text.
         */
        fun getInstance(callback: (inputMessage: String) -> Unit): DialogFragment {
            val fragment = AddFriendMessageDialogFragment()
            fragment.inputMessageCallback = callback
            return fragment
        }
    }
}
