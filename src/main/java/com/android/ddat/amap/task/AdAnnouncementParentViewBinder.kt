/*
 * Shows an AdAnnouncementParent as one row that holds a DeviceTaskAdTopInfoView. The binder hands
 * the parent's list to that view, using an empty list when the list is null. When the row is
 * attached under a StaggeredGridLayoutManager, it is marked full-span so that it stretches across
 * every column.
 */
package com.android.ddat.amap.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.android.ddat.amap.task.entity.AdAnnouncementParent
import com.android.ddat.amap.task.view.DeviceTaskAdTopInfoView
import com.android.ddat.map.amap.R
import com.drakeet.multitype.ItemViewBinder

class AdAnnouncementParentViewBinder
    : ItemViewBinder<AdAnnouncementParent, AdAnnouncementParentViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.task_item_device_task_top_info, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private lateinit var mAdAnnouncementParent: AdAnnouncementParent

        val deviceTaskAdTopInfoView: DeviceTaskAdTopInfoView =
            itemView.findViewById(R.id.deviceTaskAdTopInfoView)

        fun bindData(item: AdAnnouncementParent) {
            mAdAnnouncementParent = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AdAnnouncementParent) {
        holder.bindData(item)
        // A null list becomes emptyList(), so setAdInfoList is always given a non-null list.
        holder.deviceTaskAdTopInfoView.setAdInfoList(item.list ?: emptyList())
    }

    // The layout params checked here are the ones the row has when it is attached to the window.
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutParams = holder.itemView.layoutParams
        // Under any other layout manager the params are of a different type, and the row is left
        // as it is. For example, in a two-column staggered grid this row takes both columns.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }
}
