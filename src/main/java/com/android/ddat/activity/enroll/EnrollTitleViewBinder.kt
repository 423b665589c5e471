/*
 * Shows an EnrollTitle item as one row of a MultiType list: onCreateViewHolder inflates the title
 * layout once per holder, and onBindViewHolder writes the item's text into the holder's cached
 * text view on every bind.
 */
package com.android.ddat.activity.enroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder

class EnrollTitleViewBinder : ItemViewBinder<EnrollTitle, EnrollTitleViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: EnrollTitle) {
        holder.bindData(item)
        holder.tvText.text = item.text
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_enroll_tip_title, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so each bind reuses this view instead of searching the layout
         * again.
         */
        val tvText: TextView = itemView.findViewById(R.id.tvText)
        private lateinit var mEnrollTip: EnrollTitle
        fun bindData(item: EnrollTitle) {
            mEnrollTip = item
        }
    }
}
