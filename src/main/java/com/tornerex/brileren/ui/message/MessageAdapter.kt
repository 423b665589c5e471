/*
 * Binds message items into one row layout, showing the title, the formatted creation time and the
 * summary. The second content line and both dots are always hidden. The divider and the detail
 * action are shown only for messages that need follow-up.
 */
package com.tornerex.brileren.ui.message

import android.content.Context
import android.view.ViewGroup
import com.brileren.social.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.tornerex.brileren.data.bean.response.MessageResponse
import com.tornerex.common.utils.TimeUtil

/**
 * 系统消息/官方消息列表。带链接或可办理（produceType 7、9、10、11、12）的消息显示"查看详情"。
 */
class MessageAdapter : BaseQuickAdapter<MessageResponse, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: MessageResponse?) {
        // A null item returns before any setter runs, so the recycled row keeps whatever it showed
        // before.
        item ?: return
        // A non-empty url alone is enough: produceType 8 with no url shows no detail action, while
        // the same type with a url does.
        val needTodo = item.url.isNotEmpty() || item.produceType in listOf(7, 9, 10, 11, 12)
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_time, TimeUtil.dateToDateByDefaultTimeZone(item.createTime))
            .setText(R.id.tvContentLine1, item.summarize)
            .setGone(R.id.dotOne, true)
            .setGone(R.id.dotTwo, true)
            .setGone(R.id.tvContentLine2, true)
            .setGone(R.id.v_line, !needTodo)
            .setGone(R.id.tv_todo, !needTodo)
            .setText(R.id.tv_todo, R.string.message_view_detail)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_message, parent)
    }
}
