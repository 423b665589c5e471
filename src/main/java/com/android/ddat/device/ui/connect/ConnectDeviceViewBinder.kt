/*
 * Binds each MyDevice to a row showing its name or address, its RSSI and a status label, and
 * reports row taps to an IDeviceClickListener. onBindViewHolder stores the item in the holder
 * before setting any text, because the click handler is installed once per holder and reads the
 * holder's current item when tapped. Status 0 to 4 selects the label connect, connecting, waiting,
 * disconnecting or connected, and only connected gets a green text colour.
 */
package com.android.ddat.device.ui.connect

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.device.R
import com.android.ddat.device.entity.MyDevice
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import viewutil.TextColorHelper

class ConnectDeviceViewBinder(val listener: IDeviceClickListener) :
    ItemViewBinder<MyDevice, ConnectDeviceViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MyDevice) {
        // Must run first on every bind, otherwise a recycled holder would report its previous item
        // when tapped.
        holder.bindData(item)
        // With no name, the row shows the address, or an empty string, and the RSSI text is
        // cleared.
        if (!TextUtils.isEmpty(item.name)) {
            holder.tvName.text = item.name
            // The RSSI is wrapped in brackets, so an rssi of -60 shows as [-60].
            holder.tvRssi.text = "[" + item.rssi + "]"
        } else {
            holder.tvName.text = item.device?.address ?: ""
            holder.tvRssi.text = ""
        }
        // Passes false only for the row at adapter position 0, so the first row's line is hidden
        // and every later row shows it.
        holder.vLine.showOrHide(holder.bindingAdapterPosition != 0)
        // A status outside 0 to 4 changes neither the label nor the colours, so the row keeps
        // whatever the recycled view last showed.
        if (item.status == 0) {
            holder.tvName.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.text_black)
            )
            holder.tvStatus.setText(R.string.connect)
            TextColorHelper.applyTextColor(holder.itemView, R.color.text_black, holder.tvStatus)
        } else if (item.status == 1) {
            holder.tvName.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.text_black)
            )
            holder.tvStatus.setText(R.string.connecting)

            TextColorHelper.applyTextColor(holder.itemView, R.color.text_black, holder.tvStatus)
        } else if (item.status == 2) {
            holder.tvName.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.text_black)
            )
            holder.tvStatus.setText(R.string.waiting)
            TextColorHelper.applyTextColor(holder.itemView, R.color.text_black, holder.tvStatus)
        } else if (item.status == 3) {
            holder.tvName.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.text_black)
            )
            holder.tvStatus.setText(R.string.disconnecting)

            TextColorHelper.applyTextColor(holder.itemView, R.color.text_black, holder.tvStatus)
        } else if (item.status == 4) {
            holder.tvName.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.text_black)
            )
            holder.tvStatus.setText(R.string.connected)
            // Unlike the other statuses, the colour here is set directly rather than through
            // TextColorHelper.
            holder.tvStatus.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.text_green_connected,
                )
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.device_item_connect, parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(itemView: View, listener: IDeviceClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        val tvRssi = itemView.findViewById<TextView>(R.id.tv_rssi)
        val tvStatus = itemView.findViewById<TextView>(R.id.tv_status)
        val vLine = itemView.findViewById<View>(R.id.v_line)
        /**
         * Set by bindData and read at click time. A click before the first bind would hit an
         * uninitialised lateinit property.
         */
        lateinit var myDevice: MyDevice

        fun bindData(myDevice: MyDevice) {
            this.myDevice = myDevice
        }

        init {
            //单击
            itemView.setOnClickListener {
                listener.onDeviceClick(myDevice)
            }
        }
    }

    interface IDeviceClickListener {
        fun onDeviceClick(item: MyDevice)
    }
}
