/*
 * Binds rental order rows in a multitype RecyclerView list. Each row shows the creation time,
 * device number, description and deposit, plus a status whose label, colour and payment section
 * depend on the order status string. Unpaid rows also run a once-per-second countdown toward a
 * 24-hour payment window measured from the creation time. onBindViewHolder stores the item in the
 * holder through bindData, onViewAttachedToWindow starts the countdown and
 * onViewDetachedFromWindow cancels it, so the timer runs only while the row is on screen. Row
 * clicks open the order detail page through DRouter, while pay clicks and countdown ends go to the
 * IRentOrderClickListener passed in.
 */
package com.android.ddat.task.partner.list

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.library.ui.R.color
import com.android.ddat.task.R
import com.android.ddat.task.entity.partner.RentOrderEntity
import com.android.ddat.taskexport.ITaskPageManager
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.ItemViewBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.didi.drouter.api.DRouter

class RentOrderEntityViewBinder(val listener: IRentOrderClickListener) :
    ItemViewBinder<RentOrderEntity, RentOrderEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: RentOrderEntity) {

        // bindData has to run before the countdown starts, because startCountDown reads the stored
        // entity and the clock baseline that bindData records.
        holder.bindData(item)
        holder.tvItemOrderCreateTime.text = "创建时间：${item.createTime}"
        holder.ivItemOrderDeviceNumber.text = "设备编号：${item.deviceNumber}"
        holder.ivItemOrderDeviceName.text = item.orderDescription
        holder.ivItemOrderPrice.text = "押金：${item.formatOrderPrice()}"
        // Only "unpaid" shows the divider, remaining-time text and pay button; "success",
        // "in_refund", "refund" and "cancel" hide all three and differ only in label and colour.
        when (item.orderStatus) {
            "unpaid" -> {
                holder.tvItemOrderStatus.text = "待支付"
                holder.tvItemOrderStatus.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        color.c_fc7f01
                    )
                )
                holder.divideLine2.show()
                holder.tvItemOrderPayTime.show()
                holder.tvItemOrderToPay.show()
            }

            "success" -> {
                holder.tvItemOrderStatus.text = "已完成"
                holder.tvItemOrderStatus.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        color.c_999999
                    )
                )
                holder.divideLine2.hide()
                holder.tvItemOrderPayTime.hide()
                holder.tvItemOrderToPay.hide()
            }

            "in_refund" -> {
                holder.tvItemOrderStatus.text = "申请退款中"
                holder.tvItemOrderStatus.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        color.c_fc7f01
                    )
                )
                holder.divideLine2.hide()
                holder.tvItemOrderPayTime.hide()
                holder.tvItemOrderToPay.hide()
            }

            "refund" -> {
                holder.tvItemOrderStatus.text = "已退款"
                holder.tvItemOrderStatus.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        color.c_999999
                    )
                )
                holder.divideLine2.hide()
                holder.tvItemOrderPayTime.hide()
                holder.tvItemOrderToPay.hide()
            }

            "cancel" -> {
                holder.tvItemOrderStatus.text = "已取消"
                holder.tvItemOrderStatus.setTextColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        color.c_999999
                    )
                )
                holder.divideLine2.hide()
                holder.tvItemOrderPayTime.hide()
                holder.tvItemOrderToPay.hide()
            }

            else -> {

            }
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the inflated item view to the parent
        // itself.
        return ViewHolder(inflater.inflate(R.layout.task_item_rent_order, parent, false), listener)
    }

    /**
     * Attach follows binding, so the countdown is computed from the item just bound and from the
     * clock reading at this moment.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.startCountDown()
    }

    /**
     * Cancelling on detach keeps off-screen or recycled rows from writing into views that may be
     * rebound to another order.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.stopCountDown()
    }

    /**
     * The pay click passes the row's current entity; onCountdownEnd fires once the remaining
     * seconds reach zero, and the text is not updated at that point.
     */
    interface IRentOrderClickListener {
        fun onClickToPayRentOrder(rentOrderEntity: RentOrderEntity)
        fun onCountdownEnd(rentOrderEntity: RentOrderEntity)
    }


    class ViewHolder(itemView: View, val listener: IRentOrderClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val tvItemOrderCreateTime: TextView = itemView.findViewById(R.id.tvItemOrderCreateTime)
        val tvItemOrderStatus: TextView = itemView.findViewById(R.id.tvItemOrderStatus)
        val ivItemOrderDevice: ImageView = itemView.findViewById(R.id.ivItemOrderDevice)
        val ivItemOrderDeviceName: TextView = itemView.findViewById(R.id.ivItemOrderDeviceName)
        val ivItemOrderDeviceNumber: TextView = itemView.findViewById(R.id.ivItemOrderDeviceNumber)
        val ivItemOrderPrice: TextView = itemView.findViewById(R.id.ivItemOrderPrice)
        val divideLine2: View = itemView.findViewById(R.id.divideLine2)
        val tvItemOrderPayTime: TextView = itemView.findViewById(R.id.tvItemOrderPayTime)
        val tvItemOrderToPay: TextView = itemView.findViewById(R.id.tvItemOrderToPay)
        /**
         * Set only by bindData; a click or startCountDown before the first bind would throw
         * because the property is lateinit.
         */
        private lateinit var mRentOrderEntity: RentOrderEntity
        /**
         * Holds the running countdown so that a restart or detach can cancel it.
         */
        private var mCountDownJob: Job? = null
        /**
         * Device uptime in milliseconds that stands for the moment the server's nowTime was valid.
         */
        private var mNowTimeSeenAt = 0L

        init {
            // Both listeners read mRentOrderEntity when the click happens, so they follow whatever
            // item the recycled holder was bound to last; a null orderNo is passed on as an empty
            // string.
            itemView.setOnClickListener {
                DRouter.build(ITaskPageManager::class.java)
                    .getService().startRentOrderDetailActivity(
                        itemView.context,
                        mRentOrderEntity.orderNo ?: ""
                    )
            }
            tvItemOrderToPay.setOnClickListener {
                listener.onClickToPayRentOrder(mRentOrderEntity)
            }
        }

        private fun hideLeftMinute() {
            tvItemOrderStatus.text = "已取消"
            tvItemOrderStatus.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    color.c_999999
                )
            )
            divideLine2.hide()
            tvItemOrderPayTime.hide()
            tvItemOrderToPay.hide()
        }

        fun bindData(item: RentOrderEntity) {
            mRentOrderEntity = item
            // The first bind of a given nowTime records the uptime, and later binds with the same
            // value reuse it. For example, rows bound 3 s apart from one response share one
            // baseline, and rebinding a row does not restart its clock.
            mNowTimeSeenAt = sNowTimeSeenAt.getOrPut(item.nowTime) { SystemClock.elapsedRealtime() }
        }

        /**
         * One map shared by every holder. It is keyed by the raw nowTime value, and null is a
         * valid key.
         */
        private companion object {
            // Device clock reading when each server nowTime was first bound.
            val sNowTimeSeenAt = HashMap<Any?, Long>()
        }

        fun startCountDown() {
            // Cancelling first means a re-attach never leaves two jobs writing the same TextView.
            stopCountDown()
            // 获取当前时间和订单创建时间
            val currentTime = TimeUtil.dateToTimestamp(mRentOrderEntity.nowTime) +
                (SystemClock.elapsedRealtime() - mNowTimeSeenAt)
            // Treating the timestamps as milliseconds, a nowTime 23h59m30s after createTime with 5
            // s elapsed since the baseline gives 86,375,000, so leftMillis is 25,000 and
            // leftSeconds is 25. Integer division drops partial seconds, so 999 ms left gives 0
            // and starts no countdown.
            val orderCreateTime = TimeUtil.dateToTimestamp(mRentOrderEntity.createTime)

            // 计算下单时间与当前时间之间的差值（毫秒）
            val timeDifferenceInMinutes =
                currentTime - orderCreateTime

            // 24小时转换为毫秒
            val twentyFourHoursInMillis = 24 * 60 * 60 * 1000

            // 剩余时间=下单时间+24小时 - 当前时间
            val leftMillis = twentyFourHoursInMillis - timeDifferenceInMinutes

            // 将毫秒转换为秒
            val leftSeconds = leftMillis / 1000


            // 未支付且仍有剩余时间时开始倒计时，否则取消倒计时
            if ((mRentOrderEntity.isUnPaid == true) && leftSeconds > 0) {
                // The countdown starts only when the context is an AppCompatActivity. The job runs
                // in that activity's lifecycleScope, so it also ends when the activity is
                // destroyed.
                CLog.d("MyPublishTaskInfoViewBinder", "startCountDown")
                (itemView.context as? AppCompatActivity)?.let {
                    mCountDownJob = flow<Long> {
                        var time = leftSeconds
                        // The flow emits leftSeconds + 1 values ending with 0. For example, 25
                        // emits 25 down to 0, about 25 seconds apart end to end.
                        while (time > -1) {
                            emit(time)  // 发送剩余秒数
                            delay(1000) // 每秒执行一次
                            time--      // 每次减少1秒
                        }
                    }
                        .flowOn(Dispatchers.Main) // 确保在主线程执行
                        .onEach {
                            // The zero emission only notifies the listener and leaves the last
                            // shown text, which has 1 second remaining, in place.
                            if (it == 0L) {
                                listener.onCountdownEnd(mRentOrderEntity)
                            } else {
                                // For it = 7265: hours = 2, minutes = 65 / 60 = 1 and seconds = 5.
                                // Seconds are shown only below 3600, so this row reads 2 hours 1
                                // minute.
                                val hours = it / 3600  // 总小时数
                                val minutes = (it % 3600) / 60  // 分钟部分
                                val remainingSeconds = it % 60  // 秒数部分
                                // 如果小于一小时，额外显示秒数
                                if (it < 3600) {
                                    tvItemOrderPayTime.text =
                                        "剩余时间：${hours}小时${minutes}分钟${remainingSeconds}秒"
                                } else {
                                    tvItemOrderPayTime.text =
                                        "剩余时间：${hours}小时${minutes}分钟"
                                }
                            }

                        } // 更新剩余时间
                        .launchIn(it.lifecycleScope)  // 在 Activity 生命周期绑定的协程中执行
                }

            } else {
                mCountDownJob?.cancel()
            }
        }

        fun stopCountDown() {
            CLog.d("MyPublishTaskInfoViewBinder", "stopCountDown")
            // This call does nothing when no job was started. The cancelled job stays in the field
            // until the next start replaces it.
            mCountDownJob?.cancel()
        }
    }
}
