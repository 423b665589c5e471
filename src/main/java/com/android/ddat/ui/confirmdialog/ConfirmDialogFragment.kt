/*
 * Shows a centred confirm dialog with a title, an optional message and two buttons, and calls back
 * only when the confirm button is pressed. getInstance puts the texts into the arguments and keeps
 * the listener in a plain field. onViewCreated then wires the buttons and fills the views from the
 * arguments. One substring of the title can be drawn in orange, while an empty message or button
 * text leaves the layout's own content in place.
 */
package com.android.ddat.ui.confirmdialog

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.library.ui.R
import com.android.ddat.library.ui.databinding.UiDialogConfirmDialogBinding
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.show
import ui.WindowHelper

class ConfirmDialogFragment : DialogFragment() {
    private var mViewBinding: UiDialogConfirmDialogBinding? = null

    interface IConfirmDialogListener {
        fun onConfirm()
    }

    /**
     * Held only in memory, not in the arguments, so it is null after the system recreates the
     * fragment.
     */
    private var mIConfirmDialogListener: IConfirmDialogListener? = null

    companion object {
        private const val TAG = "ConfirmDialogFragment"
        private const val TITLE = "TITLE"
        private const val LEFT_TEXT = "LEFT_TEXT"
        private const val RIGHT_TEXT = "RIGHT_TEXT"
        private const val MESSAGE = "MESSAGE"
        private const val HIGH_LIGHT_TITLE = "HIGH_LIGHT_TITLE"
        /**
         * Only the title is required. A null message, highlight or button text is stored as null
         * and later read as an empty string.
         */
        fun getInstance(
            title: String,
            message: String? = null,
            highLightText: String? = null,
            cancelText: String? = null,
            confirmText: String? = null,
            listener: IConfirmDialogListener? = null
        ): DialogFragment {
            val result = ConfirmDialogFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(MESSAGE, message)
            bundle.putString(LEFT_TEXT, cancelText)
            bundle.putString(RIGHT_TEXT, confirmText)
            bundle.putString(HIGH_LIGHT_TITLE,highLightText)
            result.arguments = bundle
            result.mIConfirmDialogListener = listener
            return result
        }

    }

    private fun initData() {
        val value = arguments?.getString(TITLE) ?: ""
        val messageValue = arguments?.getString(MESSAGE) ?: ""
        // When the message is empty the view is left in its layout state; show is called only when
        // there is text to display.
        if (messageValue.isNotEmpty()) {
            mViewBinding?.tvConfirmDialogMessage?.show()
            mViewBinding?.tvConfirmDialogMessage?.text = messageValue
        }
        val highLight = arguments?.getString(HIGH_LIGHT_TITLE) ?: ""
        // The title is split around the first occurrence of the highlight text only. For
        // example, "Delete photo now?" with "photo" gives "Delete " + highlighted "photo" + "
        // now?". If the title lacks the highlight, the whole title comes first, followed by the
        // highlighted text.
        if (highLight.isNotEmpty()){
            val split = value.split(highLight, limit = 2)
            val span=SpannableStringBuilder()
            // split always returns at least one element. When the highlight is not found, the
            // first part is the whole title and getOrNull(1) then gives an empty tail.
            SpanBuilderHelper.addSpan(span,"#333333",split.firstOrNull() ?: "")
            SpanBuilderHelper.addSpan(span,"#FC7F01",highLight)
            SpanBuilderHelper.addSpan(span,"#333333",split.getOrNull(1) ?: "")
            mViewBinding?.tvConfirmDialogTitle?.text = span
        }else{
            mViewBinding?.tvConfirmDialogTitle?.text = value
        }

        val leftTextValue = arguments?.getString(LEFT_TEXT) ?: ""
        val rightTextValue= arguments?.getString(RIGHT_TEXT) ?:""

        // An empty label leaves the button text set in the layout untouched.
        if (leftTextValue.isNotEmpty())mViewBinding?.tvConfirmDialogCancel?.text = leftTextValue
        if (rightTextValue.isNotEmpty())mViewBinding?.tvConfirmDialogSure?.text = rightTextValue


    }

    private fun initView() {
        // Cancel only dismisses; the listener is not told.
        mViewBinding?.tvConfirmDialogCancel?.setOnClickListener {
            dismiss()
        }
        mViewBinding?.tvConfirmDialogSure?.setOnClickListener {
            // The callback runs before dismiss, while the fragment is still attached.
            mIConfirmDialogListener?.onConfirm()
            dismiss()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the dialog adds the returned view itself.
        val root = inflater.inflate(R.layout.ui_dialog_confirm_dialog, container, false)
        mViewBinding = UiDialogConfirmDialogBinding.bind(root)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.let { WindowHelper.setBackgroundColor(Color.TRANSPARENT, it) }
        dialog?.window?.setGravity(Gravity.CENTER)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the listener: close rather than take
        // a confirm whose action could not run.
        if (mIConfirmDialogListener == null) return dismiss()
        initView()
        initData()
    }


}
