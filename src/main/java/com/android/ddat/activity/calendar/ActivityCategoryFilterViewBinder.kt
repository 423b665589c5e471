/*
 * Renders category filter chips in a MultiType list and reports taps through a listener.
 * onCreateViewHolder passes the listener to each ViewHolder, whose click handler is set once when
 * the holder is created. onBindViewHolder then stores the current item in the holder and styles
 * the chip by isCheck. A recycled view therefore reports whichever entity was last bound to it.
 */
package com.android.ddat.activity.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.drakeet.multitype.ItemViewBinder

class ActivityCategoryFilterViewBinder(val listener: IActivityCategoryClickListener) : ItemViewBinder<ActivityCategoryEntity, ActivityCategoryFilterViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityCategoryEntity) {
        // This must run on every bind. The click handler reads activityCategory when the tap
        // happens, and that lateinit field has to be set before the chip can be clicked.
        holder.bindData(item)
        holder.tvFilterCategory.text = item.itemName.toString()
        // Both branches set the text color and the background, so a recycled chip never keeps the
        // checked styling of a previous item.
        if (item.isCheck) {
            holder.tvFilterCategory.setBackgroundResource(R.drawable.activity_shape_r8_eb4e45_stroke_14eb4e45)
            holder.tvFilterCategory.setTextColor(ContextCompat.getColor(holder.itemView.context, com.android.ddat.library.ui.R.color.c_EB4E45))
        }else{
            holder.tvFilterCategory.setTextColor(ContextCompat.getColor(holder.itemView.context, com.android.ddat.library.ui.R.color.c_1a1a1a))
            holder.tvFilterCategory.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r8_f7f7f7)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.activity_item_category_filter, parent, false), listener)
    }


    interface IActivityCategoryClickListener {
        fun onClickActivityCategory(distanceDataEntity: ActivityCategoryEntity)
    }

    class ViewHolder(itemView: View, listener: IActivityCategoryClickListener) : RecyclerView.ViewHolder(itemView) {

        private lateinit var activityCategory: ActivityCategoryEntity

        val tvFilterCategory: TextView = itemView.findViewById(R.id.tvFilterCategory)

        init {
            // The listener is attached once per holder rather than once per bind, and it reads the
            // stored entity only at click time.
            tvFilterCategory.setOnClickListener {
                listener.onClickActivityCategory(activityCategory)
            }
        }

        fun bindData(item: ActivityCategoryEntity) {
            this.activityCategory = item
        }
    }
}
