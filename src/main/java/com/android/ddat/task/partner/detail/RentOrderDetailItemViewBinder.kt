/*
 * Shows one label–value line of rent order detail in a RecyclerView row, with the text built from
 * the item's left and right values. Items that carry an action get a two-color spannable and
 * become tappable. Items without one get plain text. The holder keeps the last item bound to it,
 * so its single click listener, set up once when the holder is created, always acts on the item
 * currently shown in that row.
 */
package com.android.ddat.task.partner.detail

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.task.R
import com.android.ddat.task.entity.partner.RentOrderDetailItem
import com.tornerex.library.span.SpanBuilderHelper
import com.drakeet.multitype.ItemViewBinder

class RentOrderDetailItemViewBinder :
    ItemViewBinder<RentOrderDetailItem, RentOrderDetailItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RentOrderDetailItem) {
        holder.bindData(item)
        // Without an action the row is plain text, and tapping it does nothing because the click
        // listener finds no action.
        if (item.action == null) {
            holder.tvOrderInfo.text = "${item.left}：${item.right}"
        } else {
            val spannableStringBuilder = SpannableStringBuilder()
            SpanBuilderHelper.addSpan(spannableStringBuilder, "#333333", "${item.left}：")
            // In the colored branch a null right value becomes an empty string, so only the label
            // part appears.
            SpanBuilderHelper.addSpan(spannableStringBuilder, "#FF8B3D", "${item.right ?: ""}")
            holder.tvOrderInfo.setText(spannableStringBuilder)
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_rent_order_info, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is assigned by bindData on every bind, so it is set before the row can be tapped.
         */
        private lateinit var mRentOrderDetailItem: RentOrderDetailItem

        val tvOrderInfo: TextView = itemView.findViewById(R.id.tvOrderInfo)

        init {
            itemView.setOnClickListener {
                if (mRentOrderDetailItem.action != null) {
                    mRentOrderDetailItem.action?.invoke()
                }
            }
        }

        fun bindData(item: RentOrderDetailItem) {
            mRentOrderDetailItem = item
        }
    }
}
