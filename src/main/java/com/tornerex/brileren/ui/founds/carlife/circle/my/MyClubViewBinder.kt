/*
 * Renders each club in a multitype list as a row with an avatar, name, introduction, a join-state
 * button and an audit-state label, and reports row taps through IClubClickListener.
 * onCreateViewHolder inflates the row and passes the listener into the ViewHolder, which attaches
 * one click handler to the row. onBindViewHolder stores the current item in that holder before
 * filling the views, so the handler reports the club shown now.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.entity.ClubResponse
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * One listener instance is shared by every ViewHolder this binder creates.
 */
class MyClubViewBinder(val listener: IClubClickListener) : ItemViewBinder<ClubResponse, MyClubViewBinder.ViewHolder>() {

    interface IClubClickListener {
        fun onClubClick(clubId: String)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_carcircle_command, parent, false)
        return ViewHolder(root, listener = listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ClubResponse) {
        // Stored first so that a tap on a recycled row reports this item's id, not the id of the
        // club bound there before; the avatar below falls back to an empty path when icon is null.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(item.icon ?: "", holder.ivAvatar)
        holder.tvName.text = item.clubName
        holder.tvContent.text = item.introduce
        // A join value of 1 hides the button, 0 shows a yellow join button, and any other value
        // shows a gray applying button; for example, join = 2 reaches the gray branch.
        if (item.join == 1) {
            holder.tvJoin.hide()
        } else {
            holder.tvJoin.show()
            if (item.join == 0) {
                holder.tvJoin.setBackgroundResource(R.drawable.shape_bg_round_yellow_8dp)
                holder.tvJoin.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_black))
                holder.tvJoin.setText(R.string.join)
            } else {
                holder.tvJoin.setBackgroundResource(R.drawable.shape_bg_round_apply_gray_8dp)
                holder.tvJoin.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_gray))
                holder.tvJoin.setText(R.string.applying)
            }

        }

        // An isAudit value of 2 hides the label; any other value shows it and also hides tvJoin,
        // overriding the join state set above, so this block must stay after the join block.
        if (item.isAudit == 2) {
            holder.tvAudit.hide()
        } else {
            holder.tvAudit.show()
            holder.tvJoin.hide()
            // Values 1, 3, 4 and 5 each pick their own text; 1 is shown in orange, while 3, 4 and
            // 5 share red.
            if (item.isAudit == 1) {
                holder.tvAudit.setText(R.string.in_review)
                holder.tvAudit.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_orange))
            } else if (item.isAudit == 3) {
                holder.tvAudit.setText(R.string.review_failed)
                holder.tvAudit.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_red))
            } else if (item.isAudit == 4) {
                holder.tvAudit.setText(R.string.lockdown)
                holder.tvAudit.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_red))
            } else if (item.isAudit == 5) {
                holder.tvAudit.setText(R.string.warn)
                holder.tvAudit.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_red))
            }
        }
    }


    class ViewHolder(itemView: View, listener: IClubClickListener) : RecyclerView.ViewHolder(itemView) {
        val ivAvatar: ImageView = itemView.findViewById(R.id.iv_avatar)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val tvContent: TextView = itemView.findViewById(R.id.tv_content)
        val tvJoin: TextView = itemView.findViewById(R.id.tv_join)
        val tvAudit: TextView = itemView.findViewById(R.id.tv_audit)
        /**
         * Set by bindData on every bind and read only when a tap happens, so a tap before the
         * first bind would throw for an uninitialized lateinit property.
         */
        private lateinit var mClubEntity: ClubResponse

        init {
            // Registered once per holder at creation rather than on each bind.
            itemView.setOnClickListener {
                listener.onClubClick(clubId = mClubEntity.id)
            }
        }

        fun bindData(clubEntity: ClubResponse) {
            this.mClubEntity = clubEntity
        }
    }
}
