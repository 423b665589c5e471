/*
 * Shows ColorEntity color swatches in item_color_horizontal rows, filling each swatch with the
 * entity's color. It works like GraffitiColorAdapter but has a single check view that follows
 * isCheck. This adapter never writes isCheck, so a selection change shows only after the caller
 * updates the items and rebinds the rows.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.tornerex.brileren.data.bean.ColorEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class GraffitiColorHorizontalAdapter: BaseQuickAdapter<ColorEntity, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ColorEntity?) {
        val ivColor = holder.getView<ImageView>(R.id.v_color)
        item?.let {
            val color = item.color
            ivColor.setBackgroundColor(color)
            // Only an exact int match with the resolved white resource shows the white background
            // view; any other value hides it.
            if (color == context.resources.getColor(R.color.white)){
                holder.setVisible(R.id.v_color_white_bg, true)
            } else {
                holder.setVisible(R.id.v_color_white_bg, false)
            }
            // Visibility is set in both cases so that a reused row does not keep a stale check
            // mark.
            if (item.isCheck) {
                holder.setVisible(R.id.v_checked, true)
            } else {
                holder.setVisible(R.id.v_checked, false)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_color_horizontal, parent)
    }
}
