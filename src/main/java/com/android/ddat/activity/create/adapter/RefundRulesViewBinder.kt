/*
 * Shows each RefundRules row in a MultiType list as a single-choice option. The binder builds
 * holders that keep a link to the shared adapter and the listener. On bind, the holder stores the
 * item, and the row's text and checkbox show its hour and isCheck. On a click, the holder rewrites
 * isCheck on every RefundRules in the adapter, redraws the list, and then passes the clicked rule
 * to the listener.
 */
package com.android.ddat.activity.create.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.RefundRules
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter

class RefundRulesViewBinder(val listener: IRefundRulesChooseListener) :
    ItemViewBinder<RefundRules, RefundRulesViewBinder.ViewHolder>() {


    interface IRefundRulesChooseListener {
        fun onRefundRulesChoose(refundRules: RefundRules)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: RefundRules) {
        // This must run before any click, because the click handler reads the lateinit
        // mRefundRules; it also updates the stored rule when the holder is reused for another
        // item.
        holder.bindData(item)
        // An hour of zero or less uses the sentence without an hour count; an hour of 24, for
        // example, puts 24 into the sentence.
        if (item.hour > 0) {
            holder.tvItemRefundRule.text = "活动开始前${item.hour}小时，可申请全额退款"
        } else {
            holder.tvItemRefundRule.text = "活动开始前，可申请全额退款"
        }
        // A null isCheck shows as unchecked.
        holder.cbItemRefundRules.isChecked = item.isCheck ?: false
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.activity_item_refund_rules, parent, false)
        // The holder gets this binder's adapter so a click can change the other items in the same
        // list.
        return ViewHolder(root, adapter, listener)
    }


    class ViewHolder(
        itemView: View,
        adapter: MultiTypeAdapter,
        listener: IRefundRulesChooseListener
    ) : RecyclerView.ViewHolder(itemView) {

        private lateinit var mRefundRules: RefundRules

        val tvItemRefundRule:TextView = itemView.findViewById(R.id.tvItemRefundRule)

        val cbItemRefundRules: CheckBox = itemView.findViewById(R.id.cbItemRefundRules)

        init {
            // Clicking an item checks only the rules with the same hour and reports the choice
            itemView.setOnClickListener {
                val list = adapter.items
                list.filterIsInstance<RefundRules>()
                    .forEach {
                        // If several rules share the clicked hour, all of them end up checked.
                        it.isCheck = it.hour == mRefundRules.hour
                    }
                // The whole list is refreshed because any row's check state may have changed.
                adapter.notifyDataSetChanged()
                listener.onRefundRulesChoose(mRefundRules)
            }
        }


        fun bindData(item: RefundRules) {
            mRefundRules = item
        }

    }
}
