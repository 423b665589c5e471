/*
 * Binds MoneyFlowEntity withdrawal records to rows of a multitype RecyclerView list.
 * onCreateViewHolder inflates the row and passes the binder's listener to each ViewHolder, which
 * wires the receive-payment click once. onBindViewHolder first stores the item in the holder so a
 * click reports the row's current entity, then fills text and the status badge and sets divider,
 * background, refund tip and fee position from the entity's flags. Rows are recycled, so each of
 * those branches sets both the shown and the hidden state.
 */
package com.android.ddat.activity.feemanage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.MoneyFlowEntity
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.money.toYuanWithZeroAndDivider
import com.drakeet.multitype.ItemViewBinder

class UserWithdrawEntityViewBinder(val listener: IUserWithdrawEntityListener) :
    ItemViewBinder<MoneyFlowEntity, UserWithdrawEntityViewBinder.ViewHolder>() {

    interface IUserWithdrawEntityListener {
        fun onClickReceivePayment(item: MoneyFlowEntity)
    }

    class ViewHolder(itemView: View, listener: IUserWithdrawEntityListener) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData on every bind; because it is lateinit, a click that reached the listener
         * before the first bind would throw.
         */
        private lateinit var mUserWithdrawEntity: MoneyFlowEntity

        val tvWithdrawTitle: TextView = itemView.findViewById(R.id.tvWithdrawTitle)
        val tvWithdrawDate: TextView = itemView.findViewById(R.id.tvWithdrawDate)
        val tvWithdrawState: TextView = itemView.findViewById(R.id.tvWithdrawState)
        val tvWithdrawFee: TextView = itemView.findViewById(R.id.tvWithdrawFee)
        val tvReceivePayment: TextView = itemView.findViewById(R.id.tvReceivePayment)
        val tvWithdrawTips: TextView = itemView.findViewById(R.id.tvWithdrawTips)
        val bottomDivider: View = itemView.findViewById(R.id.bottomDivider)

        init {
            // Registered once per holder, but it reads the field at click time, so a recycled
            // holder reports whichever item was bound last.
            tvReceivePayment.setOnClickListener {
                listener.onClickReceivePayment(mUserWithdrawEntity)
            }
        }

        fun bindData(item: MoneyFlowEntity) {
            mUserWithdrawEntity = item
        }

        /**
         * 调整 withdrawFee 的margin
         * @param showOtherText  是否显示提示信息
         */
        fun changeFeeMargin(showOtherText: Boolean) {
            // The cast requires the fee view's parent to be a ConstraintLayout; any other parent
            // throws ClassCastException.
            val mWithdrawFeeLayoutParams = tvWithdrawFee.layoutParams as ConstraintLayout.LayoutParams
            // With a tip or button shown, the fee is pinned to the top with a 10dp margin to leave
            // room below it. Otherwise it is constrained to both top and bottom of the parent, so
            // it sits vertically centred.
            if (showOtherText) {
                mWithdrawFeeLayoutParams.apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    topMargin = 10.getDp()
                }
            } else {
                mWithdrawFeeLayoutParams.apply {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = 0
                }
            }
            // Assigning the params back requests a new layout pass with the changed constraints.
            tvWithdrawFee.layoutParams = mWithdrawFeeLayoutParams
        }

        fun showReceivePaymentButton(show: Boolean) {
            // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
            tvReceivePayment.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: MoneyFlowEntity) {
        holder.bindData(item)
        holder.tvWithdrawTitle.text = item.produceTitle ?: ""
        holder.tvWithdrawDate.text = item.formatCreateTime()
        // The amount gets a leading minus sign, shown as money leaving the account.
        holder.tvWithdrawFee.text = "-${item.account?.toYuanWithZeroAndDivider}"

        holder.showReceivePaymentButton(item.showReceivePayment())

        /**
         * 提现状态
         */
        holder.tvWithdrawState.text = item.formatWithdrawStatus()
        holder.tvWithdrawState.setTextColor(ColorUtil.parseColor(item.statusTextColor()))
        // A new drawable is built on each bind, so recycled rows never keep another row's badge
        // colour.
        holder.tvWithdrawState.background = GradientDrawable().apply {
            shape = 0
            cornerRadius = 4F.getDp()
            //设置背景颜色
            setColor(ColorUtil.parseColor(item.statusTextBackgroundColor()))
        }

        // isLast is nullable and only true counts. The last row gets a rounded-bottom background
        // and no divider.
        if (item.isLast == true) {
            holder.bottomDivider.hide()
            holder.itemView.setBackgroundResource(R.drawable.activity_shape_r12_bottom_ffffff)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
            holder.bottomDivider.show()
        }

        if (item.isNoPass()) {
            holder.tvWithdrawTips.show()
            holder.tvWithdrawTips.text = "已全额退款"
        } else {
            holder.tvWithdrawTips.hide()
        }
        // The condition combines the same checks used for the button and the tip, so the fee moves
        // up whenever either of them is visible.
        holder.changeFeeMargin(item.isNoPass() || item.showReceivePayment())
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        return ViewHolder(inflater.inflate(R.layout.activity_item_activity_withdraw_record, parent, false), listener)
    }
}
