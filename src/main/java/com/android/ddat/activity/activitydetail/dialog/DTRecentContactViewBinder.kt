/*
 * Binds DTRecentContact items into rows of a multitype RecyclerView list, showing a shortened name
 * and a rounded avatar. It follows the same pattern as the other binder: one listener is passed to
 * every holder, and each holder sets its click handler once. bindData stores the current contact
 * so the handler reports it. On each bind the avatar is loaded through an IImageLoader service
 * obtained from DRouter.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.chat.export.entity.DTRecentContact
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.subStringAndAppendMore
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class DTRecentContactViewBinder(
    val listener: IRecentContactClickListener
    ) : ItemViewBinder<DTRecentContact, DTRecentContactViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, listener: IRecentContactClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * The last bound contact, set by bindData. A click before the first bind makes this
         * lateinit read throw.
         */
        private lateinit var mDTRecentContact: DTRecentContact

        init {
            itemView.setOnClickListener {
                // The click passes the stored contact, not its position, to the listener.
                listener.onClickRecentContact(mDTRecentContact)
            }
        }

        fun bindData(item: DTRecentContact) {
            mDTRecentContact = item
        }

        val ivItemRecentContactAvatar: ImageView = itemView.findViewById(R.id.ivItemRecentContactAvatar)
        val tvItemRecentContactName: TextView = itemView.findViewById(R.id.tvItemRecentContactName)
    }

    interface IRecentContactClickListener {
        fun onClickRecentContact(recentContact: DTRecentContact)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DTRecentContact) {
        holder.bindData(item)
        // The name is cut through subStringAndAppendMore with 5. A null name sets the text to
        // null, which the TextView shows as empty.
        holder.tvItemRecentContactName.text = item.name?.subStringAndAppendMore(5)
        // The service is fetched from DRouter on every bind rather than cached. A missing avatar
        // is passed on as an empty string.
        DRouter.build(IImageLoader::class.java)
            .getService()
            .loadRoundAvatar(item.avatar ?: "", holder.ivItemRecentContactAvatar)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the inflated row itself.
        val root = inflater.inflate(R.layout.activity_item_recent_contact, parent, false)
        return ViewHolder(root, listener)
    }
}
