/*
 * Binds stored DeviceEntity rows into item_connect rows, each showing a name and a status label
 * whose colours follow a numeric status code. The name comes from ble_name and falls back to
 * ble_address. Codes 0 to 4 each set a label and colours. Other codes, or a null status, set
 * nothing, so a reused holder keeps whatever it showed before.
 */
package com.tornerex.brileren.ui.personal.connect

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import tornerex.brileren.data.bean.database.DeviceEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class MyDeviceAdapter : BaseQuickAdapter<DeviceEntity, QuickViewHolder>() {
    @SuppressLint("MissingPermission")
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DeviceEntity?) {
        // TextUtils.isEmpty treats a null value as empty, so a null ble_name falls through to the
        // address. If both are empty, tv_name is left unchanged.
        if (item != null) {
            if (!TextUtils.isEmpty(item.ble_name))
                item.ble_name?.let { holder.setText(R.id.tv_name, it) }
            else if (!TextUtils.isEmpty(item.ble_address)) holder.setText(R.id.tv_name, item.ble_address.toString())
        }
        item?.status?.let {
            // Case order does not matter in when. Only code 4 uses orange status text. Codes 2 and
            // 4 use black names, and codes 0, 1 and 3 use grey.
            when (it) {
                0 -> {
                    holder.setTextColorRes(R.id.tv_name, R.color.text_gray)
                    holder.setText(R.id.tv_status, R.string.connect)
                    holder.setTextColorRes(R.id.tv_status, R.color.text_gray)
                }
                1 -> {
                    holder.setTextColorRes(R.id.tv_name, R.color.text_gray)
                    holder.setText(R.id.tv_status, R.string.connecting)
                    holder.setTextColorRes(R.id.tv_status, R.color.text_gray)
                }
                2 -> {
                    holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                    holder.setText(R.id.tv_status, R.string.waiting)
                    holder.setTextColorRes(R.id.tv_status, R.color.text_black)
                }
                4 -> {
                    holder.setTextColorRes(R.id.tv_name, R.color.text_black)
                    holder.setText(R.id.tv_status, R.string.connected)
                    holder.setTextColorRes(R.id.tv_status, R.color.text_orange)
                }
                3 -> {
                    holder.setTextColorRes(R.id.tv_name, R.color.text_gray)
                    holder.setText(R.id.tv_status, R.string.disconnecting)
                    holder.setTextColorRes(R.id.tv_status, R.color.text_gray)
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_connect, parent)
    }
}
