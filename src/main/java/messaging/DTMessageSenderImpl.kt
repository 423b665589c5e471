/*
 * Registered with the router as the IDTMessageSender implementation. It builds an activity-share
 * message for a chat session and sends it through ChatRepo. A success calls onSendSuccess; an
 * error code and an exception both call onSendFail, so the caller cannot tell them apart.
 */
package messaging

import com.android.ddat.chat.export.IDTMessageSender
import com.didi.drouter.annotation.Service
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.yunxin.kit.chatkit.dt.custom.factory.createActivityMessage
import com.netease.yunxin.kit.chatkit.repo.ChatRepo
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback

/**
 * 发送活动分享消息
 */
@Service(function = [IDTMessageSender::class])
class DTMessageSenderImpl : IDTMessageSender {
    override fun sendActivityMessage(
        sessionId: String,
        sessionType: Int,
        activityId: String,
        activityName: String,
        activityDesc: String,
        activityImage: String,
        callback: IDTMessageSender.IDTMessageSenderCallback
    ) {
        val message = createActivityMessage(
            sessionId,
            SessionTypeEnum.typeOfValue(sessionType),
            activityId,
            activityName,
            activityDesc,
            activityImage
        )
        ChatRepo.sendMessage(message, false, object : FetchCallback {
            override fun onSuccess(param: Any?) {
                callback.onSendSuccess()
            }

            override fun onFailed(code: Int) {
                callback.onSendFail()
            }

            override fun onException(exception: Throwable?) {
                callback.onSendFail()
            }
        })
    }
}
