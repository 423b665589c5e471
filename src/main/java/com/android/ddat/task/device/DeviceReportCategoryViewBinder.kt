/*
 * Binds a category header row in the report-reason list and shows only the category's title. It is
 * registered next to the reason binder, so headers and reasons can share one adapter and item
 * list.
 */
package com.android.ddat.task.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.R
import com.android.ddat.task.entity.DeviceReportCategory
import com.drakeet.multitype.ItemViewBinder

class DeviceReportCategoryViewBinder : ItemViewBinder<DeviceReportCategory, DeviceReportCategoryViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: DeviceReportCategory) {
        holder.bindData(item)
        holder.tvReportDeviceCategoryTitle.text = item.title
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.task_item_report_category, parent, false)
        return ViewHolder(root)
    }

    /**
     * The holder sets no click listener, so header rows take no part in reason selection. bindData
     * only keeps the bound category on the holder.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvReportDeviceCategoryTitle: TextView = itemView.findViewById(R.id.tvReportDeviceCategoryTitle)

        private lateinit var mDeviceReportCategory: DeviceReportCategory
        fun bindData(item: DeviceReportCategory) {
            mDeviceReportCategory = item
        }
    }
}
