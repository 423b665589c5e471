package com.tornerex.brileren.ui.message

import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.MessageResponse
import com.tornerex.brileren.ui.personal.device.DeviceActivity
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class MessageItemViewBinder(val listener: IMessageClickListener) :
    ItemViewBinder<MessageResponse, MessageItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: MessageResponse) {
        holder.bindData(item)
        holder.tvTime.text = TimeUtil.dateToDateByDefaultTimeZone(item.createTime)
        holder.tvTitle.text = item.title
        val context = holder.itemView.context
        val highLightTextRes = item.highLightStrRes()

        // This branch needs both needHighLight and a string resource. The resolved string is then
        // searched for in summarize.
        if (item.needHighLight() && highLightTextRes != null) {
            val text = context.getString(highLightTextRes)
            val start = item.summarize.indexOf(text)
            // If the string is found, the span runs from its first occurrence to the end of
            // summarize, so any text after it is colored too. For example, summarize "Abc Tap
            // here" with text "Tap here" colors indices 4 to 12.
            if (start != -1) {
                val outText = item.summarize
                val content1 = SpannableString(outText)
                // The UnderlineSpan subclass only sets the colorLink color and turns the underline
                // off. The text looks like a link, but this span adds no click action.
                content1.setSpan(
                    object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.colorLink)
                            ds.isUnderlineText = false
                        }
                    },
                    start,
                    content1.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                holder.tvContent.text = content1
            } else {
                // If the string is not found, it is appended to summarize. Only the appended part,
                // from summarize.length to the end, is colored.
                val source = item.summarize + text
                val content1 = SpannableString(source)
                content1.setSpan(
                    object : UnderlineSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = context.resources.getColor(R.color.colorLink)
                            ds.isUnderlineText = false
                        }
                    },
                    item.summarize.length,
                    content1.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
                holder.tvContent.text = content1
            }
        } else if (item.needAppendHighLight()) {
            val appendHighLightRes = item.appendHighLightRes
            // second is an optional string resource; when it is null, the plain summary is shown.
            // first picks which of the two colors addSpan gets, and it is also passed as addSpan's
            // last argument.
            val strRes = appendHighLightRes.second
            if (strRes == null) {
                holder.tvContent.text = item.summarize
            } else {
                val content1 = SpannableStringBuilder()
                SpanBuilderHelper.addSpan(content1, "#999999", item.summarize)
                val append = holder.itemView.context.getString(strRes)
                SpanBuilderHelper.addSpan(content1,
                    if (appendHighLightRes.first) "#5a76b4" else "#805a76b4",
                    append,
                    false,
                    appendHighLightRes.first)
                holder.tvContent.text = content1
            }
        } else {
            holder.tvContent.text = item.summarize
        }

        // Both branches set visibility because holders are reused. A holder recycled from a
        // message that had a reason would otherwise keep showing the old reason line and dots.
        if (item.reason.isNullOrEmpty()) {
            holder.dotOne.hide()
            holder.dotTwo.hide()
            holder.tvContentLine2.hide()
        } else {
            holder.tvContentLine2.text = item.reason
            holder.dotOne.show()
            holder.dotTwo.show()
            holder.tvContentLine2.show()
        }
        val need = item.needTodoAction()
        holder.vLine.showOrHide(need)
        holder.tvTodo.showOrHide(need)
        val todoActionStrRes = item.todoActionStrRes()
        // The text is cleared, not left as it was, so a reused holder does not show the previous
        // message's action text.
        if (todoActionStrRes == null) {
            holder.tvTodo.text = ""
        } else {
            holder.tvTodo.text = context.getString(todoActionStrRes)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_message, parent, false)
        return ViewHolder(root, listener)
    }


    interface IMessageClickListener {
        fun showTipsDialog(messageResponse: MessageResponse)
        fun onClickReceivePayment(item: MessageResponse)
        fun onScrawlRejected(item: MessageResponse)
        fun onMessageLongClick(item: MessageResponse, position: Int): Boolean
        fun onClickShowGuide(guideType: Int)
    }

    /**
     * Looks up every view once. The listeners set in init read messageResponse when the tap
     * happens, so they always act on the most recently bound message.
     */
    class ViewHolder(itemView: View, listener: IMessageClickListener) : RecyclerView.ViewHolder(itemView) {
        private lateinit var messageResponse: MessageResponse
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvContent: TextView = itemView.findViewById(R.id.tvContentLine1)
        val tvContentLine2: TextView = itemView.findViewById(R.id.tvContentLine2)
        val vLine: View = itemView.findViewById(R.id.v_line)
        val tvTodo: TextView = itemView.findViewById(R.id.tv_todo)
        val dotOne: View = itemView.findViewById(R.id.dotOne)
        val dotTwo: View = itemView.findViewById(R.id.dotTwo)
        fun bindData(item: MessageResponse) {
            messageResponse = item
        }


        init {
            // LinkMovementMethod lets any ClickableSpan in the content text receive touches. The
            // plain click listener below still handles taps on the whole view.
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            tvContent.setOnClickListener { v ->
                val context = v.context
                // A produceType that is not listed does nothing on a content tap. Type 2 passes
                // produceObjectId as both of the last two arguments.
                when (messageResponse.produceType) {
                    2 ->
                        DRouter.build(IFoundPageManager::class.java).getService().startScrawlDetailActivity(
                            context,
                            messageResponse.produceObjectId,
                            messageResponse.produceObjectId)
                    5 -> context.startActivity(Intent(context, DeviceActivity::class.java))
                    11 -> {
                        val found = DRouter.build(IFoundPageManager::class.java).getService()
                        found.startClubSettingActivity(context, messageResponse.produceObjectId, 0)
                    }
                    10, 101, 12 -> {
                        val found = DRouter.build(IPersonalPageManager::class.java).getService()
                        found.startCustomServiceActivity(context)
                    }
                    7, 9 -> listener.onScrawlRejected(messageResponse)
                    200 -> {
                        val status = messageResponse.buttonStatus
                        // Only the exact string "YES" calls the payment callback. Any other
                        // status, including null, does nothing.
                        if (status == "YES") {
                            listener.onClickReceivePayment(messageResponse)
                        }
                    }
                }
            }
            // The listener's Boolean is returned to the view and tells it whether the long click
            // was consumed.
            itemView.setOnLongClickListener {
                listener.onMessageLongClick(messageResponse, absoluteAdapterPosition)
            }
            tvTodo.setOnClickListener { v ->
                when (messageResponse.produceType) {
                    7, 9 -> {
                        listener.showTipsDialog(messageResponse)
                        return@setOnClickListener
                    }
                }
                if (messageResponse.hasUrl()) {
                    DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(
                        v.context,
                        messageResponse.url ?: "")
                    return@setOnClickListener
                }
                when (messageResponse.produceType) {
                    // Types 11 and 10 both pass guide type 7. Any other type without a URL does
                    // nothing.
                    11, 10 -> listener.onClickShowGuide(7)// guideType
                    12 -> {
                        val url = "https://static.example/upload/_1694506349929.html"
                        DRouter.build(IPersonalPageManager::class.java).getService().startWebActivity(v.context,
                            url)
                    }
                }
            }
        }
    }
}
