/*
 * Binds each RefundHistoryEntity to a task_item_refund_history row for MultiTypeAdapter, filling
 * in the user name, creation time, title and an optional message line. The ViewHolder looks up its
 * views once when it is built. onBindViewHolder then fills them and hides vLineTop and vLineBottom
 * on the first and last adapter positions.
 */
package com.android.ddat.task.partner.refund

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.task.R
import com.android.ddat.task.entity.RefundHistoryEntity
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

class RefundHistoryEntityViewBinder :
    ItemViewBinder<RefundHistoryEntity, RefundHistoryEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RefundHistoryEntity) {
        holder.bindData(item)
        holder.tvItemHistoryUser.text = item.userName
        holder.tvItemHistoryCreateTime.text = item.createTime
        // The position comes from absoluteAdapterPosition, so with 3 items row 0 hides vLineTop
        // and row 2 hides vLineBottom; a single row hides both.
        holder.vLineTop.showOrHide(holder.absoluteAdapterPosition != 0)
        holder.vLineBottom.showOrHide(holder.absoluteAdapterPosition != adapter.items.size - 1)
        holder.tvItemHistoryAction.text = item.title
        // Empty typeContent hides the message view, and non-empty content shows it again. Both
        // branches are needed because a recycled holder may still be hidden from an earlier item.
        item.typeContent.isEmpty().let { isEmpty ->
            when {
                isEmpty -> {
                    holder.tvItemHistoryMessages.hide()
                }

                else -> {
                    holder.tvItemHistoryMessages.show()
                    holder.tvItemHistoryMessages.text = item.typeContent
                }
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_refund_history, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Refers to the item most recently passed to bindData.
         */
        private var mRefundHistoryEntity: RefundHistoryEntity? = null

        val vLineTop: View = itemView.findViewById(R.id.vLineTop)
        val vLineBottom: View = itemView.findViewById(R.id.vLineBottom)
        val tvItemHistoryUser: TextView = itemView.findViewById(R.id.tvItemHistoryUser)
        val tvItemHistoryCreateTime: TextView = itemView.findViewById(R.id.tvItemHistoryCreateTime)
        val tvItemHistoryAction: TextView = itemView.findViewById(R.id.tvItemHistoryAction)
        val tvItemHistoryMessages: TextView = itemView.findViewById(R.id.tvItemHistoryMessages)

        fun bindData(item: RefundHistoryEntity) {
            mRefundHistoryEntity = item
        }
    }
}
