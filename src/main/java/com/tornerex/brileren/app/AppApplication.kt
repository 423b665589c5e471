/*
 * Sets up the process at start. It forces the light theme, starts logging and publishes the
 * application as the shared context, then registers lifecycle observers and sets up the file and
 * toast services. Third-party SDKs are set up only when the stored "first_time_install" value is
 * "true". On terminate it stops the device service. On configuration changes it reapplies the
 * language setup with the configured app type.
 */
package com.tornerex.brileren.app

import ando.file.core.FileOperator
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ProcessLifecycleOwner
import app.context.AppContext
import app.feature.FeatureSwitches
import com.didi.drouter.api.DRouter
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.LanguageUtil
import com.tornerex.library.utils.log.DTLog

class AppApplication : BaseApplication() {

    companion object {
        lateinit var appContext: Context //应用程序全局变量
    }

    @RequiresApi(Build.VERSION_CODES.N_MR1)
    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO) //禁止深色模式
        DTLog.initLog(this) //初始化日志
        // Assigned only after super.onCreate and logging setup, so code run from super.onCreate
        // cannot read appContext yet.
        appContext = this
        AppContext.init(this) //初始化AppContext
        // 初始化FeatureSwitches
        FeatureSwitches.init(true)
        //添加应用后台监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationObserver())
        // Any stored value other than exactly "true" skips SDK setup here.
        if (DataStoreUtils.readStringData("first_time_install").equals("true")) {
            //初始化第三方sdk
            DTSdkManager.initSdk(this)
        }
        //初始化ando文件操作类库
        FileOperator.init(this, true)
        // The cast throws if the router returns no IToast service.
        val iToast = DRouter.build(IToast::class.java).getService() as IToast //注入Toast
        iToast.init(this)
        //添加activity生命周期监听
        registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
    }

    override fun onTerminate() {

        //强行杀死服务，不管设备是不是正在连接，因为这个程序已经退出了
        val deviceManager =
            DRouter.build(IV2DeviceManager::class.java).getService()
        deviceManager.stopDeviceService()
        super.onTerminate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val envConfig = DRouter.build(IEnvConfig::class.java).getService()
        LanguageUtil.attachBaseContext(
            baseAppContext,
            envConfig.appType
        )
    }
}
