/*
 * Renders each activity category as a selectable chip in a MultiType RecyclerView list and reports
 * taps back to the listener. onCreateViewHolder inflates the row and passes the binder's listener
 * to a ViewHolder, which wires its tap handler once. onBindViewHolder then stores the current item
 * in that holder and styles the label from the item's isCheck flag. Selection lives only in the
 * entities, so moving the highlight takes a change to isCheck and a rebind of the affected rows.
 */
package com.android.ddat.activity.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.drakeet.multitype.ItemViewBinder

class ActivityCategoryViewBinder(val listener: IClickListener) :
    ItemViewBinder<ActivityCategoryEntity, ActivityCategoryViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, listener: IClickListener) : RecyclerView.ViewHolder(itemView) {
        val tvCategory: TextView = itemView.findViewById(R.id.tvCategory)
        /**
         * Set on each bind and overwritten when the holder is reused for another row, so a tap
         * reports the item last bound to this holder.
         */
        private lateinit var mActivityCategory: ActivityCategoryEntity

        init {
            itemView.setOnClickListener {
                listener.onActivityCategoryClick(mActivityCategory)
            }
        }

        fun bindData(item: ActivityCategoryEntity) {
            this.mActivityCategory = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityCategoryEntity) {
        holder.bindData(item)
        // One isCheck value picks both the background and the text color: checked chips get the
        // ffd336 drawable with c_333333 text, and unchecked chips get the f5f5f8 drawable with
        // c_999999 text.
        val bgRes = if (item.isCheck) {
            R.drawable.activity_shape_r32_ffd336
        } else {
            R.drawable.activity_shape_r32_f5f5f8
        }
        val textColor = ContextCompat.getColor(
            holder.itemView.context,
            if (item.isCheck) com.android.ddat.library.ui.R.color.c_333333 else com.android.ddat.library.ui.R.color.c_999999
        )
        holder.tvCategory.setTextColor(textColor)
        holder.tvCategory.setBackgroundResource(bgRes)
        holder.tvCategory.text = item.itemName
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_activity_category, parent, false)
        return ViewHolder(root, listener)
    }

    interface IClickListener {
        fun onActivityCategoryClick(activityCategoryEntity: ActivityCategoryEntity)
    }
}
