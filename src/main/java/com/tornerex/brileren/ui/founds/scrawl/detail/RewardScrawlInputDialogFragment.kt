/*
 * Shows a bottom-anchored dialog that asks for a whole-number reward from 1 to 10 and hands a
 * valid value to a listener. getInstance stores the listener, onCreateView creates the binding,
 * and onViewCreated wires the buttons and text watcher through initView and then focuses the
 * field. While the user types, the commit button's text color shows whether the input is in range.
 * Commit checks the value again: an invalid value shows a toast and keeps the dialog open, and a
 * valid one goes to the listener before the dialog closes.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.tornerex.brileren.databinding.ScrawlDialogInputRewardNumberBinding
import com.tornerex.library.utils.KeyboardUtils
import com.brileren.social.R
import com.ixdarex.czh.common.ext.toast
import ui.WindowHelper

class RewardScrawlInputDialogFragment : DialogFragment() {
    /**
     * Null until onCreateView binds the inflated layout, so every use goes through safe calls.
     */
    private var mViewBinding: ScrawlDialogInputRewardNumberBinding? = null
    private var mRewardInputCallback: IRewardInputCallback? = null

    interface IRewardInputCallback {
        fun onClickRewardInput(rewardNumber: Int)
    }

    companion object {
        private const val TAG = "RewardScrawlInputDialogFragment"

        /**
         * The listener is kept in a field rather than in arguments; if it is null, a valid commit
         * just dismisses.
         */
        fun getInstance(listener: IRewardInputCallback): DialogFragment {
            val rewardScrawlInputDialogFragment = RewardScrawlInputDialogFragment()
            rewardScrawlInputDialogFragment.mRewardInputCallback = listener
            return rewardScrawlInputDialogFragment
        }
    }


    private fun initView() {
        mViewBinding?.tvRewardCancel?.setOnClickListener {
            KeyboardUtils.hideSoftInput(mViewBinding?.etReward)
            dismiss()
        }
        mViewBinding?.etReward?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Highlight the commit button while the input is a number in range
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Empty text, non-digits or values too large for an Int all give null and so the
                // gray color; for example "7" turns the button black and "11" turns it gray.
                val reward = mViewBinding?.etReward?.text?.toString()?.toIntOrNull()
                if (reward != null && reward in 1..10) {
                    mViewBinding?.tvRewardCommit?.setTextColor(resources.getColor(R.color.text_black))
                } else {
                    mViewBinding?.tvRewardCommit?.setTextColor(resources.getColor(R.color.text_gray_light))
                }
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        mViewBinding?.tvRewardCommit?.setOnClickListener {
            val currentText = mViewBinding?.etReward?.text?.toString()
            val reward = currentText?.toIntOrNull()
            // The color is only a hint and does not block clicks, so the same 1..10 range is
            // checked again here; for example "0" shows the tip and leaves the dialog open.
            if (reward == null || reward !in 1..10) {
                val msg = resources.getString(R.string.reward_tip2)
                msg.toast()
                return@setOnClickListener
            }

            // 获取输入的金额
            mRewardInputCallback?.onClickRewardInput(reward)
            // Dismissal happens after the callback, so the listener receives the value first.
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.scrawl_dialog_input_reward_number, container, false)
        mViewBinding = ScrawlDialogInputRewardNumberBinding.bind(view)
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart, so width, height and gravity set here take effect when the
        // dialog is shown.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.run { WindowHelper.setBackgroundColor(Color.TRANSPARENT, this) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        mViewBinding?.etReward?.apply {
            requestFocus()
            // Focus is requested first, and the keyboard is shown 200 ms later by a lambda that
            // reads the binding again at that time.
            postDelayed({
                KeyboardUtils.showSoftInput(mViewBinding?.etReward)
            }, 200)
        }
    }

    private fun initData() {
    }

}
