/*
 * Hosts a map screen and a navigation screen in one container and switches between them as the
 * shared view model's startNavi value changes. initView adds the map fragment first and may open
 * the guide dialog, and initData registers the observer. Each fragment is added once and
 * afterwards only shown or hidden, so it keeps its state. Location choices returned with request
 * code 1000 are passed to the view model.
 */
package com.android.ddat.amap.navi

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.android.ddat.map.INaviPageManager
import com.android.ddat.map.amap.databinding.NaviActivityRouterBinding
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.DataStoreUtils
import com.didi.drouter.api.DRouter

class BrileRenNaviRouterV2Activity : BaseActivity<NaviActivityRouterBinding>() {

    companion object {
        const val DEVICE_ID = "DEVICE_ID"
        const val COLOR_INVERT_TYPE = "COLOR_INVERT_TYPE"
    }

    private var mMapFragment: Fragment? = null
    private var mNaviFragment: Fragment? = null
    /**
     * Read lazily from the launch intent and only used when the navigation fragment is first
     * created; a missing extra becomes an empty string.
     */
    private val mDeviceId: String by lazy { intent.getStringExtra(DEVICE_ID) ?: "" }
    /**
     * A missing extra falls back to 0.
     */
    private val mDeviceColorInvertType: Int by lazy {
        intent.getIntExtra(
            COLOR_INVERT_TYPE,
            0
        )
    }

    private val mViewModel: NaviBridgeViewModel by lazy { getViewModel(NaviBridgeViewModel::class.java) }

    private fun checkAndShowGuideDialog() {
        // The flag defaults to false, so the guide opens on every launch until the stored value
        // becomes true.
        val showNaviGuideNotAgain =
            DataStoreUtils.getSyncData("SHOW_NAVI_GUIDE_NOT_AGAIN", false)
        if (!showNaviGuideNotAgain){
            (DRouter.build(INaviPageManager::class.java).getService() as INaviPageManager).startNaviGuideDialogActivity(this)
        }
    }

    private fun exitNaviFragment() {
        showMapFragment()
    }

    private fun initObserver() {
        // true shows navigation and false returns to the map; LiveData also delivers the latest
        // value to a newly registered observer.
        mViewModel.startNavi.observe(this) {
            if (it) {
                showNaviFragment()
            } else {
                exitNaviFragment()
            }
        }
    }

    private fun showMapFragment() {
        // The fragment is created and added only on the first call; later calls just change which
        // fragment is visible.
        if (mMapFragment == null) {
            mMapFragment = BrileRenNaviMapFragment()
            supportFragmentManager.beginTransaction()
                .add(mViewBiding.flContainer.id, mMapFragment!!)
                .commit()

        }
        if (mMapFragment == null) return
        supportFragmentManager.beginTransaction().let {
            it.show(mMapFragment!!)
            // The navigation fragment is null until navigation is first started, so hiding it is
            // skipped then.
            mNaviFragment?.let { fragment -> it.hide(fragment) }
            it.commit()
        }
    }

    private fun showNaviFragment() {
        if (mNaviFragment == null) {
            // The fragment is built from the device id and colour invert type read from the
            // intent.
            mNaviFragment = BrileRenNaviFragment.getInstance(mDeviceId, mDeviceColorInvertType)
            supportFragmentManager.beginTransaction()
                .add(mViewBiding.flContainer.id, mNaviFragment!!)
                .commit()

        }
        if (mNaviFragment == null) return
        supportFragmentManager.beginTransaction().let {
            it.show(mNaviFragment!!)
            it.hide(mMapFragment!!)
            it.commit()
        }
    }

    private fun showToast(msg: String) {
        (DRouter.build(IToast::class.java).getService() as IToast).showToast(msg)
    }


    override fun initData() {
        initObserver()
    }

    override fun initView(savedInstanceState: Bundle?) {
        showMapFragment()
        checkAndShowGuideDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, a cancelled result or a null Intent is ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            mViewModel.onChooseLocationCallback(data)
        }
    }

    override fun getViewBiding(): NaviActivityRouterBinding {
        return NaviActivityRouterBinding.inflate(layoutInflater)
    }
}
