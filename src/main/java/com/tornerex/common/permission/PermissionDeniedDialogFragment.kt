/*
 * Shows a centered confirmation dialog about a denied permission, with a title, an optional
 * message and two buttons. getInstance packs the texts into the fragment arguments and attaches
 * the listener. onCreateView inflates the binding, onViewCreated wires the buttons and then fills
 * in the texts, and onStart sizes the window. The binding is held in a nullable field, so every
 * view access is a safe call that does nothing before inflation.
 */
package com.tornerex.common.permission

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.network.ResponseHelper
import com.tornerex.common.permission.databinding.PermissionDialogConfirmBinding

class PermissionDeniedDialogFragment : DialogFragment() {
    /**
     * 初始化传参
     */
    private fun initData() {
        // Missing arguments become empty strings, so a null message or button text is handled the
        // same way as an empty one.
        val title = arguments?.getString(TITLE) ?: ""
        val message = arguments?.getString(MESSAGE) ?: ""
        // With an empty message, the message view keeps whatever visibility the layout gives it.
        if (message.isNotEmpty()) {
            mViewBinding?.tvConfirmDialogMessage?.visibility = View.VISIBLE
            mViewBinding?.tvConfirmDialogMessage?.text = message
        }
        mViewBinding?.tvConfirmDialogTitle?.text = title
        val leftActionText = arguments?.getString(LEFT_TEXT) ?: ""
        val rightActionText = arguments?.getString(RIGHT_TEXT) ?: ""
        // Empty button texts leave the layout's default labels in place.
        if (leftActionText.isNotEmpty()) {
            mViewBinding?.tvCancel?.text = leftActionText
        }
        if (rightActionText.isNotEmpty()) {
            mViewBinding?.tvConfirm?.text = rightActionText
        }
    }

    private var mViewBinding: PermissionDialogConfirmBinding? = null

    private var mIConfirmDialogListener: IConfirmDialogListener? = null

    interface IConfirmDialogListener {
        fun onConfirm()
    }

    private fun initView() {
        mViewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvConfirm?.setOnClickListener {
            // The listener runs before the dialog is dismissed, and a null listener makes confirm
            // behave like cancel.
            mIConfirmDialogListener?.onConfirm()
            dismiss()
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Multiplies by the density first and then rounds the product, e.g. density 2.75 gives 48
        // dp as 132 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding =
            PermissionDialogConfirmBinding.inflate(
                inflater,
                container,
                false
            )
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.apply {
            // Leaves 48 dp on each side: on a 1080 px wide screen at density 2.75 the margin is
            // 264 px, so the dialog is 816 px wide.
            val margin = dpToPx(48) * 2
            width = getScreenWidth(requireContext()) - margin
        }
        dialog?.window?.attributes?.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        // A transparent colour drawable replaces the default window background, so only the
        // inflated layout's own background shows.
        dialog?.window?.let { it.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(0)) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    private fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Reads the width in pixels of the default display.
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    companion object {
        private const val TAG = "PermissionDeniedDialogFragment"
        private const val TITLE = "TITLE"
        private const val MESSAGE = "MESSAGE"
        private const val LEFT_TEXT = "LEFT_TEXT"
        private const val RIGHT_TEXT = "RIGHT_TEXT"
        fun getInstance(
            title: String,
            message: String? = null,
            leftActionText: String? = null,
            rightActionText: String? = null,
            listener: IConfirmDialogListener? = null
        ): DialogFragment {
            return PermissionDeniedDialogFragment().apply {
                // The title and message go through ResponseHelper.bundleOfStrings, and the two
                // button texts are then added to the same bundle under their own keys.
                arguments = ResponseHelper.bundleOfStrings(
                    TITLE, title,
                    MESSAGE, message
                ).also { bundle ->
                    bundle.putString(LEFT_TEXT, leftActionText)
                    bundle.putString(RIGHT_TEXT, rightActionText)
                }
                mIConfirmDialogListener = listener
            }
        }
    }
}
