/*
 * Renders DistanceRangeEntity items as selectable chips in a multitype list and reports taps to a
 * listener supplied by the owner. Each holder installs its click handler once at creation.
 * onBindViewHolder stores the current item in the holder before styling, so a tap reports the item
 * last bound to that row. isCheck picks the red-outlined or grey-filled look.
 */
package com.android.ddat.activity.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.DistanceRangeEntity
import com.drakeet.multitype.ItemViewBinder

class DistanceViewBinder(val listener: IDistanceClickListener) :
    ItemViewBinder<DistanceRangeEntity, DistanceViewBinder.ViewHolder>() {

    public class ViewHolder(itemView: View, listener: IDistanceClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData. The click handler reads it, so the row must be bound before a tap is
         * handled.
         */
        private lateinit var distanceDataEntity: DistanceRangeEntity

        val tvSizeTitle: TextView = itemView.findViewById(R.id.tvFilterDistance)

        /**
         * Attached per holder, not per bind. Recycled rows keep one handler and reach the current
         * item through the field.
         */
        init {
            tvSizeTitle.setOnClickListener {
                listener.onClickDistance(distanceDataEntity)
            }
        }

        fun bindData(item: DistanceRangeEntity) {
            distanceDataEntity = item
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_distance_filter, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DistanceRangeEntity) {
        holder.bindData(item)
        holder.tvSizeTitle.text = item.name.toString()
        // Both branches set background and text colour, so a recycled row never keeps the previous
        // item's checked styling.
        if (item.isCheck) {
            holder.tvSizeTitle.setBackgroundResource(R.drawable.activity_shape_r8_eb4e45_stroke_14eb4e45)
            holder.tvSizeTitle.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    com.android.ddat.library.ui.R.color.c_EB4E45
                )
            )
        } else {
            holder.tvSizeTitle.setBackgroundResource(com.android.ddat.library.ui.R.drawable.ui_shape_r8_f7f7f7)
            holder.tvSizeTitle.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    com.android.ddat.library.ui.R.color.c_1a1a1a
                )
            )
        }
    }

    public interface IDistanceClickListener {
        fun onClickDistance(distanceDataEntity: DistanceRangeEntity)
    }
}
