/*
 * Binds image layers into a RecyclerView list through MultiType, drawing each layer's pixel
 * preview and marking the checked layer and any hidden layers. onBindViewHolder stores the bean in
 * the holder first, then sets the selection frame, the two hidden-layer overlays and the preview.
 * Clicks and long presses are wired once in the holder and report the last bound bean and its
 * adapter position to IGraffitiPreviewItemClickListener.
 */
package com.tornerex.brileren.ui.graffiti.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.tornerex.brileren.data.bean.GraffitiPreviewBean
import com.tornerex.brileren.widgets.pixelgraffiti.PreviewPixelGraffitiView
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class GraffitiPreviewBeanViewBinder(
    val listener: IGraffitiPreviewItemClickListener
) : ItemViewBinder<GraffitiPreviewBean, GraffitiPreviewBeanViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_layer_preview, parent, false), listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GraffitiPreviewBean) {
        // This comes first so that the holder's click handlers report this bean.
        holder.bindData(item)
        // GONE is used rather than hiding in place, so an unchecked item's frame takes no layout
        // space.
        holder.groupOutside.visibility = if (item.isCheck) View.VISIBLE else View.GONE
        // Both overlay images are shown together only when the layer is not visible.
        if (item.isVisiable) {
            holder.ivVisiableOff.hide()
            holder.ivVisiableOffBg.hide()
        } else {
            holder.ivVisiableOff.show()
            holder.ivVisiableOffBg.show()
        }
        // The array size is set from the bean's dimensions on every bind, before the layer is
        // drawn or cleared. A null layer clears the preview, so a reused holder shows nothing from
        // its previous bean.
        holder.graffitiViewPreview.previewChangeArraySize(item.width, item.height)
        val layer = item.layer
        if (layer != null) {

            holder.graffitiViewPreview.setPreviewWithCompactCanvas(
                layer
            )
        } else {
            holder.graffitiViewPreview.clearPreviewMap()
        }

    }


    class ViewHolder(itemView: View, listener: IGraffitiPreviewItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val graffitiViewPreview = itemView.findViewById<PreviewPixelGraffitiView>(R.id.graffiti_view_preview)

        val groupOutside = itemView.findViewById<ImageView>(R.id.group_outside)

        val ivVisiableOff = itemView.findViewById<ImageView>(R.id.iv_visiable_off)

        val ivVisiableOffBg = itemView.findViewById<ImageView>(R.id.iv_visiable_off_bg)

        /**
         * bindData sets this field. A click on a holder that was never bound would throw, because
         * the lateinit field would still be uninitialized.
         */
        private lateinit var mGraffitiPreviewBean:
                GraffitiPreviewBean

        init {
            itemView.setOnClickListener {
                listener.onGraffitiPreviewLayerClick(
                    mGraffitiPreviewBean,
                    absoluteAdapterPosition
                )
            }
            itemView.setOnLongClickListener {
                listener.onGraffitiPreviewLayerLongClick(
                    mGraffitiPreviewBean,
                    absoluteAdapterPosition
                )
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }

        fun bindData(graffitiPreviewBean: GraffitiPreviewBean) {
            mGraffitiPreviewBean = graffitiPreviewBean
        }

    }

    interface IGraffitiPreviewItemClickListener {
        fun onGraffitiPreviewLayerClick(
            graffitiPreviewBean: GraffitiPreviewBean,
            absoluteAdapterPosition: Int
        )
        fun onGraffitiPreviewLayerLongClick(
            graffitiPreviewBean: GraffitiPreviewBean,
            absoluteAdapterPosition: Int
        )
    }
}
