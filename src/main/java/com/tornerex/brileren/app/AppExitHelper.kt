/*
 * Exits the app. It stops the device service, finishes every activity the activity manager tracks,
 * then ends the process with System.exit(0). The context argument is not read.
 */
package com.tornerex.brileren.app

import android.content.Context
import com.didi.drouter.api.DRouter
import com.android.ddat.device.export.IV2DeviceManager
import com.tornerex.common.DTActivityManager

class AppExitHelper {
    companion object {
        fun exitApp(applicationContext: Context) {
            //强行杀死服务，不管设备是不是正在连接，因为这个程序已经退出了
            val deviceManager =
                DRouter.build(IV2DeviceManager::class.java).getService()
            deviceManager.stopDeviceService()
            DTActivityManager.getInstance().finishAll()
            System.exit(0)
        }
    }
}
