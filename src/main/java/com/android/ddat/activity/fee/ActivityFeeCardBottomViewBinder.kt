/*
 * Binds ActivityFeeCardBottom items in a MultiType list. onCreateViewHolder inflates the
 * card-bottom layout and looks up no views. onBindViewHolder stores the item in the holder and
 * sets the row's horizontal margins from it.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeCardBottom
import com.drakeet.multitype.ItemViewBinder

class ActivityFeeCardBottomViewBinder : ItemViewBinder<ActivityFeeCardBottom, ActivityFeeCardBottomViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeCardBottom) {
        holder.bindData(item)
        // The cast requires the parent to give MarginLayoutParams. Start and end both get
        // item.marginHor, so 16 gives 16 on each side. Reassigning the params makes the view
        // request a new layout.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = item.marginHor
        layoutParams.marginEnd = item.marginHor
        holder.itemView.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_fee_card_bottom, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mActivityFeeCardBottom: ActivityFeeCardBottom? = null

        fun bindData(item: ActivityFeeCardBottom) {
            this.mActivityFeeCardBottom = item
        }
    }

}
