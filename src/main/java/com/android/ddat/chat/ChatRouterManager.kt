/*
 * Maps IM kit route keys to this app's activity classes through XKitRouter, and must run before
 * those keys are navigated. Both user-info keys open the other-user page. The send-location key is
 * registered only when the map service supplies a non-null class.
 */
package com.android.ddat.chat

import com.didi.drouter.api.DRouter
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.map.IAMapNaviPageManager
import com.netease.yunxin.kit.corekit.route.XKitRouter

object ChatRouterManager {
    /**
     * 初始化路由
     */
    fun initRouter() {
        //注册个人信息页
        val clazz = DRouter.build(IFoundPageManager::class.java).getService()
            .getOtherUserPageActivity()
        XKitRouter.registerRouter("imkit://contact/userInfo.fun.page", clazz)
        XKitRouter.registerRouter("imkit://mine/userInfo.page", clazz)
        // 注册地图选点
        val providerClazz = DRouter.build(IAMapNaviPageManager::class.java).getService().getChooseLocationClazz()
        if (providerClazz != null) {
            XKitRouter.registerRouter(
                "imkit://chat/sendLocation.page",
                providerClazz
            )
        }
    }
}
