/*
 * Binds ProductResponse items into item_connect_product cards. Each card loads the pics image
 * through Glide with rounded corners, sets the name, and picks a blue or grey background from
 * isChecked. Selection is stored on each item, so a change to isChecked shows only after that item
 * is rebound.
 */
package com.tornerex.brileren.ui.personal.connect

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.android.ddat.device.api.response.ProductResponse
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R
import com.quarotra.highlightpro.util.getDp

class ProductAdapter : BaseQuickAdapter<ProductResponse, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ProductResponse?) {
        if (item != null) {
            item.pics?.let {
                // The corner radius is 20 passed through getDp. When pics is null no load starts,
                // so a recycled ImageView keeps its earlier image.
                Glide.with(context).load(it).apply(RequestOptions.bitmapTransform(RoundedCorners(20.getDp())))
                    .into(holder.getView<ImageView>(R.id.iv_product))
            }
        }
        if (item != null) {
            item.name?.let { holder.setText(R.id.tv_device_name, it) }
        }
        if (item != null) {
            // Blue marks a checked product and grey every other product.
            if (item.isChecked) {
                holder.setBackgroundResource(R.id.cl_bg, R.drawable.shape_bg_produce_blue)
            } else {
                holder.setBackgroundResource(R.id.cl_bg, R.drawable.shape_bg_produce_gray)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_connect_product, parent)
    }
}
