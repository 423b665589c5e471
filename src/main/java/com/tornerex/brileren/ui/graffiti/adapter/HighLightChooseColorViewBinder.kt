/*
 * Binds highlight colors into a RecyclerView list through MultiType, painting each item's
 * background from the entity's color string. A tap passes the entity last bound to that holder to
 * IHighLightChooseColorClickListener.
 */
package com.tornerex.brileren.ui.graffiti.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.tornerex.brileren.ui.graffiti.entity.HighLightSingleColorEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class HighLightChooseColorViewBinder(
    val listener: IHighLightChooseColorClickListener
) : ItemViewBinder<HighLightSingleColorEntity, HighLightChooseColorViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.graffiti_item_layout_highlight_color,
                parent,
                false
            ), listener
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HighLightSingleColorEntity) {
        holder.bindData(item)
        // Color.parseColor turns the string into an ARGB int and throws IllegalArgumentException
        // on a format it does not recognize. A new background drawable is built from that int on
        // every bind.
        holder.vHighLightColor.background =
            ShapeDrawableFactory.createDrawable(Color.parseColor(item.color))
    }

    class ViewHolder(itemView: View, listener: IHighLightChooseColorClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val vHighLightColor = itemView.findViewById<View>(R.id.vHighLightColor)

        private lateinit var mColor: HighLightSingleColorEntity

        /**
         * The handler is set once per holder and reads mColor, so bindData must have run before
         * the first tap.
         */
        init {
            itemView.setOnClickListener {
                listener.onHighLightChooseColorClick(mColor)
            }
        }

        fun bindData(highLightTextEntity: HighLightSingleColorEntity) {
            mColor = highLightTextEntity
        }
    }

     interface IHighLightChooseColorClickListener {
         fun onHighLightChooseColorClick(color: HighLightSingleColorEntity)
    }
}
