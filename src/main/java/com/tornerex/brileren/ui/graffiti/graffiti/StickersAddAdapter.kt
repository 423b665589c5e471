/*
 * Binds StickersResponse items into a grid. Glide loads each sticker's pic URL into the row image,
 * and a yellow stroked background marks the checked sticker. Each item is styled independently, so
 * the adapter shows whichever items carry isCheck.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class StickersAddAdapter :
    BaseQuickAdapter<StickersResponse, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: StickersResponse?) {
        val ivStickers=holder.getView<ImageView>(R.id.iv_stickers)
        Glide.with(ivStickers).load(item?.pic).into(ivStickers)
        // A null item counts as unchecked. Both branches set the background so recycled cells
        // never keep a stale highlight.
        if(item?.isCheck==true){
            holder.setBackgroundResource(R.id.cl_parent,R.drawable.shape_bg_round_gray_stroke_yellow_4dp)
        }else{
            holder.setBackgroundResource(R.id.cl_parent,R.drawable.shape_bg_round_gray4dp)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {

        // Every view type inflates the same sticker layout.
        return QuickViewHolder(R.layout.item_stickers,parent)
    }
}
