/*
 * Binds each OrderPageResponse to an item_order_list row. The text fields are filled from the
 * item, the first product image is loaded with Glide, and an action button changes with the order
 * status.
 */
package com.tornerex.brileren.ui.shop.order.list

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.OrderPageResponse
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class OrderListAdapter : BaseQuickAdapter<OrderPageResponse, QuickViewHolder>() {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: OrderPageResponse?
    ) {
        item?.let {
            // String templates render a null field as the text "null", so any nullable field that
            // is null shows literally.
            holder
                .setText(R.id.tv_time, "${TimeUtil.dateToDateByDefaultTimeZone(it.createTime)}")
                .setText(R.id.tv_status, "${it.statusDescription}")
                .setText(R.id.tv_name, "${it.goodsName}")
                .setText(R.id.tv_score_single, "${it.costIntegral}")
                .setText(R.id.tv_size_title, "${context.resources.getString(R.string.parameter)}：${it.goodsSize}")
                .setText(R.id.tv_size, "x${it.qty}")
                .setText(R.id.tv_content,"${it.isCanReturn}")
            // pics can hold a comma-separated list, and only the first entry is loaded, e.g.
            // "a.jpg,b.jpg" loads a.jpg; without a comma the whole string is used.
            if (it.pics.contains(",")) Glide
                .with(context)
                .load(it.pics.split(",")[0])
                .into(holder.getView<ImageView>(R.id.iv_picture))
            else Glide
                .with(context)
                .load(it.pics)
                .into(holder.getView<ImageView>(R.id.iv_picture))
            // Status 1 shows the button as modify address and 4 as customer service; 2, 3 and any
            // other value hide it. Every branch sets visibility, so a recycled row never keeps a
            // previous item's button state.
            when (it.status) {
                1 -> holder
                    .setVisible(R.id.tv_change_address, true)
                    .setText(R.id.tv_change_address, R.string.modify_address)
                2 -> holder.setGone(R.id.tv_change_address, true)
                3 -> holder.setGone(R.id.tv_change_address, true)
                4 -> holder.setVisible(R.id.tv_change_address, true)
                    .setText(R.id.tv_change_address, R.string.customer_service)
                else -> holder.setGone(R.id.tv_change_address, true)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        // context and viewType are ignored; every row inflates the same layout.
        return QuickViewHolder(R.layout.item_order_list, parent)
    }

}
