/*
 * Routes a tap on a custom chat message to the matching page or dialog, which it finds through
 * DRouter service lookups. ChatCustomMessageManager first turns the attachment class into its
 * number. Activity messages then open an activity detail page, and location messages open a map
 * detail page built from the coordinates. Red envelope messages open either a detail page or a
 * claim dialog. Red envelope handling first needs a login id, the envelope payload and a network
 * connection, and other numbers or unknown attachments do nothing.
 */
package com.netease.yunxin.kit.chatkit.dt.custom

import android.content.Context
import com.android.ddat.IRedEnvelopePageManager
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.toastexport.IToast
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.log.CLog
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.ActivityMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.LocationMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.RedEnvelopeMessageAttachment
import com.netease.yunxin.kit.chatkit.dt.custom.entity.RedEnvelopeMessage
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.didi.drouter.api.DRouter

/*
*   处理消息点击事件
* */
class DTCustomMessageClickHandler {
    companion object {
        /**
         * 消息点击事件
         *
         * @param context                   上下文
         * @param messageInfo               消息信息
         */
        fun onClickMessage(
            context: Context?,
            messageInfo: IMMessageInfo
        ) {
            CLog.d(TAG, "onClickMessage messageInfo $messageInfo")
            // A null context stops handling before any service lookup, since the detail pages are
            // started with it.
            if (context == null) {
                return
            }
            // A null message, a null attachment or an unregistered class gives a null subType,
            // which then falls through every branch.
            val subType =
                ChatCustomMessageManager.transformAttachmentToType(messageInfo.message?.attachment?.javaClass)
            CLog.d(TAG, "onClickMessage subType $subType")
            if (subType != null && subType == 10004) {
                val attachment = messageInfo.message.attachment
                if (attachment is ActivityMessageAttachment) {
                    val manager =
                        (DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager)
                    // A missing activity id is sent as an empty string instead of skipping the
                    // page.
                    manager.startActivityDetailActivity(context, attachment.message?.activityId ?: "")
                }
            } else if (subType != null && subType == 10001) {
                // A mismatched attachment or a missing location payload quietly ends the click.
                val attachment = messageInfo.message.attachment as? LocationMessageAttachment ?: return
                val locationMessage = attachment.locationMessage ?: return
                // Destructuring goes by component position, so these names take the first five
                // properties in declaration order, whatever those are called.
                val (latitude, longitude, address, name, extra) = locationMessage
                // Latitude goes to lat and longitude to lng; swapping them would place the point
                // elsewhere on the map.
                val poiEntity = PoiEntity(
                    address = address,
                    lat = latitude,
                    lng = longitude,
                    name = name
                )

                val manager =
                    (DRouter.build(IMapPageManager::class.java).getService() as IMapPageManager)
                manager.startLocationDetailActivity(context, poiEntity)

            } else if (subType != null && subType == 10003) {
                val loginUserId =
                    (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
                // An empty login id ends handling, since every sender comparison below depends on
                // it.
                if (loginUserId.isEmpty()) {
                    return
                }
                val attachment = messageInfo.message.attachment
                if (attachment is RedEnvelopeMessageAttachment) {
                    // Without a payload nothing happens, and no network toast is shown either.
                    val message: RedEnvelopeMessage = attachment.message ?: return

                    // The chat message uuid is passed along with the envelope id to both the
                    // detail page and the dialog.
                    val messageId = messageInfo.message.uuid

                    // This connection check comes after the payload checks and before any page
                    // opens, so an offline tap only shows a toast.
                    if (!NetWorkUtils.isNetConnected(context)) {
                        DRouter.build(IToast::class.java).getService().showToast("网络异常，请检查网络")

                        return
                    }

                    // Branching uses the type and state numbers, and a type other than 1, 2 or 3
                    // does nothing.
                    val redEnvelopeStatus = message.state
                    // For type 1 the sender always gets the detail page and anyone else gets the
                    // dialog, whatever the state.
                    if (message.type == 1) {
                        if (message.sendUserId == loginUserId) {
                            //打开详情
                            (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).startRedEnvelopeDetailActivity(
                                context,
                                message.id ?: "",
                                messageId = messageId
                            )
                        } else {
                            //弹窗
                            (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).openRedEnvelopeDialog(
                                message.id ?: "",
                                messageId = messageId
                            )
                        }
                    } else if (message.type == 2) {
                        // Type 2 adds a state test for non-senders: for example, another user's
                        // tap on a type 2 envelope in state 2 opens the detail page, while state 1
                        // opens the dialog.
                        if (message.sendUserId == loginUserId) {
                            //打开详情
                            (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).startRedEnvelopeDetailActivity(
                                context,
                                message.id ?: "",
                                messageId = messageId
                            )
                        } else {
                            if (redEnvelopeStatus == 2) {
                                //领过了 打开详情
                                (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).startRedEnvelopeDetailActivity(
                                    context,
                                    message.id ?: "",
                                    messageId = messageId
                                )
                            } else {
                                //弹窗
                                (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).openRedEnvelopeDialog(
                                    message.id ?: "",
                                    messageId = messageId
                                )
                            }
                        }
                    } else if (message.type == 3) {
                        // Type 3 checks the state first, so in states 1 and 2 the sender is
                        // treated like anyone else, and states outside 1 to 4 do nothing.
                        when (redEnvelopeStatus) {
                            1 -> {
                                //弹窗
                                DRouter.build(IRedEnvelopePageManager::class.java).getService().openRedEnvelopeDialog(message.id ?: "", messageId = messageId)
                            }
                            2 -> {
                                //打开详情
                                (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).startRedEnvelopeDetailActivity(
                                    context,
                                    message.id ?: "",
                                    messageId = messageId
                                )
                            }
                            // In states 3 and 4 the sender sees the detail page and others see the
                            // dialog, the same rule as type 1.
                            3, 4 -> {
                                //领过了或者过期
                                if (message.sendUserId == loginUserId) {
                                    //打开详情
                                    (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).startRedEnvelopeDetailActivity(
                                        context,
                                        message.id ?: "",
                                        messageId = messageId
                                    )
                                } else {
                                    //弹窗
                                    (DRouter.build(IRedEnvelopePageManager::class.java).getService() as IRedEnvelopePageManager).openRedEnvelopeDialog(
                                        message.id ?: "",
                                        messageId = messageId
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Log tag for both debug lines in onClickMessage.
         */
        private const val TAG = "DTCustomMessageClickHandler"
    }
}
