/*
 * Renders each recent contact as a full-width row in a MultiType list and reports taps back to a
 * listener. The binder inflates the row layout and gives the holder the listener when it is
 * created. On each bind it stores the current contact in the holder, sets the name and loads a
 * round avatar through the image loader service found via DRouter. Because holders are recycled,
 * the click handler reads the contact stored at the latest bind rather than one captured at
 * creation, so the listener gets whichever contact the row currently shows.
 */
package com.android.ddat.activity.contacts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.chat.export.entity.DTRecentContact
import com.android.ddat.image.IImageLoader
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class DTRecentContactFullViewBinder(val listener: IRecentContactClickListener) :
    ItemViewBinder<DTRecentContact, DTRecentContactFullViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.activity_item_recent_contacts_full,
                parent,
                false
            ),
            listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DTRecentContact) {
        // Must run before any click can be delivered, because the click path reads the lateinit
        // contact that is set here.
        holder.bindData(item)

        holder.tvItemRecentContactName.text = item.name

        //圆形头像
        DRouter.build(IImageLoader::class.java).getService()
            .loadRoundAvatar(item.avatar ?: "", holder.ivItemRecentContactAvatar)
    }

    interface IRecentContactClickListener {
        fun onClickRecentContact(recentContact: DTRecentContact)
    }

    class ViewHolder(itemView: View, listener: IRecentContactClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var mDTRecentContact: DTRecentContact
        val ivItemRecentContactAvatar: ImageView =
            itemView.findViewById(R.id.ivItemRecentContactAvatar)
        val tvItemRecentContactName: TextView = itemView.findViewById(R.id.tvItemRecentContactName)

        init {
            itemView.setOnClickListener { view -> onItemClick(listener, this, view) }
        }

        fun bindData(item: DTRecentContact) {
            this.mDTRecentContact = item
        }

        companion object {
            @JvmStatic
            fun onItemClick(
                listener: IRecentContactClickListener,
                holder: ViewHolder, v: View
            ) {
                listener.onClickRecentContact(holder.mDTRecentContact)
            }
        }
    }
}
