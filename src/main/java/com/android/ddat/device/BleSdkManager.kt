package com.android.ddat.device

import android.app.Application
import com.clj.fastble.BleManager
import com.didi.drouter.annotation.Service

@Service(function = [IBleSdkManager::class], cache = 2)
class BleSdkManager : IBleSdkManager {
    override fun initSdk(context: Application) {
        // These three values are reapplied on every call, even after setup: 4096 bytes, 10000
        // ms and 5000 ms.
        BleManager.getInstance()
            .setSplitWriteNum(4 * 1024)
            .setConnectOverTime(10 * 1000L)
            .setOperateTimeout(5 * 1000L)
        // only the first call with a context sets up the shared configuration
        BleManager.getInstance().init(context)
    }
}
