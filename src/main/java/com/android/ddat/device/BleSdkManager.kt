package com.android.ddat.device

import android.app.Application
import com.clj.fastble.BleManager
import com.didi.drouter.annotation.Service

@Service(function = IBleSdkManager::class, cache = 2)
class BleSdkManager : IBleSdkManager {
    override fun initSdk(context: Application) {
        // only the first call with a context sets up the shared configuration
        BleManager.getInstance().init(context)
    }
}
