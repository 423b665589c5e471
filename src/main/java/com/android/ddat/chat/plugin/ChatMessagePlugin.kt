/*
 * Registered under IChatPlugin and IMessageChatPlugin. Message clicks go to
 * DTCustomMessageClickHandler. Of the input actions only the red-envelope one is handled here, and
 * every other action returns false so the caller handles it.
 */
package com.android.ddat.chat.plugin

import android.content.Context
import com.android.ddat.IRedEnvelopePageManager
import com.android.ddat.chat.export.IChatPlugin
import com.android.ddat.chat.export.IMessageChatPlugin
import com.android.ddat.statistics.export.IStatisticsManager
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.netease.yunxin.kit.chatkit.dt.custom.DTCustomMessageClickHandler
import com.netease.yunxin.kit.chatkit.dt.custom.constants.DTActionConstants
import com.netease.yunxin.kit.chatkit.model.IMMessageInfo
import com.tornerex.library.utils.log.CLog

/**
 * 自定义消息点击与"更多"中的红包入口
 */
@Service(cache = 2, function = [IChatPlugin::class, IMessageChatPlugin::class])
class ChatMessagePlugin : IMessageChatPlugin {

    override fun init() {
        CLog.d(TAG, "init")
    }

    override fun onClickMessage(context: Context?, messageInfo: Any) {
        // messageInfo must be an IMMessageInfo, or the cast fails.
        DTCustomMessageClickHandler.onClickMessage(context, messageInfo as IMMessageInfo)
    }

    override fun onClickInputAction(context: Context, sessionId: String, sessionType: Int, action: String): Boolean {
        if (action != DTActionConstants.ACTION_TYPE_RED_ENVELOPE) return false
        // The entrance click is recorded before the page opens, with sessionType passed as its
        // decimal string. Returning true tells the caller that the action is consumed.
        DRouter.build(IStatisticsManager::class.java).getService().onClickRedEnvelopeEntrance(sessionId, sessionType.toString())
        DRouter.build(IRedEnvelopePageManager::class.java).getService()
            .startRedEnvelopePage(context, sessionId, sessionType)
        return true
    }

    companion object {
        private const val TAG = "ChatMessagePlugin"
    }
}
