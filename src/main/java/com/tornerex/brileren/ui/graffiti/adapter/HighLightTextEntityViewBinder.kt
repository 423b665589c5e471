/*
 * Shows each HighLightTextEntity's char in a RecyclerView row and colors it by the item's isCheck
 * state. A tap flips isCheck on the bound entity itself, asks the MultiTypeAdapter to redraw that
 * row, then passes the entity to the listener. The redraw runs onBindViewHolder again, which picks
 * the new text color. The holder keeps the last entity given to bindData, and the click handler
 * reads it.
 */
package com.tornerex.brileren.ui.graffiti.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.ui.graffiti.entity.HighLightTextEntity
import com.tornerex.library.utils.ColorUtil
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class HighLightTextEntityViewBinder(val listener: IHighLightTextEntityClickListener) :
    ItemViewBinder<HighLightTextEntity, HighLightTextEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(R.layout.graffiti_item_high_light_char, parent, false)
        // The binder's adapter goes into the holder so a click can ask for its own row to be
        // redrawn.
        return ViewHolder(root, listener, adapter)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HighLightTextEntity) {
        holder.bindData(item)
        // Checked items take their color string from the entity, parsed by ColorUtil; unchecked
        // items use a fixed color resource.
        if (item.isCheck) {
            holder.tvHighLightText.setTextColor(ColorUtil.parseColor(item.color))
        } else {
            holder.tvHighLightText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.c_333333))
        }
        holder.tvHighLightText.text = item.char
    }

    class ViewHolder(itemView: View, listener: IHighLightTextEntityClickListener, adapter: MultiTypeAdapter) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData on every bind; a click before the first bind would read it unassigned
         * and throw.
         */
        private lateinit var mHighLightTextEntity: HighLightTextEntity
        val tvHighLightText = itemView.findViewById<TextView>(R.id.tvHighLightText)
        init {
            // Set once per holder; because it reads the entity bound at click time, a recycled
            // holder reports its current item.
            itemView.setOnClickListener { v -> handleClick(this, adapter, listener, v) }

        }

        fun bindData(highLightTextEntity: HighLightTextEntity) {
            this.mHighLightTextEntity = highLightTextEntity
        }

        companion object {
            /**
             * 处理点击事件
             */
            @JvmStatic
            fun handleClick(
                holder: ViewHolder,
                adapter: MultiTypeAdapter,
                listener: IHighLightTextEntityClickListener,
                v: View?
            ) {
                val entity = holder.mHighLightTextEntity
                // Changes the entity object in place, so the adapter's list sees the new state
                // with no copy.
                entity.isCheck= !entity.isCheck
                // Redraws this row so onBindViewHolder applies the color for the new state.
                adapter.notifyItemChanged(holder.absoluteAdapterPosition)
                // The listener gets the entity after the flip, so an item that was unchecked
                // arrives with isCheck true.
                listener.onHighLightTextEntityClick(entity)
            }
        }
    }

    interface IHighLightTextEntityClickListener {
        fun onHighLightTextEntityClick(highLightTextEntity: HighLightTextEntity)
    }
}
