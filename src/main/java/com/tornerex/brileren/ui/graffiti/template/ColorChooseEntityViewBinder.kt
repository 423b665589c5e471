/*
 * Binds color entries in a MultiType list to ColorImageView swatches and reports taps to an
 * IColorChooseListener. Each holder sets its click handler once and reads whichever entity was
 * bound last, so rebinding redirects clicks without new listeners.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.ColorEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class ColorChooseEntityViewBinder(val listener: IColorChooseListener) :
    ItemViewBinder<ColorEntity, ColorChooseEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ColorEntity) {
        holder.bindData(item)
        // setColor must run before setChecked, because the check icon is chosen from the stored
        // color.
        holder.vColor.setColor(item.color)
        holder.vColor.setChecked(item.isCheck)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.graffiti_item_text_color, parent, false
            ), listener
        )
    }

    class ViewHolder(itemView: View, listener: IColorChooseListener) :
        RecyclerView.ViewHolder(itemView) {
        val vColor: ColorImageView = itemView.findViewById(R.id.vColor)
        /**
         * Set by bindData. A click before the first bind would throw, since this is lateinit.
         */
        private lateinit var mColorChooseEntity: ColorEntity

        init {
            itemView.setOnClickListener {
                listener.onColorItemClick(mColorChooseEntity)
            }
        }

        fun bindData(item: ColorEntity) {
            mColorChooseEntity = item
        }
    }

    interface IColorChooseListener {
        fun onColorItemClick(item: ColorEntity)
    }
}
