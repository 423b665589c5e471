/*
 * Binds each VisualizerType to a banner row that holds a VisualizerView. The view's type is set
 * from indexType, and then the view gets segment values. A custom segmentArray takes priority, and
 * when it is null the style's default array from VisualizerType is used. The holder keeps the
 * bound item but never reads it in this code.
 */
package com.tornerex.brileren.ui.device.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tornerex.brileren.widgets.VisualizerView
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class VisualizerViewViewBinder :
    ItemViewBinder<VisualizerType, VisualizerViewViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: VisualizerType) {
        holder.bindData(item)
        holder.ivIcon.type = item.indexType
        // For example, indexType 1 with no custom array passes TYPE_1_ARRAY to the view.
        if (item.segmentArray == null) {
            holder.ivIcon.updateSegments(item.default)
        } else {
            // segmentArray is a var and cannot be smart-cast, so it is read again null-safely
            // here.
            item.segmentArray?.let {
                holder.ivIcon.updateSegments(it)
            }
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_vosializer_banner, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var mVisualizerType3: VisualizerType
        val ivIcon: VisualizerView = itemView.findViewById(R.id.iv_icon)

        fun bindData(item: VisualizerType) {
            this.mVisualizerType3 = item
        }

    }

}
