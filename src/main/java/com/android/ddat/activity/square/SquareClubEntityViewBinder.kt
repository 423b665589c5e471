/*
 * Binds ClubEntity items into club cards for a multitype RecyclerView adapter. onCreateViewHolder
 * inflates the card layout and hands the optional listener to a ViewHolder, which looks up its
 * child views once and wires the clicks. onBindViewHolder first stores the item in the holder,
 * then fills the image, border, texts, join button, avatars and activity cell. A tap on the whole
 * card opens club detail through DRouter with the stored item's id, while a tap on the join button
 * goes to the listener. bindData must run before any click, because both click handlers read the
 * lateinit item.
 */
package com.android.ddat.activity.square

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.entity.User
import com.android.ddat.activity.widght.ActivityCellView
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.ui.memberview.MemberAvatarView
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class SquareClubEntityViewBinder(val listener: IClubCardClickListener? = null) :
    ItemViewBinder<ClubEntity, SquareClubEntityViewBinder.ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: ClubEntity) {
        // Stored first, so after recycling both click handlers act on this card's club rather than
        // the previously bound one.
        holder.bindData(item)

        // The image loader service is resolved on every bind; a null icon is passed as an empty
        // string, with 2.dp as the last argument.
        DRouter.build(IImageLoader::class.java).getService().run {
            loadImage(
                item.icon ?: "",
                holder.ivItemClubImage,
                2.dp
            )
        }

        // isCheck is a nullable Boolean, so null counts as unchecked; both branches set a
        // background because a recycled view keeps the previous one.
        if (item.isCheck == true) {
            holder.itemView.setBackgroundResource(UiR.drawable.ui_shape_r4_storke_eb4e45)
        } else {
            holder.itemView.setBackgroundResource(UiR.drawable.ui_shape_r4_ffffff)
        }

        holder.tvItemClubTitle.text = item.clubName

        holder.tvItemClubInfo.text = item.introduce

        // 0: not joined yet, 2: join request pending, anything else: hide the button
        when (item.join) {
            // Every branch resets visibility, enabled state and text, since a recycled holder
            // still carries the last item's button state.
            0 -> {
                holder.tvItemClubJoinState.show()
                holder.tvItemClubJoinState.isEnabled = true
                holder.tvItemClubJoinState.text = "加入"
                holder.tvItemClubJoinState.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        UiR.color.white
                    )
                )
                holder.tvItemClubJoinState.setBackgroundResource(UiR.drawable.ui_shape_r14_eb4e45)
            }

            2 -> {
                // While disabled, taps on the pending button do not reach onJoinClubClick.
                holder.tvItemClubJoinState.isEnabled = false
                holder.tvItemClubJoinState.show()
                holder.tvItemClubJoinState.text = "申请中"
                holder.tvItemClubJoinState.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        UiR.color.c_555555
                    )
                )
                holder.tvItemClubJoinState.setBackgroundResource(UiR.drawable.ui_shape_r14_eeeeee)
            }

            else -> {
                holder.tvItemClubJoinState.isEnabled = false
                holder.tvItemClubJoinState.hide()
            }
        }

        // A null user list gives no avatars, and a null avatar becomes an empty string, so the
        // URLs stay one per user.
        holder.memberAvatarView.setAvatarUrls(
            item.userList?.map { user: User -> user.avatar ?: "" } ?: emptyList()
        )
        // Example: userNum 12 shows "12位成员".
        holder.tvMemberCount.text = "${item.userNum.toString()}位成员"
        // Visibility is set even with no activity, so a recycled card drops a stale cell;
        // setActivity runs only for a non-null activity.
        holder.activityCellView.showOrHide(item.activity != null)
        item.activity?.let {
            holder.activityCellView.setActivity(it, true)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(R.layout.activity_item_square_club, parent, false),
            listener
        )
    }

    /**
     * Receives the clicked club and the holder's position in the whole adapter.
     */
    interface IClubCardClickListener {
        fun onJoinClubClick(clubEntity: ClubEntity, position: Int)
    }

    class ViewHolder(itemView: View, listener: IClubCardClickListener?) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Reading this before bindData has run throws UninitializedPropertyAccessException.
         */
        private lateinit var mClubActivityEntity: ClubEntity

        val ivItemClubImage: ImageView = itemView.findViewById(R.id.ivItemClubImage)
        val tvItemClubTitle: TextView = itemView.findViewById(R.id.tvItemClubTitle)
        val tvItemClubInfo: TextView = itemView.findViewById(R.id.tvItemClubInfo)
        val tvItemClubJoinState: TextView = itemView.findViewById(R.id.tvItemClubJoinState)
        val memberAvatarView: MemberAvatarView = itemView.findViewById(R.id.memberAvatarView)
        val tvMemberCount: TextView = itemView.findViewById(R.id.tvMemberCount)
        val activityCellView: ActivityCellView = itemView.findViewById(R.id.activityCellView)

        init {
            // A club with a null id opens the detail page with an empty string.
            itemView.setOnClickListener {
                DRouter.build(IActivityPageManager::class.java).getService().startClubDetailActivity(
                    itemView.context,
                    mClubActivityEntity.id ?: ""
                )
            }
            tvItemClubJoinState.setOnClickListener {
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder no
                // longer has a position, for example during removal; with no listener the tap does
                // nothing.
                listener?.onJoinClubClick(mClubActivityEntity, absoluteAdapterPosition)
            }
        }

        fun bindData(item: ClubEntity) {
            mClubActivityEntity = item
        }

    }


}
