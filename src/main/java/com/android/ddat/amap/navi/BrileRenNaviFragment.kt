/*
 * Hosts the AMap navigation view for one device, whose id and colour invert type come from the
 * arguments set in getInstance. Cancelling navigation tells INaviInfoManager that the page is left
 * and asks the activity-scoped NaviBridgeViewModel to exit. The navi light button switches the
 * device's navi mode and keeps its label in step through onNaviModeChange. That method runs after
 * the fragment's own clicks and also from the IDeviceInfoManager listener, which is registered in
 * initView and removed in onDestroy. The voice guidance choice is held in mOpenSpeak, loaded once
 * from DataStore, and applied again whenever the fragment resumes or becomes visible.
 */
package com.android.ddat.amap.navi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.amap.api.navi.AMapNavi
import com.android.ddat.amap.navi.listener.AbsAMapNaviViewListener
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.map.INaviInfoManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.amap.databinding.NaviFragmentNaviBinding
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.ixdarex.czh.common.base.view.BaseFragment
import com.didi.drouter.api.DRouter

class BrileRenNaviFragment : BaseFragment<NaviFragmentNaviBinding>(),
    IDeviceInfoManager.INaviModeListener {

    companion object {
        private const val TAG = "BrileRenNaviFragment"
        private const val DEVICE_ID = "DEVICE_ID"
        private const val COLOR_INVERT_TYPE = "COLOR_INVERT_TYPE"

        /**
         * The values go into the arguments Bundle rather than fields, so the lazy properties below
         * can read them back when the fragment is recreated.
         */
        fun getInstance(deviceId: String, deviceColorInvertType: Int): Fragment {
            return BrileRenNaviFragment().apply {
                arguments = Bundle().also {
                    it.putString(DEVICE_ID, deviceId)
                    it.putInt(COLOR_INVERT_TYPE, deviceColorInvertType)
                }
            }
        }
    }

    /**
     * Without arguments this is an empty string, which then no device id in onNaviModeChange would
     * match.
     */
    private val mDeviceId by lazy {
        arguments?.getString(DEVICE_ID) ?: ""
    }
    private val mDeviceColorInvertType by lazy {
        // A missing argument gives 0, which is passed on unchanged to enterNaviMode.
        arguments?.getInt(COLOR_INVERT_TYPE) ?: 0
    }
    /**
     * Because this is scoped to the activity, the exit request reaches whatever observes the same
     * ViewModel in the host activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(NaviBridgeViewModel::class.java)
    }
    /**
     * This singleton is shared across the application, so speak and stop calls here affect the
     * whole navigation session.
     */
    private val mAMapNavi by lazy {
        AMapNavi.getInstance(requireActivity().applicationContext)
    }

    /**
     * Null means the stored voice setting has not been read yet. restoreNaviSpeakState fills it
     * and saveNaviVoiceCache replaces it.
     */
    private var mOpenSpeak: Boolean? = null

    override fun getViewBiding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        addToParent: Boolean
    ): NaviFragmentNaviBinding {
        return NaviFragmentNaviBinding.inflate(inflater, container, addToParent)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The navi view gets the fragment's lifecycle calls here and in onResume, onPause and onDestroy.
        mViewBiding.naviView.onCreate(savedInstanceState)
        // 导航过程关闭设置按钮
        val viewOptions = mViewBiding.naviView.viewOptions
        viewOptions.setSettingMenuEnabled(false)
        // The modified options are assigned back so the view applies the disabled settings menu.
        mViewBiding.naviView.viewOptions = viewOptions
        // 退出
        mViewBiding.naviView.setAMapNaviViewListener(object : AbsAMapNaviViewListener() {
            // This first tells the manager that the page for this device is left, then asks the
            // ViewModel to end navigation.
            override fun onNaviCancel() {
                super.onNaviCancel()
                (DRouter.build(INaviInfoManager::class.java).getService() as INaviInfoManager).leaveNaviPage(
                    mDeviceId
                )
                mViewModel.exitNavi()
            }
        })
        val naviInfoManager = DRouter.build(INaviInfoManager::class.java).getService() as INaviInfoManager
        // mode 0 means the device is in navi mode
        onNaviModeChange(mDeviceId, naviInfoManager.getCurrentMode(mDeviceId) == 0)
        mViewBiding.tvNaviLight.setOnClickListener {
            (DRouter.build(INaviInfoManager::class.java).getService() as INaviInfoManager)
                .getCurrentMode(mDeviceId)
            // Any mode other than 0 counts as off, so a click turns navi mode on. The label is
            // updated directly instead of waiting for the device listener.
            if (naviInfoManager.getCurrentMode(mDeviceId) != 0) {
                naviInfoManager.enterNaviMode(mDeviceId, mDeviceColorInvertType)
                onNaviModeChange(mDeviceId, true)
            } else {
                naviInfoManager.exit(mDeviceId)
                onNaviModeChange(mDeviceId, false)
            }
        }
        // listen to the device navi status change
        (DRouter.build(IDeviceInfoManager::class.java).getService() as IDeviceInfoManager).registerNaviModeListener(
            this
        )
        // This runs before the voice click listener, so mOpenSpeak is already loaded when the
        // first click reads it.
        restoreNaviSpeakState()
        // The toggle flips the cached state, updates the icon and persists the new value.
        mViewBiding.ivNaviVoice.setOnClickListener {
            if (mOpenSpeak == true) {
                mAMapNavi.stopSpeak()
                mViewBiding.ivNaviVoice.setImageResource(R.drawable.navi_icon_navi_voice_closed)
                saveNaviVoiceCache(false)
            } else {
                mAMapNavi.startSpeak()
                mViewBiding.ivNaviVoice.setImageResource(R.drawable.navi_icon_navi_voice_opened)
                saveNaviVoiceCache(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mViewBiding.naviView.onResume()
        // Once mOpenSpeak is set, DataStore is not read again. Only the cached value is reapplied
        // to the shared navigation instance.
        restoreNaviSpeakState()
    }

    override fun onFragmentVisibleChange(isVisible: Boolean) {
        super.onFragmentVisibleChange(isVisible)
        if (isVisible) {
            CLog.d(TAG, "onFragmentVisibleChange")
            restoreNaviSpeakState()
        }
    }

    override fun onPause() {
        super.onPause()
        mViewBiding.naviView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Navigation on the shared instance is stopped before the view is destroyed.
        mAMapNavi.stopNavi()
        mViewBiding.naviView.onDestroy()
        val naviInfoManager = DRouter.build(INaviInfoManager::class.java).getService() as INaviInfoManager
        // Navi mode is only exited if the device is still in it, so leaving the screen never
        // leaves the navi light on.
        if (naviInfoManager.getCurrentMode(mDeviceId) == 0) {
            naviInfoManager.exit(mDeviceId)
        }
        (DRouter.build(IDeviceInfoManager::class.java).getService() as IDeviceInfoManager)
            .unRegisterNaviModeListener(
                this
            )
    }


    // =============================================================================================
    // IDeviceInfoManager.INaviModeListener
    // =============================================================================================

    override fun onNaviModeChange(deviceId: String, isNaviModeOpen: Boolean) {
        // The listener receives events for every device, so events for other devices are ignored.
        if (deviceId != mDeviceId) return
        val textView = mViewBiding.tvNaviLight
        if (isNaviModeOpen) {
            textView.text = getString(R.string.amap_close_navi_light)
        } else {
            textView.text = getString(R.string.amap_open_navi_light)
        }
    }

    /**
     * Speed mode changes have no effect on this screen.
     */
    override fun onSpeedModeChange(deviceId: String, isSpeedOn: Boolean) {

    }

    /**
     * The cached value is used if it is present. Otherwise DataStore is read with a default of
     * true and the result is cached. For example, on a fresh install nothing is stored, so the
     * value is true and speech starts with the opened icon.
     */
    private fun restoreNaviSpeakState() {
        CLog.d(TAG, "changeNaviSpeakState")
        // 导航点播默认开启
        val isSpeakOpened = (this.mOpenSpeak ?: DataStoreUtils.getSyncData(
            "NAVI_VOICE_OPEN", true
        ).also {
            this.mOpenSpeak = it
        })!!
        if (isSpeakOpened) {
            mAMapNavi.startSpeak()
            mViewBiding.ivNaviVoice.setImageResource(R.drawable.navi_icon_navi_voice_opened)
        } else {
            mAMapNavi.stopSpeak()
            mViewBiding.ivNaviVoice.setImageResource(R.drawable.navi_icon_navi_voice_closed)
        }
    }

    /**
     * Both the in-memory copy and the stored copy are updated, so the next restore on this
     * fragment or a new one gives the same state.
     */
    private fun saveNaviVoiceCache(openOrNot: Boolean) {
        mOpenSpeak = openOrNot
        DataStoreUtils.saveSyncBooleanData("NAVI_VOICE_OPEN", openOrNot)
    }
}
