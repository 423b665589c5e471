/*
 * Shows a centered dialog with the user's daily and total income. After the binding is inflated,
 * onViewCreated wires the dismiss button, observes the view model's userIncomeData and then asks
 * it to load the data, so results fill the two text views. onStart sizes the window to the screen
 * width minus two 48-unit margins and wraps its height.
 */
package com.android.ddat.task.center

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.android.ddat.task.databinding.TaskDialogUserIncomeBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.library.utils.getDp

import com.tornerex.library.commondialog.DisplayUtil

import ui.WindowHelper

class TaskIncomeDialogFragment : BaseDialogFragment() {

    companion object {
        fun getInstance(): DialogFragment {
            return TaskIncomeDialogFragment()
        }
    }

    /**
     * Lazy, so the provider runs on first use, scoped to this fragment.
     */
    private val mViewModel: TaskIncomeViewModel by lazy {
        ViewModelProvider(this)[TaskIncomeViewModel::class.java]
    }

    /**
     * Set in onCreateView, so the null-safe calls skip updates before inflation.
     */
    private var mViewBinding: TaskDialogUserIncomeBinding? = null

    private fun initData() {
        mViewModel.getUserIncomeInfo()
    }

    private fun initObserver() {
        val dailyIncome = mViewModel.userIncomeData
        // Each emission overwrites both text views.
        dailyIncome.observe(this) { userIncome->
            mViewBinding?.tvDailyIncome?.text = userIncome.dayIntegral
            mViewBinding?.tvTotalIncome?.text = userIncome.totalIntegral
        }
    }

    private fun initView() {
        mViewBinding?.tvIKnow?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = TaskDialogUserIncomeBinding.inflate(inflater, container, false)
        mViewBinding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.apply {
            // 宽度 = 屏幕宽度 - 左右边距
            width = DisplayUtil.getScreenWidth(requireContext()) - 48.getDp() * 2
        }
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The observer is registered before initData requests the income, so the result reaches
        // the bound views.
        initObserver()
        initData()
    }
}
