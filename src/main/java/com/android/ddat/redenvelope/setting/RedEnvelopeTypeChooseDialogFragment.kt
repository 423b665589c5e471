/*
 * Shows a full-width dialog at the bottom of the screen for choosing a red-envelope type, or
 * cancelling. The listener is set only through getInstance. onCreateView inflates the binding,
 * onViewCreated wires the clicks, and onStart sizes and places the window. Each type choice
 * reports its constant to the listener and then dismisses the dialog.
 */
package com.android.ddat.redenvelope.setting

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.redenvelope.Constants
import com.android.ddat.redenvelope.databinding.RedDialogRedEnvelopeTypeBinding
import ui.WindowHelper

/**
 * 红包类型选择器
 */
class RedEnvelopeTypeChooseDialogFragment : DialogFragment() {

    interface IRedEnvelopeTypeChooseListener {
        /**
         * 选择了红包类型
         *
         * @param type      1、拼手气红包；2、普通红包
         */
        fun onRedEnvelopeTypeChoose(type: Int)
    }

    private var mViewBinding: RedDialogRedEnvelopeTypeBinding? = null

    /**
     * Assigned only in getInstance; when it is null, the type buttons still dismiss but report
     * nothing.
     */
    private var mRedEnvelopeTypeChooseListener: IRedEnvelopeTypeChooseListener? = null

    companion object {
        fun getInstance(listener: IRedEnvelopeTypeChooseListener)
                : RedEnvelopeTypeChooseDialogFragment {
            val fragment = RedEnvelopeTypeChooseDialogFragment().apply {
                mRedEnvelopeTypeChooseListener = listener
            }
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned root itself.
        mViewBinding = RedDialogRedEnvelopeTypeBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, after the dialog and its window exist; the width fills the screen and
        // the height follows the content.
        val windowLayoutParams = dialog?.window?.attributes
        windowLayoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        windowLayoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Colour 0 is a fully transparent ARGB value.
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Safe calls skip any missing view or listener; both type buttons report their choice before
     * dismissing.
     */
    private fun initView() {
        mViewBinding?.tvLuckyRedEnvelope
            ?.setOnClickListener {
                mRedEnvelopeTypeChooseListener?.onRedEnvelopeTypeChoose(Constants.RED_ENVELOPE_TYPE_LUCKY)
                dismiss()
            }
        mViewBinding?.tvNormalRedEnvelope
            ?.setOnClickListener {
                mRedEnvelopeTypeChooseListener?.onRedEnvelopeTypeChoose(Constants.RED_ENVELOPE_TYPE_NORMAL)
                dismiss()
            }
        // Cancel dismisses without calling the listener.
        mViewBinding?.tvCancel
            ?.setOnClickListener {
                dismiss()
            }
    }
}
