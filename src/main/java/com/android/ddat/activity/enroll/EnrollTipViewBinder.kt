/*
 * Shows an EnrollTips item as one row of a MultiType list: onCreateViewHolder inflates the tip
 * layout once per holder, and onBindViewHolder puts the item's text into that holder's text view
 * each time the row is bound or reused.
 */
package com.android.ddat.activity.enroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.drakeet.multitype.ItemViewBinder

class EnrollTipViewBinder : ItemViewBinder<EnrollTips, EnrollTipViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: EnrollTips) {
        holder.bindData(item)
        holder.tvText.text = item.text
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.activity_item_enroll_tip, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvText: TextView = itemView.findViewById(R.id.tvText)
        private lateinit var mEnrollTip: EnrollTips
        fun bindData(item: EnrollTips) {
            mEnrollTip = item
        }
    }
}
