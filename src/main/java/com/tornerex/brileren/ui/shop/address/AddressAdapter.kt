/*
 * Binds each AddressResponse to item_address, showing consignee, phone, area joined with address,
 * and a default label; every view type uses the same layout.
 */
package com.tornerex.brileren.ui.shop.address

import android.content.Context
import android.view.ViewGroup
import com.brileren.social.R
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.tornerex.brileren.data.bean.response.AddressResponse

/**
 * 收货地址列表；isDefault 为 2 的是默认地址。
 */
class AddressAdapter : BaseQuickAdapter<AddressResponse, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: AddressResponse?) {
        item ?: return
        holder.setText(R.id.tv_name, item.consignee)
        holder.setText(R.id.tv_phone, item.phone)
        // Joined with no separator, so area 广东省深圳市 and address 科技路1号 show as 广东省深圳市科技路1号.
        holder.setText(R.id.tv_address, item.area + item.address)
        // setVisible hides with INVISIBLE, so the label keeps its space in the row.
        holder.setVisible(R.id.tv_default, item.isDefault == 2)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_address, parent)
    }
}
