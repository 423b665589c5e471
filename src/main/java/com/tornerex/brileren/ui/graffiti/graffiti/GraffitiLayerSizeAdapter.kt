/*
 * Shows each GraffitiLayerSizeEntity as a size label in a multitype list and reports taps through
 * ILayerSizeChooseListener. onCreateViewHolder inflates the row and passes the adapter's listener
 * to the holder, which registers a single click handler when it is built. onBindViewHolder then
 * stores the current entity in the holder and styles the label. Because the click handler reads
 * the most recently bound entity, a recycled holder reports its current item's size.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.GraffitiLayerSizeEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class GraffitiLayerSizeAdapter(val listener: ILayerSizeChooseListener) :
    ItemViewBinder<GraffitiLayerSizeEntity, GraffitiLayerSizeAdapter.ViewHolder>() {
    interface ILayerSizeChooseListener {
        fun onLayerSizeChoose(size: String)
    }

    class ViewHolder(itemView: View, listener: ILayerSizeChooseListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvSizeTitle: TextView = itemView.findViewById(R.id.tv_size_title)
        /**
         * Assigned by bindData. A click before the first bind would read an unassigned lateinit
         * property and throw.
         */
        private lateinit var graffitiLayerSizeEntity: GraffitiLayerSizeEntity

        init {
            tvSizeTitle.setOnClickListener {
                listener.onLayerSizeChoose(graffitiLayerSizeEntity.size)
            }
        }

        fun bindData(graffitiLayerSizeEntity: GraffitiLayerSizeEntity) {
            this.graffitiLayerSizeEntity = graffitiLayerSizeEntity
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_layser_size,
                parent,
                false
            ), listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GraffitiLayerSizeEntity) {
        // Binding first makes a click on this row report this item's size.
        holder.bindData(item)
        holder.tvSizeTitle.text = item.size
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // previous item's checked styling.
        if (item.isChecked) {
            holder.tvSizeTitle.setBackgroundResource(R.drawable.shape_cb_filter_checked)
            holder.tvSizeTitle.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_orange))
        } else {
            holder.tvSizeTitle.setBackgroundResource(R.drawable.shape_cb_filter_uncheck)
            holder.tvSizeTitle.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.text_black))
        }
    }
}
