/*
 * Shows a centered prompt, which back press and outside touches cannot close, asking the user to
 * authorize a device. Its banner is picked by app locale and its tip text by the source code it
 * was opened with. getInstance stores the device number, source code and optional device entity in
 * the arguments, and initView reads them back. Confirming opens the photo authorization screen
 * through a router-resolved page manager. Deferring just dismisses, except that for source 1 it
 * first saves a true flag under a key built from the device number.
 */
package com.android.ddat.device.ui.auth

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.R
import com.android.ddat.device.databinding.DeviceDialogAuthDeviceRemindBinding
import com.android.ddat.device.export.IV2DevicePageManager
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.didi.drouter.api.DRouter
import java.util.Locale

class DeviceAuthTipsDialogFragment : DialogFragment() {
	
	/**
	 * Set in onCreateView and read only by initView; every access is null-safe.
	 */
	private var mViewBinding: DeviceDialogAuthDeviceRemindBinding? = null
	
	companion object {
		private const val TAG = "DeviceAuthTipsDialogFragment"
		private const val DEVICE_NUMBER = "device_code"
		private const val AUTH_FROM_SOURCE = "AUTH_FROM_SOURCE"
		private const val DEVICE_EXPORT_ENTITY = "DEVICE_EXPORT_ENTITY"
		private const val DEVICE_RANDOM = "DEVICE_RANDOM"
		
		/**
		 * Suffix joined to the device number to form the flag key; number "A1" gives key
		 * "A1CLICK_NEXT_TIME".
		 */
		const val HAS_CLICK_NEXT_TIME = "CLICK_NEXT_TIME"
		
		fun getInstance(
			deviceNumber: String, deviceExportEntity: DeviceEntity?, fromSource: Int,
		): DeviceAuthTipsDialogFragment {
			return DeviceAuthTipsDialogFragment().apply {
				arguments = Bundle().apply {
					putString(DEVICE_NUMBER, deviceNumber)
					putInt(AUTH_FROM_SOURCE, fromSource)
					putParcelable(DEVICE_EXPORT_ENTITY, deviceExportEntity)
				}
			}
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NO_TITLE, com.tornerex.libraray.utils.R.style.base_full_screen_dialog)
	}
	
	override fun onStart() {
		super.onStart()
		// Wrap-content size and center gravity replace the full-screen style chosen in onCreate.
		dialog?.window?.attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
		dialog?.window?.attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
		dialog?.window?.setGravity(Gravity.CENTER)
		// Because the dialog is not cancelable, the two buttons in initView are the only way to
		// close it.
		dialog?.setCancelable(false)
	}
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
	): View? {
		return DeviceDialogAuthDeviceRemindBinding.inflate(inflater, container, false).apply {
			mViewBinding = this
		}.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initView()
	}
	
	private fun initView() {
		val currentLocale = LanguageUtil.getCurrentLocale(
			this.requireContext(),
			(DRouter.build(IEnvConfig::class.java).getService() as IEnvConfig).appType
		)
		// Locales are matched by equality, so only en, en_US, ja and ja_JP pick localized banners;
		// en_GB, for instance, gets the default one.
		val imageResId = when (currentLocale) {
			Locale.ENGLISH, Locale.US -> {
				R.drawable.device_res_auth_banner_en
			}
			
			Locale.JAPANESE, Locale.JAPAN -> {
				R.drawable.device_res_auth_banner_jp
			}
			
			else -> {
				R.drawable.device_res_auth_banner
			}
		}
		mViewBinding?.ivDeviceAuthBanner?.setImageResource(imageResId)
		
		// getInt gives 0 when the key is absent and null only when there are no arguments; both
		// fall to the else branch.
		val authFromSource = arguments?.getInt(AUTH_FROM_SOURCE)
		when (authFromSource) {
			
			1 -> {
				mViewBinding?.tvDeviceAuthTips?.text = getString(R.string.device_auth_adv_tips)
			}
			
			else -> {
				mViewBinding?.tvDeviceAuthTips?.text =
					getString(R.string.task_device_auth_adv_tips_2)
			}
		}
		
		mViewBinding?.tvAuth?.setOnClickListener {
			val deviceNumber = arguments?.getString(DEVICE_NUMBER) ?: ""
			val deviceExportEntity: DeviceEntity? =
				arguments?.getParcelable(DEVICE_EXPORT_ENTITY)
			// The page manager is looked up and cast at click time, and the dialog is dismissed
			// after the launch call returns.
			val instance = DRouter.build(IV2DevicePageManager::class.java).getService() as IV2DevicePageManager
			instance.startTakePhotoForAuthActivity(requireContext(), deviceNumber, deviceExportEntity)
			this@DeviceAuthTipsDialogFragment.dismiss()
		}
		
		mViewBinding?.tvAuthNextTime?.setOnClickListener {
			// The flag is stored only for source 1; other sources just close the dialog.
			if (authFromSource == 1) {
				val deviceNumber = arguments?.getString(DEVICE_NUMBER) ?: ""
				DataStoreUtils.saveSyncBooleanData(
					deviceNumber + HAS_CLICK_NEXT_TIME,
					true
				)
			}
			this@DeviceAuthTipsDialogFragment.dismiss()
		}
	}
}
