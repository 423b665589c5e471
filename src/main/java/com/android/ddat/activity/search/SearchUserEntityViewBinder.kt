/*
 * Binds search-result user entries into list rows for a multitype adapter, showing avatar,
 * nickname, optional profile text and a follow button styled by the entry's follow state. Image
 * loading, the logged-in account and page navigation are services looked up through DRouter at
 * each use, not held. The holder keeps the last bound entry, so click handlers set once at
 * creation act on whichever entry the row currently shows. Follow and unfollow taps go to the
 * listener, and this binder never changes the entry itself.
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

class SearchUserEntityViewBinder(val listener: IOnFollowClickListener)
    : ItemViewBinder<SearchUserInfoEntity, SearchUserEntityViewBinder.ViewHolder>() {

    /**
     * bindData runs first so the holder's click handlers see this entry; a null avatar is passed
     * on as an empty string.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SearchUserInfoEntity) {
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java)
            .getService() as IImageLoader)
            .loadRoundAvatar(item.avatar ?: "", holder.ivAvatar)
        holder.tvNickname.text = item.nickname
        holder.tvProfile.text = item.briefIntroduction
        holder.tvProfile.showOrHide(!item.briefIntroduction.isNullOrEmpty())
        val loginUserId = (DRouter.build(IAccountInfoManager::class.java)
            .getService() as IAccountInfoManager).getLoginUserId()

        // The follow button is hidden on the logged-in user's own entry
        holder.tvFollow.showOrHide(loginUserId != item.userId)
        // Only the value 1 counts as followed; any other value, including 0, gets the to-follow
        // label with the red outline style. Both branches set text, background and color, since a
        // recycled holder keeps the previous row's styling.
        if (item.isAttention == 1) {
            holder.tvFollow.text = holder.itemView.context
                .getString(R.string.search_followed)
            holder.tvFollow.setBackgroundResource(UiR.drawable.ui_shape_r14_f2f2f2)
            holder.tvFollow.setTextColor(ContextCompat.getColor(holder.itemView.context, UiR.color.c_888888))
        } else {
            holder.tvFollow.text = holder.itemView.context
                .getString(R.string.search_to_follow)
            holder.tvFollow.setBackgroundResource(UiR.drawable.ui_shape_r14_stroke_eb4e45)
            holder.tvFollow.setTextColor(ContextCompat.getColor(holder.itemView.context, UiR.color.c_EB4E45))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup)
    : ViewHolder {
        val root = inflater.inflate(R.layout.social_search_item_search_result_user, parent, false)
        return ViewHolder(root, listener)
    }

    /**
     * Built once per row view and reused across binds, so view lookups happen only here.
     */
    class ViewHolder(itemView: View, listener: IOnFollowClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Must be set by bindData before any click fires; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var searchUserInfoEntity: SearchUserInfoEntity
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvProfile: TextView = itemView.findViewById(R.id.tvProfile)
        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)

        /**
         * Colors that don't depend on the entry are set once here rather than on every bind.
         */
        init {
            tvNickname.setTextColor(ContextCompat.getColor(itemView.context, UiR.color.c_1a1a1a))
            tvProfile.setTextColor(ContextCompat.getColor(itemView.context, UiR.color.c_888888))
            // Opens the tapped user's page; a null userId is sent as an empty string.
            itemView.setOnClickListener {
                val userId = searchUserInfoEntity.userId
                (DRouter.build(IFoundPageManager::class.java)
                    .getService() as IFoundPageManager)
                    .startOtherUserPageActivity(itemView.context, userId ?: "")
            }
            // The choice between unfollow and follow reads the entry's state at tap time, so after
            // a state change and rebind the same button sends the opposite call.
            tvFollow.setOnClickListener {
                if (searchUserInfoEntity.isAttention == 1) {
                    listener.onUnFollowClick(searchUserInfoEntity.userId ?: "")
                } else {
                    listener.onFollowClick(searchUserInfoEntity.userId ?: "")
                }
            }
        }

        fun bindData(item: SearchUserInfoEntity) {
            searchUserInfoEntity = item
        }
    }

}
