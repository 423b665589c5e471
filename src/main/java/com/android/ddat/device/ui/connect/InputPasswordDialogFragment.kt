/*
 * Shows a centered dialog that asks for a device connection password of exactly 8 characters,
 * pre-filled with a value stored under a key built from the BLE address. getInstance puts the
 * address in the arguments and attaches the callback. onCreateView inflates the binding,
 * onViewCreated wires it through initView, and onStart sizes the window. Confirm with a valid
 * password or cancel reports to the callback and then dismisses.
 */
package com.android.ddat.device.ui.connect

import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.device.R
import com.android.ddat.device.databinding.DeviceDialogInputPasswordBinding
import com.android.ddat.toastexport.IToast
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.api.DRouter
import ui.WindowHelper

//输入设备连接密码
class InputPasswordDialogFragment : DialogFragment() {
    /**
     * Set in onCreateView, so it is null before that and every access uses safe calls.
     */
    private var mViewBinding: DeviceDialogInputPasswordBinding? = null

    interface IPasswordInputCallback {
       fun onClickConfirm(password: String)
        fun onClickCancel()
    }

    /**
     * Set only by getInstance; if it is null, the buttons still dismiss but report nothing.
     */
    private var mListener: IPasswordInputCallback? = null

    private fun initView() {

        mViewBinding?.tvTitle?.text = getString(R.string.ble_device_pwd)
        mViewBinding?.tvTips?.text = getString(R.string.ble_device_pwd_tips)
        mViewBinding?.etWake?.setHint( getString(R.string.device_pwd_not_null))

        // Caps typing at 8 characters, so the commit check only has to reject shorter input.
        mViewBinding?.etWake?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(8))

        // With no argument the address is empty, and the key is just the prefix.
        val bleAddress = arguments?.getString(BLE_ADDRESS) ?: ""
        // For address "X1" the key is "connect_ap_device_pwdX1".
        val pwdSave: String = DataStoreUtils.readStringData("connect_ap_device_pwd$bleAddress")
        mViewBinding?.etWake?.setText(pwdSave)

        mViewBinding?.tvCancel?.setOnClickListener {
            mListener?.onClickCancel()
            dismiss()
        }
        mViewBinding?.tvCommit?.setOnClickListener {
            val pwdNew = mViewBinding?.etWake?.text.toString()
            //密码必须为8位
            if (pwdNew.length != 8) {
                showToast(getString(R.string._8))
                return@setOnClickListener
            }
            mListener?.onClickConfirm(mViewBinding?.etWake?.text.toString())
            dismiss()
        }
    }

    private fun showToast(msg: String) {
        // Looks up the toast service through DRouter on each call.
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    companion object {
        private const val BLE_ADDRESS = "BLE_ADDRESS"
        fun getInstance(bleAddress: String, listener: IPasswordInputCallback): DialogFragment {
            val dialogFragment = InputPasswordDialogFragment()
            val bundle = Bundle()
            bundle.putString(BLE_ADDRESS, bleAddress)
            dialogFragment.arguments = bundle
            dialogFragment.mListener = listener
            return dialogFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mViewBinding = DeviceDialogInputPasswordBinding.inflate(inflater, container, false)
        return mViewBinding?.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog sizes to its layout rather than filling the screen.
        dialog?.window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.let {WindowHelper.setBackgroundColor(0, it) }
        dialog?.window?.setGravity(Gravity.CENTER)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the binding is already inflated here.
        initView()
    }

}
