/*
 * Binds each PartnerDeviceEntity into a list row. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder fills its two text views. The device line is built from highlighted and plain
 * id segments, plus an optional LED type suffix. The second line shows the entry time.
 */
package com.android.ddat.task.partner

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.R
import com.android.ddat.task.entity.partner.PartnerDeviceEntity
import com.tornerex.library.span.SpanBuilderHelper
import com.drakeet.multitype.ItemViewBinder

class PartnerDeviceEntityViewBinder :
    ItemViewBinder<PartnerDeviceEntity, PartnerDeviceEntityViewBinder.ViewHolder>() {

    class ViewHolder
        (itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mPartnerDeviceEntity: PartnerDeviceEntity? = null

        val tvItemPartnerDeviceNumber: TextView = itemView.findViewById(R.id.tvItemPartnerDeviceNumber)

        val tvItemPartnerAddTime: TextView = itemView.findViewById(R.id.tvItemPartnerAddTime)

        fun bindData(partnerDeviceEntity: PartnerDeviceEntity) {
            mPartnerDeviceEntity = partnerDeviceEntity
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: PartnerDeviceEntity
    ) {
        holder.bindData(item)
        val ssb = SpannableStringBuilder()
        // Segments are appended in their given order, so highlighted parts of the id show in
        // orange (#FC7F01) among dark text.
        item.getDeviceIdHighLightText().forEach {
            val color = if (it.highLight) "#FC7F01" else "#333333"
            SpanBuilderHelper.addSpan(ssb, color, it.text)
        }
        // Appended only when non-empty, after all id segments and in the same dark color as the
        // plain text.
        if (item.formatShowLedType().isNotEmpty()) {
            SpanBuilderHelper.addSpan(ssb, "#333333", item.formatShowLedType())
        }
        holder.tvItemPartnerDeviceNumber.setText(ssb)

        // The prefix labels the value as entry time; createTime is shown as given, without
        // formatting.
        holder.tvItemPartnerAddTime.text = "录入时间：" + item.createTime
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.task_item_partner_device, parent, false))
    }
}
