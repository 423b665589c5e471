/*
 * Renders one selectable report-reason row in a MultiType list and keeps the choice down to a
 * single reason. onBindViewHolder stores the entity in the holder and draws the title, tip and
 * radio icon from its isCheck flag. A row click goes through handleItemClick. That method flips
 * the flag, clears the previously checked reason, refreshes both rows and then tells the listener.
 * The selection state lives only in the entities held by the adapter's items, so each rebind draws
 * the row from those flags.
 */
package com.android.ddat.task.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.library.ui.R.drawable
import com.android.ddat.task.R
import com.android.ddat.task.entity.DeviceReportReasonEntity
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class DeviceReportCategoryItemViewBinder(val listener: IDeviceReportCategoryItemClickListener) :
        ItemViewBinder<DeviceReportReasonEntity, DeviceReportCategoryItemViewBinder.ViewHolder>() {

    interface IDeviceReportCategoryItemClickListener {
        fun onDeviceReportCategoryItemClick(item: DeviceReportReasonEntity)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DeviceReportReasonEntity) {
        // This must run before any click, because handleItemClick reads the lateinit item stored
        // here.
        holder.bindData(item)
        holder.tvReportDeviceCategoryReason.text = item.title
        holder.tvReportDeviceCategoryTips.text = item.reason
        // The tip shows only for a checked reason with non-empty text. For example, isCheck = true
        // with reason "" stays GONE, and so does any unchecked row.
        holder.tvReportDeviceCategoryTips.visibility = if (!item.isCheck || item.reason.isEmpty()) View.GONE else View.VISIBLE
        val checkIconRes = if (item.isCheck) drawable.ui_icon_radio_check else drawable.ui_icon_radio_unchecked
        holder.ivReportDeviceCategoryReasonSelect.setImageResource(checkIconRes)

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.task_item_report_category_reason, parent, false)
        // Passes the binder's adapter so the click handler can reach sibling items and notify
        // their positions.
        return ViewHolder(root, adapter,listener)
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter, listener: IDeviceReportCategoryItemClickListener) : RecyclerView.ViewHolder(itemView) {

        val tvReportDeviceCategoryReason: TextView = itemView.findViewById(R.id.tvReportDeviceCategoryReason)
        val ivReportDeviceCategoryReasonSelect: ImageView = itemView.findViewById(R.id.ivReportDeviceCategoryReasonSelect)
        val tvReportDeviceCategoryTips: TextView = itemView.findViewById(R.id.tvReportDeviceCategoryTips)

        init {
            itemView.setOnClickListener { view -> handleItemClick(this, adapter, listener, view) }
        }

        private lateinit var mDeviceReportCategoryItem: DeviceReportReasonEntity
        fun bindData(item: DeviceReportReasonEntity) {
            mDeviceReportCategoryItem = item
        }

        companion object {
            @JvmStatic
            fun handleItemClick(
                viewHolder: ViewHolder,
                adapter: MultiTypeAdapter,
                listener: IDeviceReportCategoryItemClickListener,
                view: View
            ) {
                val currentItem = viewHolder.mDeviceReportCategoryItem
                // This toggles, so tapping the reason that is already checked unchecks it and
                // leaves nothing selected.
                val newCheck = !currentItem.isCheck
                // Uncheck the previously selected reason so only one stays selected
                val oldSelectPos = adapter.items.indexOfFirst { it is DeviceReportReasonEntity && it.isCheck && it != currentItem }
                if (oldSelectPos != -1) {
                    (adapter.items[oldSelectPos] as DeviceReportReasonEntity).isCheck = false
                    adapter.notifyItemChanged(oldSelectPos)
                }
                currentItem.isCheck = newCheck
                adapter.notifyItemChanged(viewHolder.absoluteAdapterPosition)
                // The listener is called after both flags have changed, so it sees the new
                // selection.
                listener.onDeviceReportCategoryItemClick(currentItem)
            }
        }
    }
}
