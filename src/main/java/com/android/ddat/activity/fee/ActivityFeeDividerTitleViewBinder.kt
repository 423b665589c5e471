/*
 * Binds divider title items into RecyclerView rows for a MultiType adapter. onCreateViewHolder
 * inflates the row layout, and onBindViewHolder hands the item to the holder before writing the
 * item's title into the cached title view.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeDividerTitle
import com.drakeet.multitype.ItemViewBinder

class ActivityFeeDividerTitleViewBinder :
    ItemViewBinder<ActivityFeeDividerTitle, ActivityFeeDividerTitleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeDividerTitle) {
        holder.bindData(item)
        holder.tvTitle.text = item.title
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // The third argument is false because RecyclerView attaches the row itself, and a view
        // that already has a parent cannot be added again.
        val root =
            inflater.inflate(R.layout.activity_item_fee_detail_divider_title, parent, false)
        return ViewHolder(root)
    }


    class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The title view is looked up once per holder, so binds that reuse this holder skip the
         * view lookup.
         */
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private var mActivityFeeTitle: ActivityFeeDividerTitle? = null
        fun bindData(item: ActivityFeeDividerTitle) {
            mActivityFeeTitle = item
        }
    }
}
