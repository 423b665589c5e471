/*
 * Turns LabelEntity items into label cells for a MultiTypeAdapter, styling each cell by whether it
 * is selected, and passes taps to an ILabelChooseListener. Each ViewHolder keeps the entity it was
 * last bound to, so a tap reports that entity together with the holder's position at the time of
 * the tap. The listener changes the state and asks for the row to be rebound, and the rebind
 * applies the matching style again.
 */
package com.android.ddat.social.label

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.library.ui.R.color
import com.android.ddat.user.R
import com.android.ddat.user.export.entity.LabelEntity
import com.drakeet.multitype.ItemViewBinder

class LabelEntityViewBinder(val listener: ILabelChooseListener) : ItemViewBinder<LabelEntity, LabelEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: LabelEntity) {
        holder.bindData(item)
        // Both branches set the background and the text color, so a recycled cell never keeps the
        // previous item's look.
        if (item.isHaveYes()) {
            holder.tvLabel.setBackgroundResource(R.drawable.user_shape_r8_ffe6b9)
            holder.tvLabel.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_333333))
        } else {
            holder.tvLabel.setBackgroundResource(R.drawable.user_shape_r8_f5f5f8)
            holder.tvLabel.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_999999))
        }
        holder.tvLabel.text = item.name
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val inflate = inflater.inflate(R.layout.user_item_label, parent, false)
        return ViewHolder(inflate, listener)
    }

    class ViewHolder(itemView: View, listener: ILabelChooseListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bindData on every bind; a tap before the first bind would fail because this
         * lateinit would still be unset.
         */
        private lateinit var mLabelEntity: LabelEntity
        val tvLabel: TextView = itemView.findViewById(R.id.tvLabel)

        init {
            // The listener is attached once per holder and reads mLabelEntity only when tapped, so
            // it follows whichever item the holder currently shows.
            itemView.setOnClickListener {
                // The position is read at tap time, and ChooseLabelActivity passes it to
                // notifyItemChanged.
                listener.onLabelChoose(mLabelEntity, bindingAdapterPosition)
            }
        }

        fun bindData(item: LabelEntity) {
            mLabelEntity = item
        }
    }

    interface ILabelChooseListener {
        fun onLabelChoose(label: LabelEntity, index: Int)
    }
}
