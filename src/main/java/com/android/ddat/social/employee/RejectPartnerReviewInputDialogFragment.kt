/*
 * Shows a dialog that collects a reason of at most 100 characters and passes it to an optional
 * listener. getInstance is the factory that stores the listener. onCreateView inflates the
 * binding, onViewCreated wires the views through initView and opens the keyboard, and onStart
 * sizes and centres the window. While the user types, a text watcher updates the character count
 * and its colour and dims the confirm button. Confirm rejects empty text with a toast; otherwise
 * it hands the text to the listener and dismisses.
 */
package com.android.ddat.social.employee

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.user.databinding.PartnerDialogRejectReasonBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.dp
import android.graphics.drawable.ColorDrawable
import com.tornerex.library.commondialog.DisplayUtil

class RejectPartnerReviewInputDialogFragment : BaseDialogFragment() {

    /**
     * Set only by getInstance; when null, confirm still dismisses but reports nothing.
     */
    private var mIRejectReasonInputListener: IRejectReasonInputListener? = null

    interface IRejectReasonInputListener {
        fun onInputReason(reason: String)
    }

    companion object {

        fun getInstance(
            listener: IRejectReasonInputListener? = null
        ): RejectPartnerReviewInputDialogFragment {
            val rejectReasonInputDialog = RejectPartnerReviewInputDialogFragment()
            rejectReasonInputDialog.mIRejectReasonInputListener = listener
            return rejectReasonInputDialog
        }
    }

    /**
     * Assigned in onCreateView; until then every safe call on it does nothing.
     */
    private var mViewBinding: PartnerDialogRejectReasonBinding? = null

    private fun initView() {
        mViewBinding?.tvConfirmDialogCancel?.setOnClickListener {
            dismiss()
        }
        // Because of this filter the count never passes 100, so the red colour appears exactly at
        // 100.
        mViewBinding?.edtRejectReason?.filters = arrayOf(InputFilter.LengthFilter(100))
        mViewBinding?.edtRejectReason?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val count = s?.length ?: 0
                mViewBinding?.tvInputCount?.text = count.toString()
                // The alpha only changes the look; the button stays clickable, so the empty check
                // in its click handler is what blocks empty input.
                val alpha = if (count > 0) {
                    1.0f
                } else {
                    0.5f
                }
                val countLimitColor = if (count < 100) {
                    "#999999"
                } else {
                    "#EB4E45"
                }
                mViewBinding?.tvInputCount?.setTextColor(
                    ColorUtil.parseColor(countLimitColor)
                )
                mViewBinding?.tvConfirmDialogSure?.alpha = alpha
            }

        })
        mViewBinding?.tvConfirmDialogSure?.setOnClickListener {
            // A null text becomes "" and is caught by the empty check; whitespace-only text is not
            // empty and is passed on.
            val text = mViewBinding?.edtRejectReason?.text?.toString() ?: ""
            if (text.isEmpty()) {
                showToast("请先填写原因")
                return@setOnClickListener
            }
            mIRejectReasonInputListener?.onInputReason(text)
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val paternerDialogRejectReasonBinding =
            PartnerDialogRejectReasonBinding.inflate(inflater, container, false)
        mViewBinding = paternerDialogRejectReasonBinding
        return paternerDialogRejectReasonBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The width is the screen width minus twice 48.dp. For example, if 48.dp is 144 px on a
        // 1080 px screen, the width is 792 px.
        dialog?.window?.attributes?.width =
            DisplayUtil.getScreenWidth(requireContext()) - 48.dp * 2
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Replaces the window's default background, so only the inflated layout is drawn.
        dialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        mViewBinding?.edtRejectReason?.requestFocus()
        // onViewCreated runs before onStart shows the window, so focus is requested again after
        // 100 ms before the soft keyboard is opened.
        mViewBinding?.edtRejectReason?.postDelayed({
            mViewBinding?.edtRejectReason?.requestFocus()
            KeyboardUtils.showSoftInput(mViewBinding?.edtRejectReason)
        }, 100)
    }
}
