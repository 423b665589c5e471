/*
 * Binds each searched user entity to one list row: it inflates the row, loads a round avatar,
 * fills nickname and an optional introduction, and styles the follow button by follow state. The
 * button is hidden on the row of the logged-in user. The view holder keeps the last bound entity
 * so that its click handlers act on the current item. Tapping the row opens that user's page.
 * Tapping the button sends the user id to the listener as a follow or unfollow request.
 */
package com.android.ddat.activity.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.SearchUserInfoEntity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R as UiR
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class AituSearchUserEntityViewBinder(val listener: IOnFollowClickListener) :
    ItemViewBinder<SearchUserInfoEntity, AituSearchUserEntityViewBinder.ViewHolder>() {

    /**
     * bindData must run first, so that clicks on a recycled holder use this item and not the one
     * it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SearchUserInfoEntity) {
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadRoundAvatar(
            item.avatar ?: "",
            holder.ivAvatar,
        )
        holder.tvNickname.text = item.nickname
        holder.tvProfile.text = item.briefIntroduction
        // The introduction line is hidden when briefIntroduction is null or empty.
        holder.tvProfile.showOrHide(!item.briefIntroduction.isNullOrEmpty())
        // The button is hidden when the login user id equals this item's userId, so users cannot
        // follow themselves.
        holder.tvFollow.showOrHide(
            (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId() != item.userId,
        )
        // Only the value 1 counts as followed. Any other value, including 0, gets the yellow
        // "follow" styling.
        if (item.isAttention == 1) {
            holder.tvFollow.text = holder.itemView.context.getString(R.string.search_followed)
            holder.tvFollow.setBackgroundResource(UiR.drawable.ui_shape_r14_f5f5f8)
            holder.tvFollow.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    UiR.color.c_999999,
                ),
            )
        } else {
            holder.tvFollow.text = holder.itemView.context.getString(R.string.search_to_follow)
            holder.tvFollow.setBackgroundResource(UiR.drawable.ui_shape_r14_ffd336)
            holder.tvFollow.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    UiR.color.c_333333,
                ),
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.search_item_search_result_user,
                parent,
                false,
            ),
            listener,
        )
    }

    /**
     * The listener is captured once in the init block and shared by every item this holder later
     * binds.
     */
    class ViewHolder(itemView: View, listener: IOnFollowClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * This is set only by bindData, so a click that comes before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var searchUserInfoEntity: SearchUserInfoEntity
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvProfile: TextView = itemView.findViewById(R.id.tvProfile)
        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)

        init {
            itemView.setOnClickListener {
                // A null userId is passed on as an empty string.
                val userId = searchUserInfoEntity.userId
                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager).startOtherUserPageActivity(
                    itemView.context, userId ?: "",
                )
            }
            tvFollow.setOnClickListener {
                // This is the same isAttention == 1 test used when binding. The holder never
                // changes isAttention itself, so the new label only appears after the item is
                // updated and bound again.
                if (searchUserInfoEntity.isAttention == 1) {
                    //取消关注
                    listener.onUnFollowClick(searchUserInfoEntity.userId ?: "")
                } else {
                    //关注
                    listener.onFollowClick(searchUserInfoEntity.userId ?: "")
                }
            }
        }

        fun bindData(item: SearchUserInfoEntity) {
            this.searchUserInfoEntity = item
        }
    }
}
