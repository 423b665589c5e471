/*
 * Shows a demo of how to take the authorization photo in a centered, wrap-content dialog. It takes
 * no arguments, so getInstance only constructs it.
 */
package com.android.ddat.device.ui.auth

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.android.ddat.device.databinding.DeviceDialogTakePhotoAuthDemoBinding

class DeviceTakePhotoDemoDialogFragment : DialogFragment() {
	
	private var mViewBinding: DeviceDialogTakePhotoAuthDemoBinding? = null
	
	companion object {
		fun getInstance(): DeviceTakePhotoDemoDialogFragment {
			return DeviceTakePhotoDemoDialogFragment()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog)
	}
	
	/**
	 * Same window setup as the auth tips dialog: wrap-content, centered and not cancelable, so
	 * back press and outside touches do not close it.
	 */
	override fun onStart() {
		super.onStart()
		dialog?.window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
		dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
		dialog?.window?.setGravity(Gravity.CENTER)
		dialog?.setCancelable(false)
	}
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
	): View? {
		return DeviceDialogTakePhotoAuthDemoBinding.inflate(inflater, container, false).apply {
			mViewBinding = this
		}.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
	}
	
	private fun initView() {
		
		mViewBinding?.tvIKnow?.setOnClickListener {
			this@DeviceTakePhotoDemoDialogFragment.dismiss()
		}
	}
}
