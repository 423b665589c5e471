/*
 * Renders one assistant message as a row in a multitype RecyclerView list. onCreateViewHolder
 * inflates the row and builds a ViewHolder whose two button click listeners are wired once per
 * holder. onBindViewHolder then fills the time, avatar, status icon, up to five content rows, a
 * tip row and the two action buttons from the entity. The holder remembers the last bound entity
 * so that a later click acts on it. Bill-related clicks go to the IButtonActionListener; other
 * clicks run the button's own clickCallback.
 */
package com.android.ddat.activity.assistant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityAssistantMsgEntity
import com.android.ddat.activity.entity.AssistantButton
import com.android.ddat.activity.entity.AssistantContent
import com.android.ddat.activity.widght.ActivityAssistantContentView
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * The same listener instance is handed to every holder this binder creates.
 */
class ActivityAssistantMsgEntityViewBinder(val listener: IButtonActionListener) :
    ItemViewBinder<ActivityAssistantMsgEntity, ActivityAssistantMsgEntityViewBinder.ViewHolder>() {

    interface IButtonActionListener {
        fun onClickToViewBill(msg: ActivityAssistantMsgEntity)
        fun onClickToPayBill(msg: ActivityAssistantMsgEntity)
    }

    class ViewHolder(itemView: View, listener: IButtonActionListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvItemTime: TextView = itemView.findViewById(R.id.tvItemTime)
        val ivItemAvatar: ImageView = itemView.findViewById(R.id.ivItemAvatar)
        val ivItemMessageIcon: ImageView = itemView.findViewById(R.id.ivItemMessageIcon)
        val tvItemMessageTitle: TextView = itemView.findViewById(R.id.tvItemMessageTitle)
        val tvItemMessageContent: TextView = itemView.findViewById(R.id.tvItemMessageContent)
        val contentView1: ActivityAssistantContentView = itemView.findViewById(R.id.contentView1)
        val contentView2: ActivityAssistantContentView = itemView.findViewById(R.id.contentView2)
        val contentView3: ActivityAssistantContentView = itemView.findViewById(R.id.contentView3)
        val contentView4: ActivityAssistantContentView = itemView.findViewById(R.id.contentView4)
        val contentView5: ActivityAssistantContentView = itemView.findViewById(R.id.contentView5)
        val tvLeftActionButton: TextView = itemView.findViewById(R.id.tvLeftActionButton)
        val tvRightActionButton: TextView = itemView.findViewById(R.id.tvRightActionButton)
        val contentTips: ActivityAssistantContentView = itemView.findViewById(R.id.contentTips)

        /**
         * The list order fixes which content entry fills which view: entry 0 goes to contentView1,
         * entry 1 to contentView2, and so on.
         */
        private val contentViewList = arrayListOf(
            contentView1, contentView2, contentView3, contentView4, contentView5
        )
        /**
         * Because this is lateinit, a click before bindData throws
         * UninitializedPropertyAccessException. The click handlers read it when the click happens,
         * so a recycled holder acts on the item bound most recently.
         */
        private lateinit var mActivityAssistantMsgEntity: ActivityAssistantMsgEntity

        init {
            tvLeftActionButton.setOnClickListener {
                // For NOT_ENOUGH the left button always opens the bill, whatever the button list
                // holds. Otherwise it runs the first button's callback, and only when that button
                // is enabled and has a callback.
                if (mActivityAssistantMsgEntity.msgType == "NOT_ENOUGH") {
                    listener.onClickToViewBill(mActivityAssistantMsgEntity)
                } else {
                    val button = mActivityAssistantMsgEntity.getButtonList().firstOrNull()
                    if (button != null && button.enable && button.clickCallback != null) {
                        button.clickCallback.invoke()
                    }
                }
            }
            tvRightActionButton.setOnClickListener {
                // Paying needs both NOT_ENOUGH and billStatus waitPay. A NOT_ENOUGH message in
                // another status falls through to the second button in the list.
                if (mActivityAssistantMsgEntity.msgType == "NOT_ENOUGH" && mActivityAssistantMsgEntity.billStatus == "waitPay") {
                    listener.onClickToPayBill(mActivityAssistantMsgEntity)
                } else {
                    val button = mActivityAssistantMsgEntity.getButtonList().getOrNull(1)
                    if (button != null && button.enable && button.clickCallback != null) {
                        button.clickCallback.invoke()
                    }
                }
            }
        }

        fun bindData(item: ActivityAssistantMsgEntity) {
            mActivityAssistantMsgEntity = item
        }

        // 隐藏所有内容显示
        fun hideContentViews(): List<ActivityAssistantContentView> {

            // Hides all five views and returns the same list, so the caller can show again only
            // those that have content.
            return contentViewList.apply {
                forEach {
                    it.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityAssistantMsgEntity) {
        // This runs first so that click handlers on this holder see the current item.
        holder.bindData(item)
        holder.tvItemTime.text = item.formatCreateTime
        // The loader is looked up through DRouter on every bind, and a null avatar is passed as an
        // empty string.
        DRouter.build(IImageLoader::class.java).getService().let {
            it.loadRoundAvatar(item.avatar ?: "", holder.ivItemAvatar)
        }
        holder.tvItemMessageTitle.text = item.title
        holder.tvItemMessageContent.text = item.content
        // 设置图标
        val iconId =
            if (item.isGreenIcon()) R.drawable.activity_icon_check_circle_green else R.drawable.activity_icon_circle_notifications_red
        holder.ivItemMessageIcon.setImageResource(iconId)

        val contentList = item.getContentList()
        // For example, with three content entries, views 1 to 3 are filled and shown while 4 and 5
        // stay GONE. Entries beyond the fifth are never displayed.
        holder.hideContentViews().forEachIndexed { index, it ->
            val content = contentList.getOrNull(index)
            if (content != null) {
                it.setContent(content)
                it.show()
            }
        }
        //预约提示
        if (item.msgType == "APPROVED" && item.sitePhone.isNullOrEmpty().not()) {
            // APPROVED shows the tip row only when sitePhone is non-empty, and the tip content
            // comes from the entity.
            holder.contentTips.show()
            holder.contentTips.setContent(item.getPreOrderSiteContent())
        } else if (item.msgType == "USER_TOMORROW_REMIND" || item.msgType == "USER_REMIND") {
            // 报名明天参会/已报名用户提醒
            holder.contentTips.show()
            holder.contentTips.setContent(AssistantContent("", "请准时参加"))
        } else if (item.msgType == "SURPLUS") {
            holder.contentTips.show()
            holder.contentTips.setContent(AssistantContent("", item.remark.orEmpty()))
        } else if (item.msgType == "NOT_ENOUGH") {
            holder.contentTips.show()
            holder.contentTips.setContent(
                AssistantContent("", "如有疑问请联系发起人", " [${item.createUserName}]", null) {
                    item.gotoUserPage(item.createUserId ?: "")
                })
        } else {
            // Any other type, including APPROVED without a phone, hides the tip so a recycled row
            // does not keep a stale tip.
            holder.contentTips.hide()
        }
        // 如果存在按钮，显示按钮
        if (item.needShowButton()) {
            val buttonInfoList = item.getButtonList()
            if (buttonInfoList.isNotEmpty()) {
                // Only indices 0 and 1 are used, and each slot is hidden when it has no button. A
                // one-button list therefore shows just the left button.
                val buttonLeft = buttonInfoList.firstOrNull()
                if (buttonLeft != null) {
                    holder.tvLeftActionButton.show()
                    //设置按钮名称 和 可点击状态
                    holder.tvLeftActionButton.setButtonInfo(buttonLeft, listener)
                } else {
                    holder.tvLeftActionButton.hide()
                }

                val buttonRight = buttonInfoList.getOrNull(1)
                if (buttonRight != null) {
                    holder.tvRightActionButton.show()
                    holder.tvRightActionButton.setButtonInfo(buttonRight, listener)
                } else {
                    holder.tvRightActionButton.hide()
                }
            } else {
                holder.tvLeftActionButton.hide()
                holder.tvRightActionButton.hide()
            }
        } else {
            // The buttons are hidden when needShowButton is false, even if the button list has
            // entries.
            holder.tvLeftActionButton.hide()
            holder.tvRightActionButton.hide()
        }
    }

    /**
     * A disabled button gets isEnabled false, so it receives no clicks, and is drawn at half
     * opacity. The icon resource is placed at the start with its intrinsic size, because
     * setCompoundDrawables draws nothing without bounds. A null drawable leaves no icon.
     */
    private fun TextView.setButtonInfo(button: AssistantButton, listener: IButtonActionListener) {
        text = button.text
        isEnabled = button.enable
        alpha = if (button.enable) 1f else 0.5f
        val drawable = ContextCompat.getDrawable(context, button.icon)
        drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        setCompoundDrawables(drawable, null, null, null)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val root = inflater.inflate(R.layout.activity_item_assistant_message, parent, false)
        return ViewHolder(root, listener)
    }
}
