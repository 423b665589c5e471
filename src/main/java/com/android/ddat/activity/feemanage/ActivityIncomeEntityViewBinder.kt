/*
 * Renders each money flow entry as a row showing a title, a formatted creation time and a
 * plus-prefixed amount. The entry's isLast flag, which the income fragment sets on the final
 * entry, picks between a white row with a bottom divider and a bottom-rounded background with no
 * divider. Holders cache their views once, and every bind rewrites every field.
 */
package com.android.ddat.activity.feemanage

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.entity.MoneyFlowEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.money.toYuanWithZeroAndDivider
import com.drakeet.multitype.ItemViewBinder

class ActivityIncomeEntityViewBinder :
    ItemViewBinder<MoneyFlowEntity, ActivityIncomeEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: MoneyFlowEntity) {
        holder.bindData(item)
        // A null title shows as blank text.
        holder.tvWithdrawTitle.text = item.produceTitle ?: ""
        holder.tvWithdrawDate.text = item.formatCreateTime()
        holder.tvWithdrawFee.text = "+" + item.account?.toYuanWithZeroAndDivider
        // The safe call keeps this log from throwing while the holder has no owning adapter.
        CLog.d("ActivityIncomeEntityViewBinder", "onBindViewHolder: ${holder.bindingAdapter?.itemCount}")
        // isLast is nullable, and comparing it to true treats null as false, so only an explicit
        // true gives the rounded, divider-free row.
        if (item.isLast == true) {
            holder.bottomDivider.hide()
            holder.itemView.setBackgroundResource(R.drawable.activity_shape_r12_bottom_ffffff)
        } else {
            // Both the background and the divider must be reset here, because a recycled holder
            // last bound as the final row would otherwise keep its rounded bottom and hidden
            // divider.
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.bottomDivider.show()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_activity_income_record, parent, false)
        return ViewHolder(root)
    }


    class ViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvWithdrawTitle: TextView = itemView.findViewById(R.id.tvActivityTitle)
        val tvWithdrawDate: TextView = itemView.findViewById(R.id.tvActivityDate)
        val tvWithdrawFee: TextView = itemView.findViewById(R.id.tvActivityIncomeFee)
        val bottomDivider: View = itemView.findViewById(R.id.bottomDivider)
        private var mMoneyFlowEntity: MoneyFlowEntity? = null
        fun bindData(item: MoneyFlowEntity) {
            mMoneyFlowEntity = item
        }
    }
}
