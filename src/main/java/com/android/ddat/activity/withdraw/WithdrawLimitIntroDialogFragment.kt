/*
 * Shows a centred dialog explaining withdrawal limits: the single-withdrawal minimum and maximum,
 * plus the amount and number of withdrawals remaining. newInstance stores these values, in cents,
 * in the fragment arguments, so that bundle is the only source the dialog reads from when it is
 * recreated. onCreateView binds the layout, onViewCreated wires the dismiss button and fills the
 * texts, and onStart sizes the window once the dialog exists. Amounts become yuan text only at
 * display time.
 */
package com.android.ddat.activity.withdraw

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.network.ResponseHelper
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogWithdrawLimitIntroBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.money.toYuanWithZero
import android.graphics.drawable.ColorDrawable
import com.tornerex.library.commondialog.DisplayUtil

class WithdrawLimitIntroDialogFragment : BaseDialogFragment() {
    private var viewBinding: ActivityDialogWithdrawLimitIntroBinding? = null

    companion object {
        const val TAG = "WithdrawLimitIntroDialogFragment"
        private const val MIN_CENT = "MIN_CENT"
        private const val MAX_CENT = "MAX_CENT"
        private const val REMAIN_AMOUNT_CENT = "REMAIN_AMOUNT_CENT"
        private const val REMAIN_AMOUNT_TIMES = "REMAIN_AMOUNT_TIMES"

        fun newInstance(
            min: Int?, max: Int?, remainAmountCent: Int?, remainAmountTimes: Int?
        ): WithdrawLimitIntroDialogFragment {
            val fragment = WithdrawLimitIntroDialogFragment()
            val bundle = Bundle()
            // Null inputs are stored as 0, so a missing limit displays as a zero amount rather
            // than failing later.
            bundle.putInt(MIN_CENT, min ?: 0)
            bundle.putInt(MAX_CENT, max ?: 0)
            bundle.putInt(REMAIN_AMOUNT_CENT, remainAmountCent ?: 0)
            bundle.putInt(REMAIN_AMOUNT_TIMES, remainAmountTimes ?: 0)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.activity_dialog_withdraw_limit_intro, container, false)
        viewBinding = ActivityDialogWithdrawLimitIntroBinding.bind(root)
        return root
    }

    override fun onStart() {
        super.onStart()
        // The window exists only after the dialog is created, so sizing happens here; the width
        // leaves a 48.dp margin on each side, e.g. if 48.dp is 144px, a 1080px screen gives 1080 -
        // 288 = 792px.
        dialog?.window?.attributes?.width = DisplayUtil.getScreenWidth(requireContext()) - 48.dp * 2
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog?.window?.let { it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) }
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // getInt yields 0 for an absent key, and the ?: 0 covers null arguments, so each value is
        // always a number before the cent-to-yuan conversion.
        val minCent = (arguments?.getInt(MIN_CENT) ?: 0).toYuanWithZero
        val maxCent = (arguments?.getInt(MAX_CENT) ?: 0).toYuanWithZero
        val remainAmountCent = (arguments?.getInt(REMAIN_AMOUNT_CENT) ?: 0).toYuanWithZero
        val remainAmountTimes = arguments?.getInt(REMAIN_AMOUNT_TIMES) ?: 0

        // Produces a range such as ¥min-¥max from the two converted amounts.
        viewBinding?.tvSingleWithdrawRange?.text = "¥$minCent-¥$maxCent"
        // The remaining amount is written with a ¥ prefix through the shared concatenation helper
        // instead of direct string assignment.
        viewBinding?.tvTodayWithdrawRange?.let { ResponseHelper.setConcatText("¥", remainAmountCent, it) }
        // The remaining count is a raw integer, not converted from cents, followed by a count-unit
        // suffix.
        viewBinding?.tvTodayWithdrawTimes?.text = "${remainAmountTimes}次"
    }

    private fun initView() {
        viewBinding?.tvGotIt?.setOnClickListener {
            dismiss()
        }
    }
}
