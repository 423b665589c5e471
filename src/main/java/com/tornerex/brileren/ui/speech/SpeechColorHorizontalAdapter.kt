/*
 * Binds each ColorEntity into a horizontal swatch cell: the swatch is filled with the item's
 * color, and two overlay views are toggled from its color and check state.
 */
package com.tornerex.brileren.ui.speech

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.tornerex.brileren.data.bean.ColorEntity
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class SpeechColorHorizontalAdapter : BaseQuickAdapter<ColorEntity, QuickViewHolder>() {


    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ColorEntity?) {
        val v_color = holder.getView<ImageView>(R.id.v_color)
        // A null item leaves the recycled views untouched, so they keep whatever the previous
        // binding set.
        if (item != null) {
            val color: Int = item.color
            v_color.setBackgroundColor(color)
            // The white backing view shows only when the color equals the R.color.white resource
            // value exactly; any other shade hides it.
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
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_speech_color_horizontal, parent)
    }

}
