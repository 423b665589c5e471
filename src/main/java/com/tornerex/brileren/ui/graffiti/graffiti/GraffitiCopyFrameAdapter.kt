/*
 * Lists GraffitiAnimationEntity frames in item_layer_copy rows. Each row's label is built from its
 * position, not from the entity's data.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class GraffitiCopyFrameAdapter: BaseQuickAdapter<GraffitiAnimationEntity, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: GraffitiAnimationEntity?) {
        item?.let {
            // The label is the frames1 string, a space, and the 1-based position, so position 0
            // shows "<frames1> 1". After an insert or a removal, labels change only for rows that
            // are bound again.
            holder.setText(R.id.tv_frame, context.resources.getString(R.string.frames1)+" "+(position+1))
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_layer_copy, parent)
    }
}
