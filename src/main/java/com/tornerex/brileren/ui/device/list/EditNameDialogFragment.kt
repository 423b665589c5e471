/*
 * Shows a dialog in which the user edits a device name and hands the result to a listener.
 * newInstance puts the current name in the arguments and the listener in a field. onViewCreated
 * then calls initView, which gives the clear, cancel and confirm views one shared click handler,
 * fills in the name, limits input to 20 characters and requests focus 100 ms later. onStart makes
 * the window wrap its content and centres it. Confirm reads the text, passes it to the listener,
 * hides the keyboard and dismisses.
 */
package com.tornerex.brileren.ui.device.list

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.tornerex.brileren.databinding.DeviceDialogEditDeviceNameBinding
import com.tornerex.library.utils.KeyboardUtils
import com.brileren.social.R

import ui.WindowHelper

/**
 * 用户编辑设备名
 */
class EditNameDialogFragment : DialogFragment() {
    /**
     * view
     */
    private var mViewBinding: DeviceDialogEditDeviceNameBinding? = null

    /**
     * 监听
     */
    private var mIEditDeviceNameListener: IEditDeviceNameListener? = null

    /**
     * Runs only when a listener is set, because onViewCreated dismisses and returns before
     * reaching this otherwise.
     */
    private fun initView() {
        mViewBinding?.ivClearEditDeviceName?.setOnClickListener(EditNameClickListener(this))

        mViewBinding?.tvCancel?.setOnClickListener(EditNameClickListener(this))

        // Focus and the soft keyboard are deferred by 100 ms through the edit text's message queue
        // instead of running during setup.
        mViewBinding?.etEditDeviceName?.postDelayed(DeviceListTaskRunnable(this), 100)

        mViewBinding?.tvConfirm?.setOnClickListener(EditNameClickListener(this))

        // A missing or empty name leaves the field blank; otherwise the cursor goes after the last
        // character, so "Lamp" gives selection 4.
        val deviceName = arguments?.getString(DEVICE_NAME, "")
        if (deviceName != null && deviceName.isNotEmpty()) {
            mViewBinding?.etEditDeviceName?.setText(deviceName)
            mViewBinding?.etEditDeviceName?.setSelection(deviceName.length)
        }

        // The filter is set after setText, so it limits later edits but does not cut a preset name
        // longer than 20 characters.
        mViewBinding?.etEditDeviceName?.filters = arrayOf(InputFilter.LengthFilter(20))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is held in a field so the click handler and runnable can reach its views.
        mViewBinding = DeviceDialogEditDeviceNameBinding.inflate(inflater, container, false)
        return mViewBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Width and height are both set to follow the content, by changing the window's layout
        // attributes in place.
        dialog?.window?.also {
            it.attributes?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        dialog?.window?.also {
            it.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.let { WindowHelper.setBackgroundColor(0, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt by the system (e.g. after rotation) without the listener: close rather than take
        // a name that confirm could hand to no one.
        if (mIEditDeviceNameListener == null) return dismiss()
        initView()
    }

    /**
     * 弹出软键盘
     */
    private fun focusInput() {
        mViewBinding?.etEditDeviceName?.requestFocus()
        KeyboardUtils.showSoftInput(mViewBinding?.etEditDeviceName)
    }

    /**
     * 点击完成
     */
    private fun onClickDone() {
        // The text is passed on as typed, untrimmed, and may be empty after the clear button was
        // used.
        val inputContent = mViewBinding?.etEditDeviceName?.text.toString()
        mIEditDeviceNameListener?.onChangeDeviceName(inputContent)
        KeyboardUtils.hideSoftInput(mViewBinding?.etEditDeviceName)
        dismiss()
    }


    companion object {
        private const val TAG = "EditNameDialogFragment"
        private const val DEVICE_NAME = "DEVICE_NAME"

        /**
         * 获取实例
         */
        fun newInstance(
            deviceName: String,
            listener: IEditDeviceNameListener
        ): DialogFragment {
            val fragment = EditNameDialogFragment()
            val bundle = Bundle()
            bundle.putString(DEVICE_NAME, deviceName)
            fragment.arguments = bundle
            // The listener lives only in this field, not in the arguments; a fragment recreated by
            // the system has none, so it closes as soon as its view is created.
            fragment.mIEditDeviceNameListener = listener
            return fragment
        }
    }


    /**
     * 编辑设备名弹框点击监听
     */
    private class EditNameClickListener(listenerControl: EditNameDialogFragment) :
        View.OnClickListener {
        /**
         * Keeps the fragment so that one class can route clicks from all three views.
         */
        private val mControl = listenerControl

        override fun onClick(v: View) {
            // The clicked view is compared with the binding's views; a click from any other view
            // does nothing.
            when (v) {
                mControl.mViewBinding?.ivClearEditDeviceName -> {
                    mControl.mViewBinding?.etEditDeviceName?.setText("")
                }
                mControl.mViewBinding?.tvCancel -> {
                    mControl.dismiss()
                }
                mControl.mViewBinding?.tvConfirm -> {
                    mControl.onClickDone()
                }
            }
        }
    }

    /**
     * Receives the confirmed name once per confirm click, before the keyboard is hidden and the
     * dialog closes.
     */
    interface IEditDeviceNameListener {
        fun onChangeDeviceName(newName: String)
    }

    private class DeviceListTaskRunnable(control: EditNameDialogFragment) : Runnable {
        private val mControl = control

        override fun run() {
            // Runs when the 100 ms delay posted in initView has passed.
            mControl.focusInput()
        }
    }
}
