/*
 * Binds GraffitiTemplatePreviewBean items into numbered rows. Each row shows the text, an eye
 * icon, and a frame. Hidden items get grey text and the closed-eye icon. The checked item gets a
 * yellow stroked background.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup
import com.tornerex.brileren.data.bean.GraffitiTemplatePreviewBean
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class GraffitiTextTemplateSelectorAdapter :
    BaseQuickAdapter<GraffitiTemplatePreviewBean, QuickViewHolder>() {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: GraffitiTemplatePreviewBean?
    ) {
        // Displayed numbers start at 1, so position 0 shows "1".
        holder.setText(R.id.tv_number, "${position + 1}")
        // If the item or its text is null, toString on the null value yields the literal text
        // "null".
        holder.setText(R.id.tv_text, item?.text.toString())
        // A null item takes the visible branch, with black text and the open-eye icon.
        if (item?.isHidden == true) {
            holder.setTextColorRes(R.id.tv_text, R.color.text_gray_light)
            holder.setImageResource(R.id.iv_visiable, R.mipmap.ic_template_text_invisiable)
        } else {
            holder.setImageResource(R.id.iv_visiable, R.mipmap.ic_template_text_visiable)
            holder.setTextColorRes(R.id.tv_text, R.color.text_black)
        }
        // A null item counts as unchecked and gets the plain grey background.
        if (item?.isCheck == true) {
            holder.setBackgroundResource(R.id.cl_bg, R.drawable.shape_bg_round_gray_stroke_yellow_4dp)
        } else {
            holder.setBackgroundResource(R.id.cl_bg, R.drawable.shape_bg_round_gray4dp)
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder = QuickViewHolder(R.layout.item_graffiti_text_template_selector, parent)
}
