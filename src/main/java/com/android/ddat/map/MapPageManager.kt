/*
 * Routes map page requests to the AMap implementation when IEnvConfig reports MAP_TYPE_A, and
 * otherwise opens UnSupportActivity. isAMap() reads the config service on every call instead of
 * caching it, so each entry point decides at call time. The AMap work itself is done by the
 * IAMapNaviPageManager service, which is also looked up on each call.
 */
package com.android.ddat.map

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.ddat.amap.map.UnSupportActivity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.map.entity.PoiEntity
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter

/**
 * 地图页面管理类
 * 按 IEnvConfig.mapType 选择地图实现: 9 为高德, 其他暂不支持
 */
@Service(cache = 2, function = [IMapPageManager::class])
class MapPageManager : IMapPageManager {

    private fun isAMap(): Boolean = DRouter.build(IEnvConfig::class.java).getService().mapType == IEnvConfig.MAP_TYPE_A

    private fun aMapPageManager(): IAMapNaviPageManager =
        DRouter.build(IAMapNaviPageManager::class.java).getService()

    // 暂不支持地图
    private fun startUnSupportActivity(context: Context) {
        context.startActivity(Intent(context, UnSupportActivity::class.java))
    }

    /**
     * When AMap is off, callers get UnSupportActivity as the class, so launching it shows the
     * unsupported page.
     */
    override val chooseLocationClazz: Class<out Activity>?
        get() = if (isAMap()) aMapPageManager().getChooseLocationClazz() else UnSupportActivity::class.java

    override fun getNaviDialogFragment(latitude: Double, longitude: Double, name: String): DialogFragment {
        // Does not check the map type.
        return NavigationChooseDialogFragment.getInstance(latitude, longitude, name)
    }

    override fun startLocationInfoListActivity(context: Context, taskId: String) {
        if (isAMap()) aMapPageManager().startLocationInfoListActivity(context, taskId) else startUnSupportActivity(context)
    }

    override fun startLocationDetailActivity(context: Context, poiEntity: PoiEntity) {
        if (isAMap()) aMapPageManager().startLocationDetailActivity(context, poiEntity) else startUnSupportActivity(context)
    }

    override fun startLocationChooseActivityForResult(
        context: Context,
        showRange: Boolean,
        showCity: Boolean,
        requestCode: Int
    ) {
        if (isAMap()) {
            // The AMap path needs a FragmentActivity and casts the context to one, so any other
            // Context fails the cast here. The unsupported path accepts any Context.
            aMapPageManager().startLocationChooseActivityForResult(
                context as FragmentActivity, showRange, showCity, requestCode
            )
        } else {
            startUnSupportActivity(context)
        }
    }

    override fun startDeviceAdTaskCenterActivity(context: Context) {
        if (isAMap()) aMapPageManager().startDeviceAdTaskCenterActivity(context) else startUnSupportActivity(context)
    }
}
