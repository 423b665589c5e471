package com.android.ddat.chat

import ServiceLocator.ServiceLocator
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.map.IMapPageManager
import com.netease.yunxin.kit.corekit.route.XKitRouter

object ChatRouterManager {
    /**
     * 初始化路由
     */
    fun initRouter() {
        //注册个人信息页
        val clazz = ServiceLocator.find(IFoundPageManager::class.java).get()
            .getOtherUserPageActivity()
        // Both user-info keys open the same activity class.
        XKitRouter.registerRouter("imkit://contact/userInfo.fun.page", clazz)
        XKitRouter.registerRouter("imkit://mine/userInfo.page", clazz)
        // 注册地图选点
        val providerClazz = ServiceLocator.find(IMapPageManager::class.java).get().getChooseLocationClazz()
        // Location picking is registered only when a provider class exists; otherwise that key
        // stays unregistered.
        if (providerClazz != null) {
            XKitRouter.registerRouter(
                "imkit://chat/sendLocation.page",
                providerClazz
            )
        }
    }
}
