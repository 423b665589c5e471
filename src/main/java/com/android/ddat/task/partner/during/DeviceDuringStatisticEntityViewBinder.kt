/*
 * Draws one usage-duration statistic per RecyclerView row as a single line. The line is built from
 * the entity's formatted use time and its accumulated hours. The holder looks up its views once
 * and keeps a reference to the last entity bound to it.
 */
package com.android.ddat.task.partner.during

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.task.R
import com.android.ddat.task.entity.DeviceDuringStatisticEntity
import com.drakeet.multitype.ItemViewBinder

class DeviceDuringStatisticEntityViewBinder :
    ItemViewBinder<DeviceDuringStatisticEntity, DeviceDuringStatisticEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DeviceDuringStatisticEntity) {
        holder.bindData(item)
        // Both parts come from the entity's own format methods, joined by a full-width colon, with
        // 累计 placed before the hour total.
        holder.tvItemOrderCreateTime.text = "${item.formatUseTime()}：累计${item.formatToHour()}"
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_device_during_statistic, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This stays null until the first bind, and each later bind replaces it.
         */
        private var mRentOrderEntity: DeviceDuringStatisticEntity? = null

        val tvItemOrderCreateTime: TextView = itemView.findViewById(R.id.tvItemOrderCreateTime)
        val divideLine1: View = itemView.findViewById(R.id.divideLine1)
        fun bindData(item: DeviceDuringStatisticEntity) {
            mRentOrderEntity = item
        }
    }
}
