/*
 * Shows each graffiti animation entity as a numbered preview cell. The entity's flags toggle a
 * start-position check, a marker for the cell being selected, and a dimmed alpha. Each bind
 * resizes the preview view to the entity's width and height and then draws the canvas returned by
 * mergePreview(). A null item gets only its number.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.content.Context
import android.view.ViewGroup
import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.widgets.pixelgraffiti.PreviewPixelGraffitiView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class StickersStartPositionAdapter : BaseQuickAdapter<GraffitiAnimationEntity, QuickViewHolder>() {

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: GraffitiAnimationEntity?) {
        // Numbers are shown 1-based, so position 0 displays "1".
        holder.setText(R.id.position, (position + 1).toString())
        val pixelGraffitiView = holder.getView<PreviewPixelGraffitiView>(R.id.preview)
        item?.apply {
            if (isStartPosition) {
                holder.setVisible(R.id.checked, true)
            } else {
                // setGone removes the marker from layout rather than leaving an empty gap.
                holder.setGone(R.id.checked, true)
            }
            if (isSelectingPosition) {
                holder.setVisible(R.id.iv_isselecting, true)
            } else {
                holder.setGone(R.id.iv_isselecting, true)
            }

            if (isGray) {
                // At 0.4 alpha the preview is drawn at 40% opacity to mark the cell as grayed out.
                pixelGraffitiView.alpha = 0.4f
                pixelGraffitiView.invalidate()
            } else {
                pixelGraffitiView.alpha = 1f
                pixelGraffitiView.invalidate()
            }

            pixelGraffitiView.previewChangeArraySize(width, height)
            pixelGraffitiView.setPreviewWithCompactCanvas(mergePreview())
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_stickers_start_position, parent)
    }
}
