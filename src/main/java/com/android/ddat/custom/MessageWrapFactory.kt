/*
 * Prepares an outgoing NIM message for push delivery. It takes the session id, session type and
 * message as untyped arguments and builds a notification entity from them. It asks the push
 * payload service for a platform payload, attaches that payload to the message and turns push on
 * in the message config. The same message object is changed in place and returned.
 */
package com.android.ddat.custom

import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.chat.export.IMessageWrapManager
import com.android.ddat.pushexport.IPushPayLoadManager
import com.android.ddat.pushexport.entity.ChatNotificationEntity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.subStringAndAppendMore
import com.didi.drouter.annotation.Service
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.didi.drouter.api.DRouter

@Service(cache = 2, function = [IMessageWrapManager::class])
class MessageWrapFactory : IMessageWrapManager {

    companion object {
        private const val TAG = "MessageWrapFactory"
    }

    override fun interceptorMessage(sessionId: String,sessionType:Any, message: Any): Any {
        // Both casts throw ClassCastException if the caller passes anything other than a
        // SessionTypeEnum and an IMMessage.
        val mSessionType = sessionType as SessionTypeEnum
        val mMessage = message as IMMessage
        var mSessionId = sessionId
        // 单聊时以发送方账号作为会话 id
        if(sessionType == SessionTypeEnum.P2P){
            mSessionId = mMessage.fromAccount
        }

        val chatEntity = ChatNotificationEntity(mSessionId,mSessionType.value)
        val appName = DRouter.build(IEnvConfig::class.java).getService().appName
        val pushPayload = DRouter.build(IPushPayLoadManager::class.java).getService().buildPlatformPushPayload(

            ac = 1,
            at = JsonUtils.toJson(chatEntity),
            nickname = mMessage.fromNick,
            messageContent = (mMessage.content ?: "").subStringAndAppendMore(20),
            appName = appName
        ).toMutableMap()
        CLog.d(TAG, "pushPayload: $pushPayload")
        CLog.d(TAG, "pushPayloadString: ${JsonUtils.toJson(pushPayload)}")
        mMessage.pushPayload = pushPayload

        // Any existing config is reused so its other settings are kept; a new one is created only
        // when none is set.
        mMessage.config = (mMessage.config ?: CustomMessageConfig()).apply {
            enablePush = true
        }
        return message
    }
}
