/*
 * Binds each VisualizerType to a dot tab in a multitype RecyclerView list and shows a checked or
 * unchecked image based on the item's isCheck flag. Taps go to the IVisualDotClickListener passed
 * to the constructor, along with the item and its adapter position. Each holder remembers the item
 * from its last bind, so a tap reports the current item.
 */
package com.tornerex.brileren.ui.device.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

/**
 * 拔号盘上面的分段切换
 */
class VisualizerDotViewBinder(val listener: IVisualDotClickListener) :
    ItemViewBinder<VisualizerType, VisualizerDotViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: VisualizerType) {
        holder.bindData(item)
        // isCheck is read only here, so the item must be rebound after its flag changes for the
        // image to update.
        if (item.isCheck) {
            holder.ivVisualizer.setImageResource(R.mipmap.ic_visualizer_rb_checked)
        } else {
            holder.ivVisualizer.setImageResource(R.mipmap.ic_visualizer_rb_uncheck)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.ink_visualizer_tab, parent, false)
        return ViewHolder(root, this.listener)
    }

    interface IVisualDotClickListener {
        fun onClickDot(item: VisualizerType, position: Int)
    }

    class ViewHolder(itemView: View, listener: IVisualDotClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData; a tap on a holder that was never bound would hit an uninitialized
         * lateinit.
         */
        private lateinit var mVisualizerType: VisualizerType
        val ivVisualizer: ImageView = itemView.findViewById(R.id.ivVisualizer)

        init {
            itemView.setOnClickListener {
                // 点击切换当前波浪类型
                listener.onClickDot(mVisualizerType, absoluteAdapterPosition)
            }
        }

        fun bindData(item: VisualizerType) {
            this.mVisualizerType = item
        }

    }

}
