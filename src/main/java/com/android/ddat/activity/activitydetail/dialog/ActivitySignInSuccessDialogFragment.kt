/*
 * Shows a centred confirmation dialog after sign-in. Its price string travels through the fragment
 * arguments: getInstance writes it and initView reads it back. onCreateView inflates the layout
 * and keeps its binding, then onViewCreated calls initView, which fills the tip text, decides
 * whether the tip is visible and makes the acknowledge button dismiss the dialog. onStart then
 * sets the window's size, background and gravity.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogSignInSuccessBinding
import com.tornerex.library.utils.showOrHide
import ui.WindowHelper

class ActivitySignInSuccessDialogFragment : DialogFragment() {

    companion object {
        /**
         * Argument key that getInstance writes the price under and initView reads it from.
         */
        private const val PRICE = "PRICE"

        /**
         * The price goes into arguments rather than a constructor, so the framework can restore it
         * when it recreates the fragment.
         */
        fun getInstance(price: String): DialogFragment {
            val dialogFragment = ActivitySignInSuccessDialogFragment()
            val bundle = Bundle()
            bundle.putString(PRICE, price)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    private var mViewBinding: ActivityDialogSignInSuccessBinding? = null

    private fun initView() {
        // This is null when the fragment was not built through getInstance.
        val finalPrice = arguments?.getString(PRICE)

        mViewBinding?.tvSignInSuccessTips?.text = "鸽子费${finalPrice}钻石已退还至账户"
        // The tip is visible only for a non-null, non-empty price other than exactly "0". So null,
        // "" and "0" hide it, while "5" or even "00" show it.
        mViewBinding?.tvSignInSuccessTips?.showOrHide(finalPrice != "0" && finalPrice?.isNotEmpty() == true)

        mViewBinding?.tvSignInSuccessKnow?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.activity_dialog_sign_in_success, container, false)
        val viewBinding = ActivityDialogSignInSuccessBinding.bind(view)
        // The binding is kept so that initView, which runs later, can reach the views.
        mViewBinding = viewBinding
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Dialog and window are nullable, so each step is null-safe and does nothing without a
        // window.
        val attributes = dialog?.window?.attributes
        attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has stored mViewBinding, so the binding calls in initView
        // find it set.
        initView()
    }

}
