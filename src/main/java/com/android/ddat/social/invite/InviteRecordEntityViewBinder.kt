/*
 * Turns InviteRecordEntity items into list rows for the multitype adapter. onCreateViewHolder
 * inflates the row layout, and the ViewHolder caches its avatar, nickname and date views.
 * onBindViewHolder then fills those views from the item, using an IImageLoader service obtained
 * through DRouter to load the avatar.
 */
package com.android.ddat.social.invite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.social.entity.InviteRecordEntity
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class InviteRecordEntityViewBinder : ItemViewBinder<InviteRecordEntity, InviteRecordEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: InviteRecordEntity) {
        holder.bindData(item)
        // The image loader is looked up through DRouter on every bind.
        DRouter.build(IImageLoader::class.java).getService().loadRoundAvatar(
            item.avatar,
            holder.ivInviteAvatar
        )
    
        holder.tvInviteUserNickname.text = item.nickname
        holder.tvInviteUserDate.text = item.formatDay()
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing the
        // parent still applies its layout params.
        return ViewHolder(
            inflater.inflate(
                R.layout.user_item_invite_user_record,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mInviteRecordEntity: InviteRecordEntity? = null
        /**
         * Each view is looked up once per holder, so later binds reuse it instead of calling
         * findViewById every time.
         */
        val ivInviteAvatar: ImageView = itemView.findViewById(R.id.ivInviteAvatar)
        val tvInviteUserNickname: TextView = itemView.findViewById(R.id.tvInviteUserNickname)
        val tvInviteUserDate: TextView = itemView.findViewById(R.id.tvInviteUserDate)
    
        fun bindData(item: InviteRecordEntity) {
            mInviteRecordEntity = item
        }
    }
}
