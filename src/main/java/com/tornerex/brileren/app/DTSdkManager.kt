/*
 * Sets up crash capture, the local log path, the video player, WeChat, Bluetooth, maps, device
 * utilities, chat and version switching in one pass. The application calls it only when the
 * first-install flag is "true". Services are fetched through the router. The two map managers are
 * null-checked and skipped when absent; the others are called directly. Chat starts only when the
 * environment config reports isSocial() as exactly true.
 */
package com.tornerex.brileren.app

import android.app.Application
import android.content.Context
import android.os.Environment
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.IVersionSwitchManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.device.IBleSdkManager
import com.android.ddat.export.IGMapSdkManager
import com.android.ddat.export.IMapSdkManager
import com.android.ddat.wechat.WechatSdkManager
import com.tornerex.common.utils.crash.CrashHandler
import com.tornerex.common.utils.crash.SysLogBiz
import app.device2.DeviceUtils2
import com.didi.drouter.api.DRouter
import java.io.File
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.VideoViewConfig
import xyz.doikki.videoplayer.player.VideoViewManager

/**
 * 初始化第三方sdk
 */
object DTSdkManager {
    //初始化sdk
    fun initSdk(context: Context) {
        // Crash
        val path =
            context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + File.separator + "Crash")?.absolutePath
        // getExternalFilesDir returns null when shared storage is unavailable, and that null path
        // is passed on as is.
        val crashHandler = CrashHandler.getInstance(path)
        crashHandler.init(context)
        // sys本地日志记录的路径
        SysLogBiz.intPath(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + File.separator)?.absolutePath)
        /**
         * VideoPlayer配置
         */
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setPlayerFactory(IjkPlayerFactory.create())//播放器核心
                .build()
        )
        // The WeChat app id comes from the environment config, which returns a fixed string.
        val envConfig = DRouter.build(IEnvConfig::class.java).getService()
        WechatSdkManager.init(context, envConfig.wxAppId())
        // The cast below needs context to be the Application itself. The application passes
        // itself, and any other Context throws ClassCastException.
        val bleSdkManager =
            DRouter.build(IBleSdkManager::class.java)
                .getService()
        //初始化蓝牙sdk
        bleSdkManager.initSdk(context as Application)
        //初始化地图sdk
        val gMapSdkManager = DRouter.build(IGMapSdkManager::class.java).getService()
        gMapSdkManager?.initSdk(context)
        val mapSdkManager =
            DRouter.build(IMapSdkManager::class.java).getService()
        mapSdkManager?.initSdk(context)

        DeviceUtils2.appContext = context

        if (DRouter.build(IEnvConfig::class.java).getService().isSocial() == true) {
            val chatSdkManager =
                DRouter.build(IChatSdkManager::class.java).getService()
            chatSdkManager.init(context)
        }
        val iVersionSwitchManager = DRouter.build(IVersionSwitchManager::class.java).getService()
        iVersionSwitchManager.init()
    }
}
