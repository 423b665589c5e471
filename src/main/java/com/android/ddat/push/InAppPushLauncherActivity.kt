/*
 * Entry activity opened when a notification is tapped; it decides whether the app must be
 * cold-started or whether the tapped notification can be routed directly. Each intent, from
 * onCreate or onNewIntent, goes through handlerIntent. That method checks that the home page
 * activity is alive and decodes the intent into a NotificationEntity, trying the scheme format
 * first and then raw push extras via PushDataTransform. It hands the entity to LaunchActionHandler
 * and finishes itself after routing.
 */
package com.android.ddat.push

import android.content.Intent
import android.os.Bundle

import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.push.databinding.ChatActivityLauncherBinding
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.view.BaseActivity
import com.tornerex.library.utils.log.CLog

import com.didi.drouter.api.DRouter

class InAppPushLauncherActivity : BaseActivity<ChatActivityLauncherBinding>() {

    companion object {
        private const val TAG = "InAppPushLauncherActivity"
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {

    }

    private fun handlerIntent(intent: Intent?) {
        val mainPageExport = DRouter.build(IMainPageManager::class.java).getService() as IMainPageManager
        val launchClass = mainPageExport.getHomePageActivity()
        val isMainActivityExist = DTActivityManager.getInstance().isActivityExist(launchClass)
        // If the home page is not in the activity stack, the untouched intent is handed to
        // startSplashActivity and nothing is decoded here.
        if (!isMainActivityExist) {
            //不存在，先启动主页
            CLog.d(TAG, "isMainActivityExist 不存在，先启动主页 $intent")
            mainPageExport.startSplashActivity(this, intent)
            finish()
            return
        }
        CLog.d(TAG, "handlerIntent intent $intent")
        CLog.d(TAG, "handlerIntent intent ${intent?.toUri(0)}")
        var notificationEntity = SchemeDataTransform.transformData(intent)
        if (notificationEntity == null) { //如果不是新版scheme的数据，尝试原始推送数据
            notificationEntity = PushDataTransform.transformIntentToEntity(intent)
        }
        CLog.d(TAG, "handlerIntent notificationEntity $notificationEntity")

        try {
            //通知行为传递给业务模块
            val handler = LaunchActionHandler().onClickNotification(this, notificationEntity)
            CLog.d(TAG, "handlerIntent handler $handler")
            // handle is false both when no route matched and when LaunchActionHandler already
            // opened the login screen, so the home page is started in either case.
            if (!handler.handle) {  //业务没有处理则跳到主页
                val mainPageExport =
                    DRouter.build(IMainPageManager::class.java).getService() as IMainPageManager
                mainPageExport.startHomePageActivity(this)
                finish()
            } else { //处理了就关闭当前页面
                finish()
            }
        } catch (e: Exception) {
            CLog.e(TAG, e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CLog.d(TAG, "onCreate intent ${intent.toUri(0)}")
        handlerIntent(intent)
    }

    /**
     * The new intent is passed on explicitly because getIntent() still returns the intent this
     * instance was created with.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        CLog.d(TAG, "onNewIntent intent $intent")
        handlerIntent(intent)
    }

    override fun getViewBiding(): ChatActivityLauncherBinding {
        return ChatActivityLauncherBinding.inflate(layoutInflater)
    }
}
