/*
 * Shows a bottom-anchored input dialog and hands the typed text back through a listener; its hint,
 * keyboard type and input filters depend on a type code passed in the arguments. newInstance packs
 * the type, group size and prefilled text into the arguments bundle and attaches the listener
 * directly to the new instance. initView reads these values back once the view exists. The confirm
 * button and the keyboard's Done action both lead to onClickDone, which reports the type with the
 * raw text, hides the keyboard and dismisses the dialog.
 */
package com.android.ddat.activity.create

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.databinding.ActivityDialogInputSettingBinding
import com.tornerex.common.base.view.BaseDialogFragment
import com.tornerex.common.utils.LengthFilter
import com.tornerex.common.utils.MinMaxInputFilter
import com.tornerex.common.utils.NumberInputFilter
import com.tornerex.library.utils.KeyboardUtils
import ui.WindowHelper

class ActivityCreateInputDialogFragment : BaseDialogFragment() {

    /**
     * Read lazily from the arguments on first use, after newInstance has set them. The fallback of
     * 0 matches no branch in initView, so no hint, input type or filters are applied.
     */
    private val mType: Int by lazy { arguments?.getInt(TYPE) ?: 0 }
    /**
     * Multiplier for the auto-cancel limit; newInstance stores 1 when no group size is given.
     */
    private val mGroupSize: Int by lazy { arguments?.getInt(GROUP_SIZE) ?: 1 }

    private var mViewBinding: ActivityDialogInputSettingBinding? = null
    /**
     * Set only by newInstance and not written to the bundle, so it lives only on this object.
     */
    private var mActivityInputSettingListener: IActivityInputSettingListener? = null

    companion object {
        private const val TAG = "ActivityCreateInputDialogFragment"
        private const val TYPE = "TYPE"
        private const val GROUP_SIZE = "GROUP_SIZE"
        private const val ORIGIN_CONTENT = "ORIGIN_CONTENT"

        const val TYPE_AUTO_CANCEL_NUMBER = 1
        const val TYPE_GROUP_NAME = 2

        const val TYPE_GROUP_NUMBER = 3

        private const val GROUP_MEMBER_LIMIT = 99


        /**
         * A null originContent leaves the field empty, and a null groupSize is stored as 1.
         */
        fun newInstance(type: Int, originContent: String? = null, groupSize: Int? = null, listener: IActivityInputSettingListener): DialogFragment {
            val f = ActivityCreateInputDialogFragment()
            Bundle().apply {
                putInt(TYPE, type)
                putInt(GROUP_SIZE, groupSize ?: 1)
                putString(ORIGIN_CONTENT, originContent)
                f.arguments = this
            }
            f.mActivityInputSettingListener = listener
            return f
        }
    }

    interface IActivityInputSettingListener {
        fun onInputConfirm(type: Int, content: String)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewBinding = ActivityDialogInputSettingBinding.inflate(inflater, container)
        return mViewBinding?.rootLayout
    }


    override fun onStart() {
        super.onStart()

        // Done in onStart because the dialog window exists by then: the dialog is full width, as
        // tall as its content, and pinned to the bottom edge.
        dialog?.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    private fun requestFocusAndShowKeyboard() {
        mViewBinding?.etInputPrice?.requestFocus()

        // 显示软键盘
        KeyboardUtils.showSoftInput(mViewBinding?.etInputPrice)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }


    private fun initView() {
        mViewBinding?.tvCancelInputPrice?.setOnClickListener {
            dismiss()
        }

        // 延迟弹出软键盘
        mViewBinding?.etInputPrice?.postDelayed({ requestFocusAndShowKeyboard() }, 80)

        mViewBinding?.tvSureInputPrice?.setOnClickListener {
            onClickDone()
        }
        // 设置输入框的键盘事件
        mViewBinding?.etInputPrice?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                onClickDone()
            }
            // Returning false leaves the action unconsumed, so the IME's own Done handling still
            // runs after onClickDone.
            false
        }

        val originContent = arguments?.getString(ORIGIN_CONTENT)
        if (!originContent.isNullOrEmpty()) {
            mViewBinding?.etInputPrice?.setText(originContent)
            // Puts the cursor after the prefilled text.
            mViewBinding?.etInputPrice?.setSelection(originContent.length)
        }
        when (mType) {
            TYPE_AUTO_CANCEL_NUMBER -> {
                mViewBinding?.etInputPrice?.hint = "请输入自动取消人数"
                mViewBinding?.etInputPrice?.inputType = EditorInfo.TYPE_CLASS_NUMBER

                // The limit scales with the group count; for example, a group size of 3 gives 3 ×
                // 99 = 297.
                val limit = mGroupSize * GROUP_MEMBER_LIMIT
                // Caps input at three digits and holds the value within 0 to limit.
                mViewBinding?.etInputPrice?.filters = arrayOf(
                    InputFilter.LengthFilter(3),
                    MinMaxInputFilter(0, limit, "自动取消人数不能小于0", "自动取消人数不能大于$limit")
                )
            }

            TYPE_GROUP_NAME -> {
                mViewBinding?.etInputPrice?.hint = "请输入小组名称"
                mViewBinding?.etInputPrice?.inputType = EditorInfo.TYPE_CLASS_TEXT
                // Caps group names at 15 characters and shows the given message when input goes
                // past that.
                mViewBinding?.etInputPrice?.filters = arrayOf(LengthFilter(15, "最多输入15个字符"))
            }

            TYPE_GROUP_NUMBER -> {
                mViewBinding?.etInputPrice?.hint = "请输入活动人数上限"
                mViewBinding?.etInputPrice?.inputType = EditorInfo.TYPE_CLASS_NUMBER
                // Keeps each group's limit between 1 and GROUP_MEMBER_LIMIT.
                mViewBinding?.etInputPrice?.filters = arrayOf(NumberInputFilter(),
                    MinMaxInputFilter(1, GROUP_MEMBER_LIMIT, "活动人数上限需大于0", "每组最多99人"))
            }
        }
    }

    fun onClickDone() {
        // The text is passed on as typed, including when it is empty; only the filters above limit
        // it.
        val text = mViewBinding?.etInputPrice?.text.toString()

        // Reads the type again from the arguments; this gives the same value as mType.
        val type = arguments?.getInt(TYPE) ?: 0

        mActivityInputSettingListener?.onInputConfirm(type, text)

        // Hides the keyboard before dismissing so it does not stay open over the host screen.
        KeyboardUtils.hideSoftInput(mViewBinding?.etInputPrice)
        dismiss()
    }
}
