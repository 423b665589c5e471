/*
 * Renders a Footer entry in a multitype RecyclerView list: onCreateViewHolder inflates the footer
 * row without attaching it to the parent, and onBindViewHolder copies the item's text into that
 * row's TextView.
 */
package com.android.ddat.rank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.rank.entity.Footer
import com.android.ddat.user.R
import com.drakeet.multitype.ItemViewBinder

class FooterViewBinder : ItemViewBinder<Footer, FooterViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Footer) {
        holder.tvFooter.text = item.text
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.user_item_rank_footer, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so each bind only sets text.
         */
        val tvFooter: TextView = itemView.findViewById(R.id.tvFooter)
    }
}
