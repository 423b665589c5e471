/*
 * Binds a fixed header row in the group list, shown wherever an ActivityGroupFullTitle item sits.
 * Its constant text says that the groups listed after it are full.
 */
package com.android.ddat.activity.enroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityGroupFullTitle
import com.drakeet.multitype.ItemViewBinder

/*
@描述:    活动详情分组 己满员提示
 */
class ActivityGroupFullTitleViewBinder :
    ItemViewBinder<ActivityGroupFullTitle, ActivityGroupFullTitleViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: ActivityGroupFullTitle) {
        holder.bindData(item)
        // The text comes from no field of the item, so every header row looks the same.
        holder.tvItemGroupFullTitle.setText("--以下分组已满员--")
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.activity_item_group_title, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItemGroupFullTitle: TextView = itemView.findViewById(R.id.tvItemGroupFullTitle)
        /**
         * Set by bindData on each bind but not read anywhere else in this class.
         */
        private var mActivityGroupFullTitle: ActivityGroupFullTitle? = null
        fun bindData(item: ActivityGroupFullTitle) {
            this.mActivityGroupFullTitle = item
        }

    }
}
