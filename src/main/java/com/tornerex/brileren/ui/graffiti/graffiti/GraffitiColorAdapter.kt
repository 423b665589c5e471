/*
 * Shows a list of ColorEntity color swatches in item_color rows, filling each swatch with the
 * entity's color. Each row's look comes only from its item's color and isCheck fields. This
 * adapter never changes isCheck, so a new selection appears only after the caller updates the
 * items and the rows are bound again.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.tornerex.brileren.data.bean.ColorEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class GraffitiColorAdapter: BaseQuickAdapter<ColorEntity, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ColorEntity?) {
        val ivColor = holder.getView<ImageView>(R.id.v_color)
        // A null item binds nothing, so the views keep whatever state they last had.
        item?.let {
            val color = item.color
            ivColor.setBackgroundColor(color)
            // This is an exact int match against the resolved white resource, so a near-white
            // value such as 0xFFFEFEFE does not show the white background view.
            if (color == context.resources.getColor(R.color.white)){
                holder.setVisible(R.id.v_color_white_bg, true)
            } else {
                holder.setVisible(R.id.v_color_white_bg, false)
            }
            // Both branches set visibility explicitly so that a reused row does not keep an
            // earlier check mark; the two check views are always toggled together.
            if (item.isCheck) {
                holder.setVisible(R.id.v_checked, true)
                holder.setVisible(R.id.v_checked2, true)
            } else {
                holder.setVisible(R.id.v_checked, false)
                holder.setVisible(R.id.v_checked2, false)
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        return QuickViewHolder(R.layout.item_color, parent)
    }
}
