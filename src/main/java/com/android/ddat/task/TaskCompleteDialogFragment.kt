/*
 * Shows a centered, wrap-sized dialog announcing a completed task and its energy and diamond
 * rewards. getInstance packs the title, score and integral into the fragment's arguments.
 * onCreateView inflates the binding, and onStart sizes and positions the window. onViewCreated
 * then reads the arguments back and picks one of four layouts for the reward text.
 */
package com.android.ddat.task

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.user.R
import com.android.ddat.user.databinding.UserDialogNewTaskCompleteBinding
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.show
import ui.WindowHelper

class TaskCompleteDialogFragment : DialogFragment() {
    companion object {
        private const val TITLE = "TITLE"
        private const val SCORE = "SCORE"
        private const val INTEGRAL = "INTEGRAL"

        /**
         * Score and integral may be null; they are stored as given, and onViewCreated treats null
         * the same as empty.
         */
        fun getInstance(
            title: String,
            score: String?,
            integral: String? = null
        ): DialogFragment {
            val dialog = TaskCompleteDialogFragment()
            val args = Bundle()
            args.apply {
                putString(TITLE, title)
                putString(SCORE, score)
                putString(INTEGRAL, integral)
            }
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Set in onCreateView and never cleared in this class, so every use goes through safe calls.
     */
    private var mViewBinding: UserDialogNewTaskCompleteBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = UserDialogNewTaskCompleteBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        CLog.d("TaskCompleteDialogFragment", " onDestroy")
    }

    override fun onStart() {
        super.onStart()
        // Window size is set in onStart, once the dialog's window exists; WRAP_CONTENT lets the
        // dialog fit its layout.
        dialog?.window?.attributes?.width =
            WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height =
            WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CLog.d("TaskCompleteDialogFragment", " onViewCreated")
        mViewBinding?.tvNewTaskTitle?.text = arguments?.getString(TITLE)
        val score: String? = arguments?.getString(SCORE)
        val integral: String? = arguments?.getString(INTEGRAL)
        // Both rewards are shown only when both are non-empty and neither is "0". For example,
        // score "5" with integral "2" shows two lines, "+5" and "+2", while score "5" with
        // integral "0" falls through to the score-only branch.
        if (!score.isNullOrEmpty() && !integral.isNullOrEmpty() &&
            score != "0" && integral != "0"
        ) {
            //score 为0不展示
            //integral 为0不展示
            mViewBinding?.tvNewTaskValue?.visibility = View.INVISIBLE
            // tvNewTaskValue was made INVISIBLE, which keeps its layout space. Each reward line
            // joins a grey label with an orange signed amount.
            val ssb1 = SpannableStringBuilder()
            val energyLabel = getString(R.string.user_energy)
            SpanBuilderHelper.addSpan(ssb1, "#666666", energyLabel)
            SpanBuilderHelper.addSpan(ssb1, "#fc7f01", "+$score")
            mViewBinding?.tvNewTaskScore?.text = ssb1
            mViewBinding?.tvNewTaskScore?.show()
            val ssb2 = SpannableStringBuilder()
            val diamondLabel = getString(R.string.user_diamond)
            SpanBuilderHelper.addSpan(ssb2, "#666666", diamondLabel)
            SpanBuilderHelper.addSpan(ssb2, "#fc7f01", "+$integral")
            mViewBinding?.tvNewTaskIntegral?.text = ssb2
            mViewBinding?.tvNewTaskIntegral?.show()
        } else if (!score.isNullOrEmpty() && score != "0") {
            // Score-only case: the amount at size 24, then the energy label at size 16, both in
            // tvNewTaskValue. The other two reward views keep their layout-defined visibility.
            val sb = SpannableStringBuilder()
            SpanBuilderHelper.addTextSizeSpan(
                sb,
                24,
                "+$score"
            )
            SpanBuilderHelper.addTextSizeSpan(
                sb,
                16,
                " " + requireContext().getString(R.string.user_energy)
            )
            mViewBinding?.tvNewTaskValue?.text = sb
        } else if (!integral.isNullOrEmpty()) {
            // Integral-only case: unlike score, integral "0" is not excluded here, so score "0"
            // with integral "0" shows "+0" with the diamond label.
            val sb = SpannableStringBuilder()
            SpanBuilderHelper.addTextSizeSpan(
                sb,
                24,
                "+$integral"
            )
            SpanBuilderHelper.addTextSizeSpan(
                sb,
                16,
                " " + requireContext().getString(R.string.user_diamond)
            )
            mViewBinding?.tvNewTaskValue?.text = sb
            mViewBinding?.tvNewTaskScore?.hide()
            mViewBinding?.tvNewTaskIntegral?.hide()
        } else {
            // No usable value: all three reward views are hidden, leaving the title and the
            // button.
            mViewBinding?.tvNewTaskValue?.hide()
            mViewBinding?.tvNewTaskScore?.hide()
            mViewBinding?.tvNewTaskIntegral?.hide()
        }
        // The button only closes the dialog; no result is passed back.
        mViewBinding?.tvAction?.setOnClickListener { dismiss() }
    }
}
