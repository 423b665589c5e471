/*
 * Binds Record items to item_device rows, showing the device name and a divider line above every
 * row except the first.
 */
package com.tornerex.brileren.ui.personal.device

import android.content.Context
import android.view.ViewGroup

import com.tornerex.brileren.data.bean.response.Record
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class DeviceAdapter : BaseQuickAdapter<Record, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_device, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Record?) {
        // Rows are recycled, so both branches must set the divider; otherwise a reused first-row
        // view would keep it hidden.
        if (position == 0) {
            holder.setGone(R.id.v_line,true)

        } else {
            holder.setVisible(R.id.v_line,true)
        }
        item?.apply {
            // toString() turns a null deviceName into the text "null".
            holder.setText(R.id.tv_name, deviceName.toString())

        }
    }
}
