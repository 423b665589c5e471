/*
 * Binds a list of MyDevice items to item_connect rows, each showing a name, a bracketed rssi, a
 * divider line and a status label. The name comes from item.name or, failing that, from the device
 * address. The status text and colour come from item.status. BaseQuickAdapter calls
 * onCreateViewHolder to inflate each row and onBindViewHolder to fill it.
 */
package com.tornerex.brileren.ui.personal.connect

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class ConnectAdapter : BaseQuickAdapter<MyDevice, QuickViewHolder>() {
    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: MyDevice?) {
        // A named item shows its rssi in brackets, so "-60" becomes "[-60]". A null item or a
        // blank name takes the else branch, where the rssi is always cleared.
        if (item != null && !TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name, item.name!!)
            if (!TextUtils.isEmpty(item.rssi)) {
                holder.setText(R.id.tv_rssi, "[" + item.rssi + "]")
            } else {
                holder.setText(R.id.tv_rssi, "")
            }
        } else {
            holder.setText(R.id.tv_rssi, "")
            // When there is neither a name nor a device address, tv_name is not written in this
            // bind.
            if (item?.device != null && !TextUtils.isEmpty(item.device!!.address)) {
                holder.setText(R.id.tv_name, item.device!!.address)
            }
        }
        // Only the first row has its divider line set to gone; every other row shows it.
        if (position == 0) {
            holder.setGone(R.id.v_line, true)
        } else {
            holder.setVisible(R.id.v_line, true)
        }
        // Statuses 0 to 3 all use black text. Only 4 (connected) turns the status green. Any other
        // value, or a null item, leaves the status views untouched in this bind.
        when (item?.status) {
            0 -> {
                holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                holder.setText(R.id.tv_status, R.string.connect)
                holder.setTextColorRes(R.id.tv_status, R.color.text_black)
            }

            1 -> {
                holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                holder.setText(R.id.tv_status, R.string.connecting)
                holder.setTextColorRes(R.id.tv_status, R.color.text_black)
            }

            2 -> {
                holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                holder.setText(R.id.tv_status, R.string.waiting)
                holder.setTextColorRes(R.id.tv_status, R.color.text_black)
            }

            3 -> {
                holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                holder.setText(R.id.tv_status, R.string.disconnecting)
                holder.setTextColorRes(R.id.tv_status, R.color.text_black)
            }

            4 -> {
                holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                holder.setText(R.id.tv_status, R.string.connected)
                holder.setTextColorRes(R.id.tv_status, R.color.text_green_connected)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_connect, parent)
    }

}
