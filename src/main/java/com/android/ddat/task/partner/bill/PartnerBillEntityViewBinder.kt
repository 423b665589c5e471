/*
 * Binds a PartnerBillEntity to one row of a MultiType list. onCreateViewHolder inflates
 * task_item_partner_bill, and the ViewHolder finds its four TextViews once. onBindViewHolder then
 * stores the item in the holder and fills in the title, device id, time and formatted amount.
 */
package com.android.ddat.task.partner.bill

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.R
import com.android.ddat.task.entity.partner.PartnerBillEntity
import com.drakeet.multitype.ItemViewBinder

class PartnerBillEntityViewBinder : ItemViewBinder<PartnerBillEntity, PartnerBillEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: PartnerBillEntity) {
        holder.bindData(item)
        holder.tvPartnerBillTitle.text = item.businessName
        // The device id is shown after a fixed label.
        holder.tvPartnerBillDeviceId.text = "设备编号：${item.deviceId}"
        holder.tvPartnerBillTime.text = item.createTime
        // The amount text comes from the entity's own formatAmount.
        holder.tvPartnerBillAmount.text = item.formatAmount()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return ViewHolder(inflater.inflate(R.layout.task_item_partner_bill, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the last bound item and is replaced on every bind as holders are reused.
         */
        private var mPartnerBillEntity: PartnerBillEntity? = null

        /**
         * These lookups run once per holder, not on every bind.
         */
        val tvPartnerBillTitle: TextView = itemView.findViewById(R.id.tvPartnerBillTitle)
        val tvPartnerBillDeviceId: TextView = itemView.findViewById(R.id.tvPartnerBillDeviceId)
        val tvPartnerBillTime: TextView = itemView.findViewById(R.id.tvPartnerBillTime)
        val tvPartnerBillAmount: TextView = itemView.findViewById(R.id.tvPartnerBillAmount)

        fun bindData(partnerBillEntity: PartnerBillEntity) {
            this.mPartnerBillEntity = partnerBillEntity
        }
    }
}
