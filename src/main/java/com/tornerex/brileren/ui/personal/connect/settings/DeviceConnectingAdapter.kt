/*
 * Binds each DeviceEntity into an item_device_connecting row with one label in tv_device. The
 * label is ble_name when it has text, or else N and ID formatted as N{ID}. A null item binds
 * nothing.
 */
package com.tornerex.brileren.ui.personal.connect.settings

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup

import tornerex.brileren.data.bean.database.DeviceEntity

import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class DeviceConnectingAdapter : BaseQuickAdapter<DeviceEntity, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DeviceEntity?) {
        item?.let {
            // isEmpty treats null and empty alike. The nested let only narrows ble_name to a
            // non-null value for setText.
            if (!TextUtils.isEmpty(item.ble_name)) {
                item.ble_name?.let { name -> holder.setText(R.id.tv_device, name) }
            } else {
                holder.setText(R.id.tv_device, "${item.N}{${item.ID}}")
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_device_connecting, parent)
    }
}
