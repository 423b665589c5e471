/*
 * Binds one entry of a post's like list into a row that shows the liker's avatar, nickname and a
 * follow button styled as followed or not followed. The binder builds each ViewHolder with the
 * listener it was given. The holder wires its avatar and follow clicks once, at creation, and
 * those clicks act on whichever item was last passed to bindData. Avatar clicks open the liker's
 * user page through a DRouter service. Follow clicks go to the listener, which decides what to do.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.data.bean.response.DynamicGiveLikeResponse
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class DynamicLikedAdapter(val listener: IOnFollowClickListener) :
    ItemViewBinder<DynamicGiveLikeResponse, DynamicLikedAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: DynamicGiveLikeResponse) {
        // This must run first, because the click listeners set in the holder's init read the
        // stored item; that way a recycled row acts on the entry it now shows.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(item.avatar, holder.ivAvatar)
        holder.tvNikename.text = item.nickname
        // The follow button is hidden on the current user's own entry
        val isCurrentUser = item.giveLikeUserId == DataStoreUtils.readStringData("user_id")
        holder.tvFollow.showOrHide(!isCurrentUser)
        // Only the value 1 counts as followed; any other value gets the add-follow text and the
        // outlined red style.
        if (item.isAttention == 1) {
            holder.tvFollow.text = holder.itemView.context.getString(R.string.followed)
            holder.tvFollow.setBackgroundResource(R.drawable.ui_shape_r14_f2f2f2)
            holder.tvFollow.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.c_888888))
        } else {
            holder.tvFollow.text = holder.itemView.context.getString(R.string.add_follow)
            holder.tvFollow.setBackgroundResource(R.drawable.ui_shape_r14_stroke_eb4e45)
            holder.tvFollow.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.c_EB4E45))
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_dynamic_liked, parent, false)
        return ViewHolder(itemView, listener)
    }

    interface IOnFollowClickListener {
        fun onFollowClick(item: DynamicGiveLikeResponse)
    }

    class ViewHolder(itemView: View, listener: IOnFollowClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * This is set by bindData, so a click that arrives before the first bind would throw,
         * because a lateinit field has no value yet.
         */
        private lateinit var dynamicGiveLikeResponse: DynamicGiveLikeResponse
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val tvNikename: TextView = itemView.findViewById(R.id.tvNickname)
        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)

        init {
            ivAvatar.setOnClickListener {
                val manager = DRouter.build(IFoundPageManager::class.java).getService()
                manager.startOtherUserPageActivity(itemView.context, dynamicGiveLikeResponse.giveLikeUserId)
            }
            tvFollow.setOnClickListener {
                listener.onFollowClick(dynamicGiveLikeResponse)
            }
        }

        fun bindData(item: DynamicGiveLikeResponse) {
            dynamicGiveLikeResponse = item
        }
    }
}
