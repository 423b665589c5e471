/*
 * Binds ShareContactAction items into rows of a multitype RecyclerView list, showing each item's
 * icon resource and text. The binder's single listener is handed to every ViewHolder it creates.
 * Each holder registers its click handler once, when it is built. Holders are recycled, so
 * onBindViewHolder must call bindData before the row can be clicked. A click then reports
 * whichever item was bound last.
 */
package com.android.ddat.activity.activitydetail.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.activitydetail.ShareContactAction
import com.drakeet.multitype.ItemViewBinder

class ContactMoreViewBinder(
    val listener: IContactMoreClickListener
) : ItemViewBinder<ShareContactAction, ContactMoreViewBinder.ViewHolder>() {


    class ViewHolder(itemView: View, listener: IContactMoreClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Must be set by bindData before any click, or reading this lateinit property throws.
         */
        private lateinit var shareContactAction: ShareContactAction

        init {
            // Registered once per holder rather than on each bind, so rebinding only swaps the
            // stored item.
            itemView.setOnClickListener {
                listener.onClickContactMore(shareContactAction)
            }
        }

        fun bindData(item: ShareContactAction) {
            shareContactAction = item
        }

        /**
         * The views are looked up once when the holder is built, so binding skips repeated
         * findViewById.
         */
        val ivItemRecentContactAvatar: ImageView =
            itemView.findViewById(R.id.ivItemRecentContactAvatar)
        val tvItemRecentContactName: TextView =
            itemView.findViewById(R.id.tvItemRecentContactName)
    }

    interface IContactMoreClickListener {
        fun onClickContactMore(shareContactAction: ShareContactAction)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ShareContactAction) {
        // The item is stored first so that a click on this row reports this action.
        holder.bindData(item)
        holder.ivItemRecentContactAvatar.setImageResource(item.icon)
        holder.tvItemRecentContactName.text = item.text
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val root = inflater.inflate(R.layout.activity_item_recent_contact_more, parent, false)
        return ViewHolder(root, listener)
    }
}
