/*
 * Shows a centered confirmation dialog whose title can color one substring, and runs a
 * caller-supplied action when the user confirms. getInstance puts the title and highlight text
 * into the arguments and keeps the callback in a field. onCreateView inflates the binding,
 * onViewCreated wires the buttons and builds the title, and onStart sizes the window. The callback
 * is not stored in the arguments, so a fragment that the system recreates has no callback, and
 * Confirm then only dismisses.
 */
package com.android.ddat.activity.chooseclub

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.android.ddat.activity.databinding.ActivityDialogClubJoinConfirmBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.dp

import com.tornerex.library.commondialog.DisplayUtil

import ui.WindowHelper

/**
 * 描述: 加入俱乐部确认对话框
 */
class ClubJoinConfirmDialogFragment : BaseDialogFragment() {
    private var mViewBinding: ActivityDialogClubJoinConfirmBinding? = null
    /**
     * Set only by getInstance, and it is not restored after the fragment is recreated.
     */
    private var mPositiveClick: (() -> Unit)? = null

    companion object {
        private const val TITLE = "title"
        private const val HIGHLIGHT_TEXT = "highLightText"
        private const val TAG = "ClubJoinConfirmDialogFragment"
        /**
         * Use this factory rather than the constructor; it is the only place the confirm callback
         * is assigned.
         */
        fun getInstance(
            title: String, highLightText: String, positiveClick: () -> Unit
        ): DialogFragment {
            val fragment = ClubJoinConfirmDialogFragment()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(HIGHLIGHT_TEXT, highLightText)
            fragment.arguments = args
            fragment.mPositiveClick = positiveClick
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        ActivityDialogClubJoinConfirmBinding.inflate(inflater, container, false)
            .apply {
                mViewBinding = this
            }
        // Null only if inflation did not run; the binding is kept so that initView and initData
        // can reach the views.
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.let {
            // Leaves a 48 dp margin on each side; for example, if 48.dp is 144 px on a 1080 px
            // wide screen, the width is 1080 − 288 = 792 px.
            it.width = DisplayUtil.getScreenWidth(requireContext()) - 48.dp * 2
        }
        dialog?.window?.attributes?.let {
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialog?.window?.let {
            // Fully transparent window background, so only the layout's own background is visible
            // around the content.
            WindowHelper.setBackgroundColor(0x00000000, it)
        }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObserver()
        initData()
    }

    private fun initView() {
        // The callback runs before dismiss, so the caller's action fires while the dialog is still
        // attached.
        mViewBinding?.tvConfirm?.setOnClickListener {
            mPositiveClick?.invoke()
            dismiss()
        }
        mViewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    private fun initData() {
        var title = arguments?.getString(TITLE) ?: ""
        val highLightText = arguments?.getString(HIGHLIGHT_TEXT)
        // The highlight is applied only when the text occurs in the title; otherwise the title is
        // shown plainly.
        if (highLightText != null && title.contains(highLightText)) {
            // limit = 2 splits at the first match only; for title "加入A俱乐部" with highlight "A" this
            // gives ["加入", "俱乐部"], and any later "A" stays inside the second, plain-colored part.
            val splitTitle = title.split(highLightText, limit = 2)
            val sb = SpannableStringBuilder()
            splitTitle.getOrNull(0)?.let {
                SpanBuilderHelper.addSpan(sb, "#1a1a1a", it)
            }
            SpanBuilderHelper.addSpan(sb, "#5A76B4", highLightText, true)
            splitTitle.getOrNull(1)?.let {
                SpanBuilderHelper.addSpan(sb, "#1a1a1a", it)
            }
            mViewBinding?.tvTitle?.text = sb
        } else {
            mViewBinding?.tvTitle?.text = title
        }
    }

    private fun initObserver() {

    }
}
