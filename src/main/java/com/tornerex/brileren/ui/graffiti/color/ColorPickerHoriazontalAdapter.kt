/*
 * Binds one swatch per saved color for the horizontal row in the color picker screen. An entry
 * whose color is -123456 is the add placeholder: it shows only the add icon on a transparent
 * swatch. Every other entry paints its color and shows a white backdrop, a check mark or a delete
 * icon according to its color, isCheck and isEdit.
 */
package com.tornerex.brileren.ui.graffiti.color

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.ColorEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class ColorPickerHoriazontalAdapter :
    BaseQuickAdapter<ColorEntity, QuickViewHolder>() {
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ColorEntity?) {
        // Cast to ImageView below, so v_color in the item layout must be an ImageView.
        val view = holder.getView<View>(R.id.v_color)
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (item != null) {
            val color = item.color
            // -123456 marks the "add" placeholder entry
            if (Integer.valueOf(color).equals(-123456)) {
                holder.setVisible(R.id.iv_add, true)
                holder.setVisible(R.id.v_color_white_bg, false)
                // The placeholder hides the check mark and delete icon whatever its isCheck and
                // isEdit say.
                holder.setVisible(R.id.v_checked, false)
                holder.setVisible(R.id.iv_delete, false)
                (view as ImageView).setBackgroundColor(Color.TRANSPARENT)
            } else {
                (view as ImageView).setBackgroundColor(color)
                // This is an exact match against the resolved R.color.white, so a white with a
                // different alpha does not get the backdrop.
                if (color == context.resources.getColor(R.color.white)) {
                    holder.setVisible(R.id.v_color_white_bg, true)
                } else {
                    holder.setVisible(R.id.v_color_white_bg, false)
                }
                if (item.isCheck) {
                    holder.setVisible(R.id.v_checked, true)
                } else {
                    holder.setVisible(R.id.v_checked, false)
                }
                if (item.isEdit) {
                    holder.setVisible(R.id.iv_delete, true)
                } else {
                    holder.setVisible(R.id.iv_delete, false)
                }
                holder.setVisible(R.id.iv_add, false)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // Every row uses one layout, and viewType is ignored.
        return QuickViewHolder(R.layout.item_color_picker_horizontal, parent)
    }
}
