/*
 * Draws each PayGoods as a selectable card in a MultiTypeAdapter list and keeps at most one card
 * selected. Binding stores the item in its holder, shows its integral and formatted price, and
 * picks the background from its check flag. A click clears the first other checked PayGoods, marks
 * this one, and refreshes both rows so that onBindViewHolder redraws them.
 */
package com.android.ddat.pay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.pay.entity.PayGoods
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class PayGoodsViewBinder : ItemViewBinder<PayGoods, PayGoodsViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.pay_item_charge_good, parent, false)
        // The holder gets the adapter so that its click handler can scan and refresh other rows.
        return ViewHolder(view, adapter)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PayGoods) {
        // This must run before any click, because the click listener reads the lateinit mPayGoods.
        holder.bindData(item)
        holder.tvNumber.text = item.integral
        holder.tvPrice.text = item.formatPrice()
        // A null size falls back to 22 or 14, and the textSize setter takes sp units.
        holder.tvNumber.textSize = item.numberTextSize ?: 22F
        holder.tvPrice.textSize = item.unitTextSize ?: 14F
        // check is nullable, and only true counts as selected, so null draws the unselected
        // background.
        if (item.check == true) {
            holder.itemView.setBackgroundResource(R.drawable.pay_shape_r8_ffd336_08ffd336)
        } else {
            holder.itemView.setBackgroundResource(com.android.ddat.library.ui.R.drawable.shape_r8_f5f5f8)
        }
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) :
        RecyclerView.ViewHolder(itemView) {
        val tvNumber = itemView.findViewById<TextView>(R.id.tvNumber)!!
        val tvPrice = itemView.findViewById<TextView>(R.id.tvPrice)!!
        private lateinit var mPayGoods: PayGoods


        init {
            // Single selection: uncheck the currently checked goods, then check this one
            itemView.setOnClickListener { view ->
                if (mPayGoods.check == true) {
                    return@setOnClickListener
                }
                // When nothing is checked yet, for example before the first pick, indexOfFirst
                // gives -1 and only the clicked item is updated.
                val checkIndex = adapter.items.indexOfFirst { item ->
                    item is PayGoods && item.check == true
                }
                if (checkIndex != -1) {
                    val payGoods = adapter.items[checkIndex] as PayGoods
                    payGoods.check = false
                    adapter.notifyItemChanged(checkIndex)
                }
                mPayGoods.check = true
                adapter.notifyItemChanged(absoluteAdapterPosition)

            }
        }

        fun bindData(item: PayGoods) {
            mPayGoods = item
        }
    }

}
