/*
 * Binds the expand or collapse row of a fee card list. Each holder keeps the item from its latest
 * bind. When the row is tapped, the holder passes that item and its absolute adapter position to
 * the listener given to the binder. onBindViewHolder draws the arrow and label from item.isExpand,
 * and the binder itself never changes that flag.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeCardMore
import com.drakeet.multitype.ItemViewBinder

class ActivityFeeCardMoreViewBinder(val listener: IActivityFeeCardMoreListener) : ItemViewBinder<ActivityFeeCardMore, ActivityFeeCardMoreViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fee_card_more, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeCardMore) {
        holder.bindData(item)
        // An expanded item gets the up icon and the collapse label, and a collapsed one gets the
        // down icon and the more label. The icon goes in the end slot, which follows layout
        // direction, at its intrinsic size.
        val icon = if (item.isExpand) com.android.ddat.library.ui.R.drawable.ui_icon_up_dark_12 else com.android.ddat.library.ui.R.drawable.ui_icon_down_dark_12
        holder.tvItemMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
        holder.tvItemMore.text = if (item.isExpand) "点击收起" else "查看更多"
    }

    /**
     * Receives the item and the adapter position of a tapped more row.
     */
    interface IActivityFeeCardMoreListener {
        fun onClickMoreItem(item: ActivityFeeCardMore, index: Int)
    }

    class ViewHolder(itemView: View, listener: IActivityFeeCardMoreListener) : RecyclerView.ViewHolder(itemView) {
        val tvItemMore: TextView = itemView.findViewById(R.id.tvItemMore)
        private lateinit var mActivityFeeTitle: ActivityFeeCardMore

        /**
         * The click listener is set once per holder but reads mActivityFeeTitle at click time, so
         * it reports the item from the latest bind. It relies on bindData having run before any
         * click.
         */
        init {
            itemView.setOnClickListener {
                listener.onClickMoreItem(mActivityFeeTitle, absoluteAdapterPosition)
            }
        }

        fun bindData(item: ActivityFeeCardMore) {
            mActivityFeeTitle = item
        }
    }

}
