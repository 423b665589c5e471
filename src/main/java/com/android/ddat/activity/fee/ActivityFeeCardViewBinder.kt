/*
 * Binds the fee card row that shows a status title and the total money. The title text and its
 * leading icon depend on whether item.status equals "YES" exactly. The amount is formatted by
 * toYuanWithZero and joined to a currency sign through ResponseHelper.setConcatText.
 */
package com.android.ddat.activity.fee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.network.ResponseHelper
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityFeeCard
import com.tornerex.library.utils.money.toYuanWithZero
import com.drakeet.multitype.ItemViewBinder

class ActivityFeeCardViewBinder : ItemViewBinder<ActivityFeeCard, ActivityFeeCardViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_fee_card, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityFeeCard) {
        holder.bindData(item)
        // The comparison is exact. Any other value, including null, takes the else branch, which
        // clears the icon so a recycled view does not keep it.
        if (item.status == "YES") {
            val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.activity_icon_check_circle_fill_white)
            // setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic
            // size is set first. If the drawable cannot be found, null is passed and no icon
            // shows.
            drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            holder.tvMoneyTitle.setCompoundDrawables(drawable, null, null, null)
            holder.tvMoneyTitle.text = "已全部结算"
        } else {
            holder.tvMoneyTitle.text = "活动资金总额"
            holder.tvMoneyTitle.setCompoundDrawables(null, null, null, null)
        }

        ResponseHelper.setConcatText("¥", item.money?.toYuanWithZero, holder.tvItemMoney)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItemMoney: TextView
        val tvMoneyTitle: TextView
        private var mActivityFeeTitle: ActivityFeeCard? = null

        init {
            tvMoneyTitle = itemView.findViewById(R.id.tvMoneyTitle)
            tvItemMoney = itemView.findViewById(R.id.tvItemMoney)
        }

        fun bindData(item: ActivityFeeCard) {
            this.mActivityFeeTitle = item
        }

    }

}
