/*
 * Contract that builds a platform push payload map from ac, at, nickname, message content and app
 * name.
 */
package com.android.ddat.pushexport

interface IPushPayLoadManager {
    fun buildPlatformPushPayload(
        ac: Int,
        at: String,
        nickname: String,
        messageContent: String,
        appName: String,
    ): Map<String, Any?>

}
