/*
 * Shows a full-width dialog pinned to the bottom of the screen with two input choices and a cancel
 * button, and passes the chosen option to a listener. getInstance stores the listener,
 * onCreateView inflates the binding, onViewCreated wires the clicks, and onStart sizes and places
 * the window. Each choice calls its listener method and then dismisses the dialog; cancel only
 * dismisses.
 */
package com.android.ddat.task.partner

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.android.ddat.task.databinding.TaskDialogChooseInputDeviceTypeBinding
import com.tornerex.common.base.view.BaseDialogFragment
import android.graphics.drawable.ColorDrawable

class ChooseInputDeviceTypeDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The listener is kept in a field, not in the arguments, so a fragment that the system
         * recreates has no listener and its choices only dismiss.
         */
        fun getInstance(listener: IChooseInputDeviceTypeListener): ChooseInputDeviceTypeDialogFragment {
            val fragment = ChooseInputDeviceTypeDialogFragment()
            fragment.mChooseInputDeviceTypeListener = listener
            return fragment
        }
    }

    private var mChooseInputDeviceTypeListener: IChooseInputDeviceTypeListener? = null

    private var _viewBinding: TaskDialogChooseInputDeviceTypeBinding? = null

    interface IChooseInputDeviceTypeListener {
        fun onChooseInputPartner()
        fun onChooseInputExample()
    }

    /**
     * Every call goes through safe calls, so nothing is wired while the binding is null; it
     * depends on onCreateView having run first.
     */
    private fun initView() {
        _viewBinding?.tvInputExample?.setOnClickListener {
            mChooseInputDeviceTypeListener?.onChooseInputExample()
            dismiss()
        }
        _viewBinding?.tvInputPartnerDevice?.setOnClickListener {
            mChooseInputDeviceTypeListener?.onChooseInputPartner()
            dismiss()
        }
        _viewBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _viewBinding = TaskDialogChooseInputDeviceTypeBinding.inflate(inflater, container, false)
        return _viewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.also {
            // A ColorDrawable of 0 is fully transparent, so only the layout's own background
            // shows.
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
