package com.android.ddat.amap.navi

import android.content.Context
import com.android.ddat.navi.INaviInfoUpdateManager
import com.didi.drouter.annotation.Service

@Service(function = [INaviInfoUpdateManager::class], cache = 2)
class AMapNaviInfoUpdateManager : INaviInfoUpdateManager {
    companion object {
        private const val TAG = "AMapNaviInfoUpdateManager"
    }

    /**
     * Both methods have empty bodies, so adding and removing listeners changes nothing here.
     */
    override fun addListener(context: Context) {
    }

    override fun removeListener() {
    }


}
