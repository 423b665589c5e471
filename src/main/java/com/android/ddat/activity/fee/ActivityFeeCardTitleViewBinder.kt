/*
 * Binds the title row of a fee card. The holder looks up its left and right TextViews once when it
 * is created. Each bind writes item.left and item.right into them, so a recycled row shows only
 * the latest item's text.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeCardTitle
import com.drakeet.multitype.ItemViewBinder

class ActivityFeeCardTitleViewBinder : ItemViewBinder<ActivityFeeCardTitle, ActivityFeeCardTitleViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fee_detail_card_title, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeCardTitle) {
        holder.bindData(item)

        holder.tvLeft.text = item.left
        holder.tvRight.text = item.right
    }

    /**
     * Views are found once in init and kept as fields, so later binds do not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLeft: TextView
        val tvRight: TextView
        private var mActivityFeeCardTitle: ActivityFeeCardTitle? = null

        init {
            tvLeft = itemView.findViewById(R.id.tvLeft)
            tvRight = itemView.findViewById(R.id.tvRight)
        }

        fun bindData(item: ActivityFeeCardTitle) {
            this.mActivityFeeCardTitle = item
        }

    }
}
