/*
 * Binds each `PageGoodsResponse` to an `item_shop_goods` cell. It sets the name, `integral` and
 * `payNum` as text and loads one centre-cropped image from `pics`. Items are created from the
 * fixed layout with a single view type.
 */
package com.tornerex.brileren.ui.shop.goods

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.response.PageGoodsResponse
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class ShopGoodsAdapter : BaseQuickAdapter<PageGoodsResponse, QuickViewHolder>() {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: PageGoodsResponse?
    ) {
        // A null item leaves the recycled cell's earlier content in place.
        if (null != item) {
            holder.setText(R.id.tv_title, "${item.goodsName}")
                .setText(R.id.tv_score, "${item.integral}")
                .setText(R.id.tv_count, "${item.payNum}")
            // `pics` can hold comma-separated URLs; only the first is shown, e.g. "a.jpg,b.jpg"
            // loads "a.jpg".
            if (item.pics.contains(",")){
                Glide.with(context).load(item.pics.split(",")[0]).centerCrop().into(holder.getView<ImageView>(R.id.iv_preview))
            }else{
                Glide.with(context).load(item.pics).centerCrop().into(holder.getView<ImageView>(R.id.iv_preview))
            }

        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_shop_goods, parent)
    }
}
