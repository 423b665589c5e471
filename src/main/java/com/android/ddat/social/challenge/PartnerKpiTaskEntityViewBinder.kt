/*
 * Renders PartnerKpiTaskEntity items as task rows for a MultiType adapter. Each row shows a title
 * with a progress count, the task content, and an action button. The button is shown only when the
 * item has an action. The ViewHolder registers its click handler once and routes each click by the
 * bound item's type to one of the two callbacks of IPartnerKpiClickListener.
 */
package com.android.ddat.social.challenge

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.social.entity.PartnerKpiTaskEntity
import com.android.ddat.user.R
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

class PartnerKpiTaskEntityViewBinder(val listener: IPartnerKpiClickListener) :
    ItemViewBinder<PartnerKpiTaskEntity, PartnerKpiTaskEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: PartnerKpiTaskEntityViewBinder.ViewHolder,
        item: PartnerKpiTaskEntity
    ) {
        holder.bindData(item)
        // For example, finishNum 2 and taskNum 5 give a title like "Title(2/5)".
        holder.tvCreateActivityTitle.text = "${item.title}(${item.finishNum}/${item.taskNum})"
        holder.tvCreateActivityTips.text = item.content
        holder.tvToCreateActivity.text = item.getActionText()
        // The button is hidden for items without an action, so a click only comes from rows where
        // one exists.
        holder.tvToCreateActivity.showOrHide(item.hasAction())

    }

    override fun onCreateViewHolder(
        inflater: android.view.LayoutInflater,
        parent: ViewGroup
    ): PartnerKpiTaskEntityViewBinder.ViewHolder {
        val root = inflater.inflate(
            R.layout.user_item_month_challenge_task, parent, false
        )
        return ViewHolder(root, listener)

    }


    /**
     * The click handler reads mPartnerKpiTaskEntity when the click happens, so a recycled holder
     * acts on whichever item was bound last. bindData must run before any click, or the lateinit
     * read throws.
     */
    class ViewHolder(itemView: View, listener: IPartnerKpiClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvCreateActivityTitle: TextView = itemView.findViewById(R.id.tvCreateActivityTitle)
        val tvCreateActivityTips: TextView = itemView.findViewById(R.id.tvCreateActivityTips)
        val tvToCreateActivity: TextView = itemView.findViewById(R.id.tvToCreateActivity)
        private lateinit var mPartnerKpiTaskEntity: PartnerKpiTaskEntity

        init {
            tvToCreateActivity.setOnClickListener {
                // Any type other than these two strings makes the click do nothing.
                when (mPartnerKpiTaskEntity.type) {
                    "publish_activity" -> listener.onClickCreateActivity(mPartnerKpiTaskEntity)
                    "new_user" -> listener.onClickInviteUser(mPartnerKpiTaskEntity)
                }
            }
        }

        fun bindData(item: PartnerKpiTaskEntity) {
            mPartnerKpiTaskEntity = item
        }

    }

    interface IPartnerKpiClickListener {
        fun onClickCreateActivity(item: PartnerKpiTaskEntity)
        fun onClickInviteUser(item: PartnerKpiTaskEntity)
    }


}
