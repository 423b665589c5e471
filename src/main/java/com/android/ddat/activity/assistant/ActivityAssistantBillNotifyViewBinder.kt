/*
 * Binds assistant messages about a collection account into list rows. Each row shows a time, a
 * rounded avatar, a title, the content, a fixed red notification icon and an account-status
 * button. The binder hands its listener to every ViewHolder it creates. The holder's button click
 * forwards whichever entity was last passed to bindData. onBindViewHolder sets that entity first,
 * fills the views, and then switches the button between an enabled "open collection account" state
 * and a dimmed, disabled "opened" state based on isCreatedWithdrawAccount.
 */
package com.android.ddat.activity.assistant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityAssistantMsgEntity
import com.android.ddat.image.IImageLoader
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ActivityAssistantBillNotifyViewBinder(
    val listener: IButtonActionListener
) : ItemViewBinder<ActivityAssistantMsgEntity, ActivityAssistantBillNotifyViewBinder.ViewHolder>() {

    interface IButtonActionListener {
        fun onClickOpenWithdrawAccount(activityAssistantMsgEntity: ActivityAssistantMsgEntity)
    }

    class ViewHolder(
        itemView: View,
        listener: IButtonActionListener
    ) : RecyclerView.ViewHolder(itemView) {
        val tvItemTime: TextView
        val ivItemAvatar: ImageView
        val ivItemMessageIcon: ImageView
        val tvItemMessageTitle: TextView
        val tvItemMessageContent: TextView
        val tvItemAccountStatus: TextView
        /**
         * The click listener reads this field when the click happens, not when the listener is set
         * up. A recycled holder therefore reports its current item. A click before any bindData
         * would throw UninitializedPropertyAccessException.
         */
        private lateinit var mActivityAssistantMsgEntity: ActivityAssistantMsgEntity

        init {
            tvItemTime = itemView.findViewById(R.id.tvItemTime)
            ivItemAvatar = itemView.findViewById(R.id.ivItemAvatar)
            ivItemMessageIcon = itemView.findViewById(R.id.ivItemMessageIcon)
            tvItemMessageTitle = itemView.findViewById(R.id.tvItemMessageTitle)
            tvItemMessageContent = itemView.findViewById(R.id.tvItemMessageContent)
            tvItemAccountStatus = itemView.findViewById(R.id.tvItemAccountStatus)

            tvItemAccountStatus.setOnClickListener {
                listener.onClickOpenWithdrawAccount(
                    mActivityAssistantMsgEntity
                )
            }
        }

        fun bindData(item: ActivityAssistantMsgEntity) {
            mActivityAssistantMsgEntity = item
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_assistant_account_notify_message,
                parent,
                false
            ), listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityAssistantMsgEntity) {
        // Updates the entity that the status button reports; without this step a recycled row
        // would send its previous item.
        holder.bindData(item)
        // 时间
        holder.tvItemTime.text = item.formatCreateTime
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(
            item.avatar ?: "",
            holder.ivItemAvatar
        )
        holder.tvItemMessageTitle.text = item.title
        holder.tvItemMessageContent.text = item.content
        holder.ivItemMessageIcon.setImageResource(R.drawable.activity_icon_circle_notifications_red)

        // Both branches set alpha, enabled state and text, because a recycled holder keeps
        // whatever the previous item left there.
        if (item.isCreatedWithdrawAccount()) {
            // Half opacity together with isEnabled false means the click listener no longer fires
            // for an account that is already opened.
            holder.tvItemAccountStatus.alpha = 0.5f
            holder.tvItemAccountStatus.isEnabled = false
            holder.tvItemAccountStatus.text = "已开通"
        } else {
            holder.tvItemAccountStatus.alpha = 1f
            holder.tvItemAccountStatus.isEnabled = true
            holder.tvItemAccountStatus.text = "开通收款账户"
        }
    }
}
