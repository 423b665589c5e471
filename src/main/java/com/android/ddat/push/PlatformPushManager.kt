/*
 * Initialises the vendor push SDKs (Honor, Huawei activity tracking and Heytap) and creates the
 * notification channels for chat and ordinary notifications. init must receive the Application,
 * because the context is cast to Application for ActivityMgr, and any other Context throws
 * ClassCastException.
 */
package com.android.ddat.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build


import com.tornerex.library.utils.log.CLog
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.support.common.ActivityMgr

import java.util.Locale


object PlatformPushManager {

    private fun setChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Locale.ROOT keeps the comparison independent of device language, so a BRAND of
            // "Redmi" matches "redmi".
            val brand: String = Build.BRAND.lowercase(Locale.ROOT)
            CLog.d(TAG, " setChannel brand = $brand")
            val channels: List<NotificationChannel>
            // Xiaomi and Redmi devices get ids prefixed with xiaomi_, and all other devices use
            // chat and normal; in both sets chat is IMPORTANCE_HIGH and normal IMPORTANCE_DEFAULT.
            if ("xiaomi" == brand || "redmi" == brand) {
                //小米、红米手机
                val conversationChannel = NotificationChannel(
                    "xiaomi_chat", "聊天消息", NotificationManager.IMPORTANCE_HIGH
                )
                val normal = NotificationChannel(
                    "xiaomi_normal", "通知", NotificationManager.IMPORTANCE_DEFAULT
                )

                channels = listOf(conversationChannel, normal)
            } else {
                val conversationChannel = NotificationChannel(
                    "chat", "聊天消息", NotificationManager.IMPORTANCE_HIGH
                )
                val normal = NotificationChannel(
                    "normal", "通知", NotificationManager.IMPORTANCE_DEFAULT
                )

                channels = listOf(conversationChannel, normal)
            }
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (channel in channels) {
                // Creating a channel whose id already exists does not change its importance, so
                // repeated init calls cannot raise an existing channel's level.
                notificationManager.createNotificationChannel(channel)
            }
        }
    }


    fun init(context: Context) {
        CLog.d(TAG, " init other")

        // init荣耀推送
        HonorPushClient.getInstance().init(context, true)

        ActivityMgr.INST.init(context as Application)

        HeytapPushManager.init(context, true)

        // Channels are created last; below API 26 setChannel does nothing.
        setChannel(context)
    }

    private const val TAG = "PlatformPushManager"
}
