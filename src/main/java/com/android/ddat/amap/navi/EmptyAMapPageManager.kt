/*
 * Answers the page requests of IAMapNaviPageManager without opening any map page. Every start
 * method shows the same two-button message dialog, whatever its arguments. getChooseLocationClazz
 * is the only method that returns an Activity class, and the class it returns is
 * UnSupportActivity. Confirming the dialog looks up IPersonalPageManager through DRouter and opens
 * its about page; cancelling only closes the dialog.
 */
package com.android.ddat.amap.navi

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.android.ddat.amap.map.UnSupportActivity
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.library.commondialog.HisignDialog
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

@Service(function = [IAMapNaviPageManager::class])
class EmptyAMapPageManager : IAMapNaviPageManager {

    companion object {
        private const val TAG = "NaviPageManager"
    }

    private fun showToast(msg: String) {
        // The toast service is resolved at call time and the text is passed on unchanged.
        val iToast = DRouter.build(IToast::class.java).getService() as IToast
        iToast.showToast(msg)
    }

    /**
     * The message and both button labels are fixed, so every unsupported entry point looks the
     * same to the user.
     */
    private fun showUpgradeDialog(context: Context) {
        HisignDialog.MessageDialogBuilder(context)
            .setMessage("暂不支持，点击确定前往检查更新")
            .addAction("取消") { _, _ -> }
            .addAction("确定") { _, _ ->
                // 跳转到关于页面检查更新
                val personalPageManager =
                    DRouter.build(IPersonalPageManager::class.java).getService() as IPersonalPageManager
                // The context that hosted the dialog is also used to start the about page.
                personalPageManager.startAboutActivity(
                    context
                )
            }
            .show()
    }

    override fun getChooseLocationClazz(): Class<out Activity>? {
        return UnSupportActivity::class.java
    }

    /**
     * This method never starts an activity, so nothing comes back for requestCode; showRange and
     * showCity are ignored.
     */
    override fun startLocationChooseActivityForResult(
        context: FragmentActivity,
        showRange: Boolean,
        showCity: Boolean,
        requestCode: Int
    ) {
        showUpgradeDialog(context)
    }

    override fun startLocationDetailActivity(
        context: Context,
        poiEntity: PoiEntity
    ) {
        showUpgradeDialog(context)
    }

    /**
     * deviceId and deviceColorInvertType are not stored, so this call does not set the last
     * navigation device that AMapNaviInfoUpdateManager reads.
     */
    override fun startNaviActivity(
        context: Context,
        deviceId: String,
        deviceColorInvertType: Int
    ) {
        showUpgradeDialog(context)
    }

    override fun startLocationInfoListActivity(context: Context, taskId: String) {
        showUpgradeDialog(context)
    }


    /**
     * The point type, index, request code and coordinates are all dropped; only context reaches
     * the dialog.
     */
    override fun startChooseLocationActivity(
        context: Context,
        choosePointType: Int,
        choosePointIndex: Int,
        requestCode: Int,
        lat: Double,
        lng: Double
    ) {
        showUpgradeDialog(context)
    }

    override fun startDeviceAdTaskCenterActivity(context: Context) {
        showUpgradeDialog(context)
    }
}
