/*
 * Builds the custom chat messages for activity cards and locations. createActivityMessage wraps
 * the activity fields in an attachment, creates a custom IM message for the session, sets its text
 * content and team-member push settings, and returns whatever the routed wrap service gives back.
 * createLocationMessage returns only an attachment, so the caller creates the message.
 */
package com.netease.yunxin.kit.chatkit.dt.custom.factory

import com.android.ddat.chat.export.IMessageWrapManager
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.ActivityMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.LocationMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.entity.ActivityMessage
import com.netease.yunxin.kit.chatkit.dt.custom.entity.LocationMessage
import com.netease.yunxin.kit.chatkit.ui.common.MessageHelper
import com.didi.drouter.api.DRouter

/**
 * 创建活动消息
 */
fun createActivityMessage(
    sessionId: String,
    sessionTypeEnum: SessionTypeEnum,
    activityId: String,
    title: String? = null,
    description: String? = null,
    imageUrl: String? = null
): IMMessage {
    val activityMessage = ActivityMessageAttachment().apply {
        setData(ActivityMessage(activityId, title, description, imageUrl))
    }
    val message = MessageBuilder.createCustomMessage(sessionId, sessionTypeEnum, activityMessage)
    // The attachment's own content is used first; when it is null the title is used instead, and
    // both may be null.
    message.content = activityMessage.getContent() ?: title
    MessageHelper.appendTeamMemberPush(message, null)
    // The wrap service can return a different object, and that result is what callers get; the
    // cast throws if the result is not an IMMessage.
    return DRouter.build(IMessageWrapManager::class.java).getService().interceptorMessage(
        sessionId,
        sessionTypeEnum,
        message,
    ) as IMMessage
}

/**
 * 创建位置消息
 */
fun createLocationMessage(
    latitude: Double,
    longitude: Double,
    name: String,
    address: String
): LocationMessageAttachment {
    // Name is passed after address, which matches the view holder's destructuring, where the
    // fourth field is shown as the title. The map image URL puts longitude before latitude.
    return LocationMessageAttachment().apply {
        setData(
            LocationMessage(
                latitude,
                longitude,
                address,
                name,
                "https://restapi.amap.com/v3/staticmap?location=$longitude,$latitude&zoom=17&size=468*176&key=YOUR_AMAP_KEY"
            )
        )
    }
}
