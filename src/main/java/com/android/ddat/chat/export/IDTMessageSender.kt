/*
 * sendActivityMessage returns nothing, and the outcome is reported to the given callback through
 * onSendSuccess or onSendFail.
 */
package com.android.ddat.chat.export

/**
 * 发送自定义消息
 */
interface IDTMessageSender {
    fun sendActivityMessage(
        sessionId: String,
        sessionType: Int,
        activityId: String,
        activityName: String,
        activityDesc: String,
        activityImage: String,
        callback: IDTMessageSenderCallback
    )

    interface IDTMessageSenderCallback {
        fun onSendSuccess()

        fun onSendFail()
    }
}
