/*
 * Turns a notification-tap Intent into a NotificationEntity of action code and JSON payload,
 * trying three extra layouts in order. First, a non-empty NIM session-content extra becomes a code
 * 1 chat entity built from the last session in its JSON list. Next comes a positive ac extra with
 * its at payload. Last, s and t extras are read as a chat session. Returns null when none applies,
 * including for a null intent.
 */
package com.android.ddat.push

import android.content.Intent

import com.android.ddat.pushexport.entity.ChatNotificationEntity
import com.android.ddat.pushexport.entity.InAppChatNotificationEntity
import com.android.ddat.pushexport.entity.NotificationEntity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog

class PushDataTransform {

    companion object {
        private const val TAG = "PushDataTransform"

        /**
         * 推送数据转化为行为数据
         * 从官方推送数据中解析出actionCode和json
         */
        fun transformIntentToEntity(intent: Intent?): NotificationEntity? {
            CLog.d(TAG, "handlerIntent intent $intent")
            CLog.d(TAG, "handlerIntent intent uri ${intent?.toUri(0)}")
            //图文聊天推送统一格式处理
            val sessionContent = intent?.getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")
            // getIntExtra returns the default -1 when ac was put as a String, so acString covers
            // text payloads such as those built by PushPayloadManager; e.g. ac="2" gives ac -1,
            // acString 2 and acInt 2.
            val ac = try {
                intent?.getIntExtra("ac",-1)
            } catch (e: Exception) {
                CLog.e(TAG, e)
                -1
            }
            val acString = try {
                intent?.getStringExtra("ac")?.toIntOrNull()?:-1
            } catch (e: Exception) {
                CLog.e(TAG, e)
                -1
            }
            // With a null intent, ac is null rather than -1, so acInt stays null and the custom
            // branch is skipped.
            val acInt = if(ac == -1) acString else ac
            CLog.d(TAG, "handlerIntent ac $acInt acString $acString content $sessionContent")

            if(sessionContent?.isNotEmpty() == true){
                val sessions = JsonUtils.fromJsonList<InAppChatNotificationEntity>(sessionContent,InAppChatNotificationEntity::class.java)
                // Only the last session in the list is routed; a null or empty list yields an
                // empty id and session type 0.
                val session = sessions?.lastOrNull()
                val sessionId = session?.sessionId ?: ""
                val sessionType = session?.sessionType ?: 0
                val notificationEntity = JsonUtils.toJson(ChatNotificationEntity(sessionId,sessionType))
                return NotificationEntity(
                    1,
                    notificationEntity
                )
            }else {
                //业务自定义推送内容
                if(acInt != null && acInt>0){
                    // A missing at extra becomes an empty JSON object, so LaunchActionHandler
                    // still receives JSON text.
                    val notificationEntity = intent?.getStringExtra("at") ?: "{}"

                    return NotificationEntity(
                        acInt,
                        notificationEntity
                    )
                }else{
                    //未定义推送内容，尝试按聊天推送处理
                    val chatSessionId = intent?.getStringExtra("s")
                    // A missing or non-numeric t gives -1, which the check below rejects.
                    val chatSessionType = try {
                        intent?.getStringExtra("t")?.toIntOrNull()?:-1
                    } catch (e: Exception) {
                        CLog.e(TAG, e)
                        intent?.getIntExtra("t", -1)
                    }
                    CLog.d(TAG, "handlerIntent s $chatSessionId t $chatSessionType")
                    // Example: s=abc and t=0 give NotificationEntity(1, JSON of
                    // ChatNotificationEntity(abc, 0)).
                    if(chatSessionId?.isNotEmpty() == true && chatSessionType != null && chatSessionType >= 0){
                        val notificationEntity = JsonUtils.toJson(ChatNotificationEntity(chatSessionId,chatSessionType))
                        return NotificationEntity(
                            1,
                            notificationEntity
                        )
                    }
                }
            }
            return null
        }
    }
}
