/*
 * Binds ClubEntity items into club-card rows for a multitype RecyclerView adapter and forwards
 * taps on the card and on its join button to an optional listener. onCreateViewHolder inflates the
 * row and hands the listener to ViewHolder, whose init wires both click handlers once per holder.
 * onBindViewHolder first stores the item in the holder through bindData, then styles the row from
 * isCheck, join, userList and userNum. The click handlers read that stored item, so bindData has
 * to have run before a tap reaches the listener.
 */
package com.android.ddat.activity.chooseclub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.ui.memberview.MemberAvatarView
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class ClubEntityViewBinder(
    val listener: ClubEntityViewBinder.IClubCardClickListener? = null
) : ItemViewBinder<ClubEntity, ClubEntityViewBinder.ViewHolder>() {


    /**
     * Callbacks get the bound entity and its absolute adapter position, so the receiver can update
     * the item and notify the adapter at that index.
     */
    interface IClubCardClickListener {
        fun onClubCardClick(clubEntity: ClubEntity, position: Int)
        fun onJoinClubClick(clubEntity: ClubEntity, position: Int)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_club, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ClubEntity) {
        // Runs first so the holder's click lambdas see the item now being shown rather than one
        // from an earlier bind of this recycled holder.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadImage(
            item.icon ?: "",
            holder.ivItemClubImage,
            2.dp
        )
        // isCheck is nullable and only true counts as selected; the same test drives the selected
        // icon below, so the red-bordered background and the icon always agree.
        if (item.isCheck == true) {
            holder.itemView.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r4_storke_eb4e45)
        } else {
            holder.itemView.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r4_ffffff)
        }
        holder.ivItemClubSelected.showOrHide(item.isCheck == true)
        holder.tvItemClubTitle.text = item.clubName
        holder.tvItemClubInfo.text = item.introduce
        // 0: 未加入, 2: 申请中
        when (item.join) {
            // Not joined: the button is enabled, shows "加入" in white on red, and its taps reach
            // onJoinClubClick.
            0 -> {
                holder.tvItemClubJoinState.show()
                holder.tvItemClubJoinState.isEnabled = true
                holder.tvItemClubJoinState.text = "加入"
                holder.tvItemClubJoinState.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        com.android.ddat.library.ui.R.color.white
                    )
                )
                holder.tvItemClubJoinState.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r14_eb4e45)
            }

            2 -> {
                // Disabled while the application is pending, so Android does not fire the click
                // listener and onJoinClubClick is not called for this item.
                holder.tvItemClubJoinState.isEnabled = false
                holder.tvItemClubJoinState.show()
                holder.tvItemClubJoinState.text = "申请中"
                holder.tvItemClubJoinState.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        com.android.ddat.library.ui.R.color.c_555555
                    )
                )
                holder.tvItemClubJoinState.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r14_eeeeee)
            }

            else -> {
                // Any join value other than 0 or 2 hides the button completely.
                holder.tvItemClubJoinState.isEnabled = false
                holder.tvItemClubJoinState.hide()
            }
        }

        // 设置成员头像
        val avatarUrls = item.userList?.map { it.avatar ?: "" } ?: emptyList()
        // A null userList gives no avatars, and a null avatar becomes an empty string, so the list
        // keeps one entry per user.
        holder.memberAvatarView.setAvatarUrls(avatarUrls)

        // 显示成员数量
        val memberCount = item.userNum
        // The count comes from userNum, not from userList, so the text can differ from the number
        // of avatars shown.
        holder.tvMemberCount.text = "${memberCount}位成员"
    }

    /**
     * The listener is captured only in init, so each holder wires its handlers once and keeps
     * using them through every rebind.
     */
    class ViewHolder(itemView: View, listener: IClubCardClickListener?) :
        RecyclerView.ViewHolder(itemView) {
        val ivItemClubImage: ImageView = itemView.findViewById(R.id.ivItemClubImage)
        val tvItemClubTitle: TextView = itemView.findViewById(R.id.tvItemClubTitle)
        val tvItemClubInfo: TextView = itemView.findViewById(R.id.tvItemClubInfo)
        val ivItemClubSelected: ImageView = itemView.findViewById(R.id.ivItemClubSelected)
        val tvItemClubJoinState: TextView = itemView.findViewById(R.id.tvItemClubJoinState)

        // 成员头像控件
        val memberAvatarView: MemberAvatarView = itemView.findViewById(R.id.memberAvatarView)

        // 成员数量文本
        val tvMemberCount: TextView = itemView.findViewById(R.id.tvMemberCount)
        /**
         * Replaced on every bind; the click lambdas read it lazily, at tap time.
         */
        private lateinit var mClubActivityEntity: ClubEntity

        init {
            itemView.setOnClickListener {
                // absoluteAdapterPosition counts across the whole adapter and is
                // RecyclerView.NO_POSITION (-1) when the holder is not bound to an adapter item.
                listener?.onClubCardClick(mClubActivityEntity, absoluteAdapterPosition)
            }
            tvItemClubJoinState.setOnClickListener {
                listener?.onJoinClubClick(mClubActivityEntity, absoluteAdapterPosition)
            }
        }

        fun bindData(item: ClubEntity) {
            mClubActivityEntity = item
        }
    }
}
