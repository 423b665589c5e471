/*
 * Binds UserPurviewEntity items into a multitype RecyclerView list, where each row shows the
 * purview name and an icon loaded through the DRouter-provided IImageLoader. onBindViewHolder
 * stores the item in its holder before doing anything else. The click listener, wired once in the
 * holder's init, reads that stored item, so a click acts on the row's current data. Only rows
 * whose acquire is "NO" are forwarded to the optional listener.
 */
package com.android.ddat.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.entity.UserPurviewEntity
import com.android.ddat.image.IImageLoader
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class UserPurviewEntityViewBinder(val listener: IUserPurviewClickListener? = null) :
    ItemViewBinder<UserPurviewEntity, UserPurviewEntityViewBinder.ViewHolder>() {

    interface IUserPurviewClickListener {
        fun onClickUserPurview(userPurviewEntity: UserPurviewEntity, itemView: View)
    }

    class ViewHolder(itemView: View, listener: IUserPurviewClickListener? = null) :
        RecyclerView.ViewHolder(itemView) {

        val ivUserRightIcon: ImageView = itemView.findViewById(R.id.ivUserRightIcon)
        val tvUserRightText: TextView = itemView.findViewById(R.id.tvUserRightText)

        /**
         * Holds the last bound item. A click before bindData would throw
         * UninitializedPropertyAccessException, so onBindViewHolder must call bindData first.
         */
        private lateinit var mUserPurviewEntity: UserPurviewEntity

        init {
            // Only purviews not yet acquired react to clicks
            itemView.setOnClickListener{
                if (mUserPurviewEntity.acquire == "NO"){
                    // Passes the icon ImageView, not the whole row, as the view argument.
                    listener?.onClickUserPurview(mUserPurviewEntity,ivUserRightIcon)
                }
            }
        }

        fun bindData(item: UserPurviewEntity) {
            mUserPurviewEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: UserPurviewEntity) {
        holder.bindData(item)
        holder.tvUserRightText.text = item.purviewName
        // An acquire of "YES" loads icon. Any other value, including "NO", loads defaultIcon. A
        // null URL is passed on as an empty string.
        if (item.acquire == "YES")
            DRouter.build(IImageLoader::class.java).getService()
                .loadImage(item.icon ?: "", holder.ivUserRightIcon)
        else DRouter.build(IImageLoader::class.java).getService()
            .loadImage(item.defaultIcon ?: "", holder.ivUserRightIcon)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_right, parent, false)
        return ViewHolder(root, listener)
    }
}
