/*
 * Renders one club member row in a multitype RecyclerView list, showing the avatar, nickname, an
 * optional profile line and a follow button styled from the user's attention flag.
 * onCreateViewHolder inflates the row and passes the listener to the ViewHolder, which wires its
 * click handlers once. onBindViewHolder then stores the current User on the holder before filling
 * the views, so those handlers act on whichever user the recycled row shows now. A row tap opens
 * that user's page. A follow tap only reports to the listener, so the button's look changes only
 * when the item is bound again.
 */
package com.android.ddat.activity.clubmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.User
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R.color
import com.android.ddat.library.ui.R.drawable
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ClubUserEntityViewBinder(
    val listener: IOnFollowClickListener
) : ItemViewBinder<User, ClubUserEntityViewBinder.ViewHolder>() {

    /**
     * Each callback receives the tapped row's user id, or an empty string when the id is null.
     */
    interface IOnFollowClickListener {
        fun onFollowClick(userId: String)
        fun onUnFollowClick(userId: String)
    }

    /**
     * bindData must run first because the click handlers read the lateinit field, and a tap before
     * any bind would throw.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: User) {
        holder.bindData(item)
        val imageLoader = DRouter.build(IImageLoader::class.java).getService() as IImageLoader
        // A null avatar is passed to the loader as an empty string.
        imageLoader.loadRoundAvatar(item.avatar ?: "", holder.ivAvatar)
        holder.tvNickname.text = item.nickname
        holder.tvProfile.text = item.briefIntroduction
        // The profile line is hidden when the introduction is null or empty.
        holder.tvProfile.showOrHide(!item.briefIntroduction.isNullOrEmpty())
        //登录会员和当前显示的不是同一会员时才显示关注按钮
        val loginUserId = (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId()
        // The button is hidden only when both ids are equal, so the logged-in member's own row has
        // no follow control.
        holder.tvFollow.showOrHide(loginUserId != item.userId)
        // Only a value of 1 counts as followed; any other value gets the unfollowed text and
        // colours.
        if (item.isAttention == 1) {
            holder.tvFollow.text = "已关注"
            holder.tvFollow.setBackgroundResource(drawable.ui_shape_r14_f5f5f8)
            holder.tvFollow.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    color.c_999999
                )
            )
        } else {
            holder.tvFollow.text = "关注"
            holder.tvFollow.setBackgroundResource(drawable.ui_shape_r14_ffd336)
            holder.tvFollow.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    color.c_333333
                )
            )
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself, while parent still
     * supplies the layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_club_member_user, parent, false)
        return ViewHolder(root, listener)
    }

    class ViewHolder(
        itemView: View,
        listener: IOnFollowClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bindData on every bind and read when a click happens, so a recycled holder uses
         * the latest user.
         */
        private lateinit var searchUserInfoEntity: User

        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvProfile: TextView = itemView.findViewById(R.id.tvProfile)

        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)

        init {
            itemView.setOnClickListener {
                // A null userId opens the page with an empty string.
                val userId = searchUserInfoEntity.userId
                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startOtherUserPageActivity(itemView.context, userId ?: "")
            }
            tvFollow.setOnClickListener {
                // The callback is chosen at click time, e.g. isAttention 1 gives onUnFollowClick
                // and 0 gives onFollowClick.
                if (searchUserInfoEntity.isAttention == 1) {
                    listener.onUnFollowClick(searchUserInfoEntity.userId ?: "")
                } else {
                    listener.onFollowClick(searchUserInfoEntity.userId ?: "")
                }
            }
        }

        fun bindData(item: User) {
            searchUserInfoEntity = item
        }
    }
}
