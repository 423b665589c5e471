/*
 * Provides the multitype list row for PlaceHolderEntrance items. onCreateViewHolder inflates the
 * single-entrance layout without attaching it to the parent, and onBindViewHolder hands each item
 * to its ViewHolder. The ViewHolder only stores the item.
 */
package com.tornerex.brileren.ui.personal.me

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class PlaceHolderEntranceViewBinder :
    ItemViewBinder<PlaceHolderEntrance, PlaceHolderEntranceViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: PlaceHolderEntrance) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.me_item_entrance_single,
                parent,
                false
            )
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mPlaceHolderEntrance: PlaceHolderEntrance? = null

        /**
         * Only the item reference is kept; no view inside itemView is changed, so the row shows
         * the inflated layout as it is.
         */
        fun bindData(item: PlaceHolderEntrance) {
            this.mPlaceHolderEntrance = item
        }
    }
}
