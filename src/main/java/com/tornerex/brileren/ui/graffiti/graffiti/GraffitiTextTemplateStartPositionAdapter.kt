/*
 * Binds GraffitiAnimationEntity frames into numbered rows. Each row shows a checkmark on the
 * start-position frame and a pixel preview of the merged frame. Both the checkmark and the preview
 * are set on every bind, so recycled rows are fully refreshed.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.widgets.pixelgraffiti.PreviewPixelGraffitiView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class GraffitiTextTemplateStartPositionAdapter :
    BaseQuickAdapter<GraffitiAnimationEntity, QuickViewHolder>() {
    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: GraffitiAnimationEntity?
    ) {
        val preview: PreviewPixelGraffitiView =
            holder.getView<PreviewPixelGraffitiView>(R.id.preview)
        // Row numbers are one-based, so position 2 shows "3".
        holder.setText(R.id.position, "${position + 1}")
        // For a null item, only the number is updated.
        item?.let {
            if (it.isStartPosition) {
                holder.setVisible(R.id.checked, true)
            } else {
                // Other frames use gone, so the checkmark takes no layout space.
                holder.setGone(R.id.checked, true)
            }
            // The preview grid is resized to the entity's width and height before the merged image
            // is loaded.
            preview.previewChangeArraySize(it.width, it.height)
            preview.setPreviewWithCompactCanvas(it.mergePreview())
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup,
        viewType: Int,
    ): QuickViewHolder =
        QuickViewHolder(R.layout.item_graffiti_text_template_start_position, parent)
}
