/*
 * Registers with DRouter as the IMapSdkManager implementation; initSdk only writes one debug log
 * line and keeps no state.
 */
package com.android.ddat.amap

import android.content.Context
import com.android.ddat.export.IMapSdkManager
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service

@Service(function = [IMapSdkManager::class])
class AMapSDKManager : IMapSdkManager {
    override fun initSdk(context: Context) {
        CLog.d("AMapSDKManager", "init: amap")
    }
}
