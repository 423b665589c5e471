/*
 * Shows a centered confirmation dialog with a title, an optional message and two buttons. Cancel
 * only dismisses; confirm calls the listener and then dismisses. getInstance stores the texts in
 * the arguments bundle and the listener in a plain field. onCreateView inflates the binding, and
 * onViewCreated wires the clicks (initView) and fills the texts (initData). onStart sizes the
 * window to the screen width minus side margins, and a highlight string, when given, is colored
 * inside the title.
 */
package com.android.ddat.ui.confirmdialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.library.ui.databinding.UiSocialDialogConfirmBinding
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.show
import com.tornerex.library.commondialog.DisplayUtil

/**
 * 确认框，带取消按钮
 */
class SocialConfirmDialogFragment : DialogFragment() {


    private var mViewBinding: UiSocialDialogConfirmBinding? = null

    private fun initData() {
        val title = arguments?.getString(TITLE) ?: ""
        val message = arguments?.getString(MESSAGE) ?: ""
        // An empty or missing message leaves the message view as the layout has it; show() is
        // called only when there is text.
        if (message.isNotEmpty()) {
            mViewBinding?.tvConfirmDialogMessage?.show()
            mViewBinding?.tvConfirmDialogMessage?.text = message
        }
        val highLightTitle = arguments?.getString(HIGH_LIGHT_TITLE) ?: ""
        if (highLightTitle.isNotEmpty()) {
            //尝试高亮显示一部分文字
            val titles = title.split(highLightTitle, limit = 2)
            val spannableStringBuilder = SpannableStringBuilder()
            //构建文本
            SpanBuilderHelper.addSpan(
                spannableStringBuilder, "#333333", titles.firstOrNull() ?: ""
            )
            SpanBuilderHelper.addSpan(
                spannableStringBuilder, "#FC7F01", highLightTitle
            )
            SpanBuilderHelper.addSpan(
                spannableStringBuilder, "#333333", titles.getOrNull(1) ?: ""
            )
            mViewBinding?.tvConfirmDialogTitle?.text = spannableStringBuilder
        } else {
            mViewBinding?.tvConfirmDialogTitle?.text = title
        }
        val leftText = arguments?.getString(LEFT_TEXT) ?: ""
        val rightText = arguments?.getString(RIGHT_TEXT) ?: ""
        // Empty or null button texts keep whatever text the layout already shows.
        if (leftText.isNotEmpty()) {
            mViewBinding?.tvCancel?.text = leftText
        }
        if (rightText.isNotEmpty()) {
            mViewBinding?.tvConfirm?.text = rightText
        }
    }


    /**
     * Set only by getInstance and not stored in the arguments bundle.
     */
    private var mIConfirmDialogListener: IConfirmDialogListener? = null

    /**
     * 确认框回调
     */
    interface IConfirmDialogListener {
        /**
         * 当点击确认按钮时触发
         */
        fun onConfirm()
    }

    private fun initView() {
        mViewBinding?.tvCancel?.setOnClickListener(this::onCancelClick)
        mViewBinding?.tvConfirm?.setOnClickListener(this::onConfirmClick)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // The listener runs before dismiss; with no listener, confirm just closes the dialog, the
        // same as cancel.
        mIConfirmDialogListener?.onConfirm()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mViewBinding = UiSocialDialogConfirmBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }


    override fun onStart() {
        super.onStart()
        // The width is the screen width minus twice 48.getDp(). If that gives 144 on a 1080-wide
        // screen, the dialog is 1080 - 288 = 792 wide.
        dialog?.window?.attributes?.width =
            DisplayUtil.getScreenWidth(requireContext()) - 48.getDp() * 2
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setGravity(Gravity.CENTER)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView sets the click handlers and initData fills the texts; both need the binding
        // inflated in onCreateView.
        initView()
        initData()
    }


    companion object {
        private const val TAG = "SocialConfirmDialogFragment"
        private const val TITLE = "TITLE"
        private const val MESSAGE = "MESSAGE"
        private const val LEFT_TEXT = "LEFT_TEXT"
        private const val RIGHT_TEXT = "RIGHT_TEXT"
        private const val HIGH_LIGHT_TITLE = "HIGH_LIGHT_TITLE"

        /**
         * 获取提示框
         * @param title 标题
         * @param message 说明，为空不显示
         * @param highLightText 高亮的标题
         * @param leftActionText 左按钮文本，为空时保持原文本
         * @param rightActionText 右按钮文本，为空时保持原文本
         * @param listener 事件回调
         */
        fun getInstance(
            title: String,
            message: String? = null,
            highLightText: String? = null,
            leftActionText: String? = null,
            rightActionText: String? = null,
            listener: IConfirmDialogListener? = null
        ): DialogFragment {
            val dialog = SocialConfirmDialogFragment()
            val bundle = Bundle()
            bundle.putString(TITLE, title)
            // Null optional texts are stored as null, and initData reads them back as empty
            // strings.
            bundle.putString(MESSAGE, message)
            bundle.putString(LEFT_TEXT, leftActionText)
            bundle.putString(RIGHT_TEXT, rightActionText)
            bundle.putString(HIGH_LIGHT_TITLE, highLightText)
            dialog.arguments = bundle
            dialog.mIConfirmDialogListener = listener
            return dialog
        }
    }
}
