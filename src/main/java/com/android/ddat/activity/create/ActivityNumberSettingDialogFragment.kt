/*
 * Shows a dialog where the user enters a minimum and a maximum count, pre-filled from the fragment
 * arguments, checks them on confirm, and reports the result through a listener. newInstance puts
 * the optional values into the arguments, using -1 for "absent", and keeps the listener in a
 * field. onCreateView binds the layout, onViewCreated fills the fields and then wires the buttons,
 * and onStart sizes and centres the window. Cancel and a valid confirm both call the listener and
 * then dismiss. An invalid confirm only shows a toast and leaves the dialog open.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.R
import com.android.ddat.activity.databinding.ActivityDialogActivityNumberSettingBinding
import com.android.ddat.toastexport.IToast
import com.tornerex.common.utils.NumberInputFilter
import com.tornerex.library.utils.KeyboardUtils
import com.tornerex.library.utils.getDp
import ui.WindowHelper
import com.tornerex.library.commondialog.DisplayUtil
import com.didi.drouter.api.DRouter

class ActivityNumberSettingDialogFragment : DialogFragment() {
    private var mViewBinding: ActivityDialogActivityNumberSettingBinding? = null
    private var mListener: IActivityNumberSettingListener? = null

    private fun initData() {
        arguments?.let { bundle ->
            val min = bundle.getInt(MIN_NUM, -1)
            if (min >= 0) {
                mViewBinding?.etActivityNumberSettingMin?.setText(min.toString())
            }
            val max = bundle.getInt(MAX_NUM, -1)
            if (max >= 0) {
                mViewBinding?.etActivityNumberSettingMax?.setText(max.toString())
            }
        }
    }

    private fun initView() {
        mViewBinding?.tvActivityNumberSettingCancel?.setOnClickListener {
            mListener?.onCancel()
            dismiss()
        }
        mViewBinding?.tvActivityNumberSettingSure?.setOnClickListener {
            // Empty or non-numeric text becomes 0, which falls outside the range below, so an
            // empty field shows the range toast.
            val min = mViewBinding?.etActivityNumberSettingMin?.text.toString().toIntOrNull() ?: 0
            val max = mViewBinding?.etActivityNumberSettingMax?.text.toString().toIntOrNull() ?: 0
            // Both values must lie in 2..200 inclusive. For example, min 5 and max 3 pass this
            // range check but fail the ordering check below, while equal values such as 10 and 10
            // are accepted.
            if (min in 2..200 && max in 2..200) {
                if (max < min) {
                    (DRouter.build(IToast::class.java).getService() as IToast)
                        .showToast("\u6d3b\u52a8\u6700\u591a\u4eba\u6570\u9700\u5927\u4e8e\u6700\u5c11\u4eba\u6570")
                    return@setOnClickListener
                }
                // Hides the keyboard before the listener runs and the dialog is dismissed.
                KeyboardUtils.hideSoftInput(mViewBinding?.etActivityNumberSettingMin)
                mListener?.onConfirm(min, max)
                dismiss()
            } else {
                (DRouter.build(IToast::class.java).getService() as IToast)
                    .showToast("\u6d3b\u52a8\u4eba\u6570\u9700\u5728 2\uff5e200 \u4e4b\u95f4")
            }
        }
        mViewBinding?.etActivityNumberSettingMin?.filters = arrayOf<InputFilter>(NumberInputFilter())
        mViewBinding?.etActivityNumberSettingMax?.filters = arrayOf<InputFilter>(NumberInputFilter())
        // Waits 100 ms before focusing the minimum field and opening the keyboard, then puts the
        // cursor after any pre-filled text.
        mViewBinding?.etActivityNumberSettingMin?.postDelayed({
            mViewBinding?.etActivityNumberSettingMin?.requestFocus()
            KeyboardUtils.showSoftInput(mViewBinding?.etActivityNumberSettingMin)
            mViewBinding?.etActivityNumberSettingMin?.setSelection(
                mViewBinding?.etActivityNumberSettingMin?.text?.length ?: 0
            )
        }, 100)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val fragmentView =
            inflater.inflate(R.layout.activity_dialog_activity_number_setting, container, false)
        val binding = ActivityDialogActivityNumberSettingBinding.bind(fragmentView)
        mViewBinding = binding
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        val screenWidth = DisplayUtil.getScreenWidth(requireContext())
        dialog?.window?.let { window ->
            window.attributes?.width = screenWidth - getDp(96)
            window.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.setGravity(Gravity.CENTER)
            // A colour of 0 is fully transparent as an ARGB int.
            WindowHelper.setBackgroundColor(0, window)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run before initView so the delayed setSelection sees the pre-filled text
        // length.
        initData()
        initView()
    }

    interface IActivityNumberSettingListener {
        fun onConfirm(minNum: Int, maxNum: Int)
        fun onCancel()
    }

    companion object {
        private const val MIN_NUM = "MIN_NUM"
        private const val MAX_NUM = "MAX_NUM"

        fun newInstance(
            minNum: Int?, maxNum: Int?, listener: IActivityNumberSettingListener
        ): ActivityNumberSettingDialogFragment {
            val fragment = ActivityNumberSettingDialogFragment()
            val array = Bundle().apply {
                // A null becomes -1, which initData treats as "no value".
                putInt(MIN_NUM, minNum ?: -1)
                putInt(MAX_NUM, maxNum ?: -1)
            }
            fragment.arguments = array
            // The listener lives only in this field, not in the arguments Bundle.
            fragment.mListener = listener
            return fragment
        }
    }
}
