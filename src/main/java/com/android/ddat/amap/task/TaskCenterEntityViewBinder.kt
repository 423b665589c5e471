/*
 * Binds each TaskEntity into a task-center list row and keeps a remaining-time label ticking for
 * in-progress tasks. Status picks the enroll button's text, colour and enabled state, and adStatus
 * picks the state label. The binder fills the holder's views, and the holder keeps the bound
 * entity for its click handlers and countdown to read later. A countdown starts on attach, or on
 * bind if the row is already attached, and stops on detach. Each start cancels the previous job
 * first.
 */
package com.android.ddat.amap.task

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R.color
import com.android.ddat.map.amap.R
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Multitype item binder for TaskEntity rows. The listener is handed to every holder it creates, so
 * enroll taps reach the host.
 */
class TaskCenterEntityViewBinder(val listener: ITaskClickListener) :
    ItemViewBinder<TaskEntity, TaskCenterEntityViewBinder.ViewHolder>() {


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.amap_item_task_center, parent, false)
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TaskEntity) {
        // bindData must run first. The click handlers and startCountDown read the lateinit
        // mTaskEntity, which throws if it was never set.
        holder.bindData(item)
        // Status 2 is also the case that shows tvMyTaskTag below, and here it gives the title a
        // transparent lead-in.
        holder.showTitle(holder.addZwspBetweenZhAndEn(item.adTitle.orEmpty()), item.status == 2)
        holder.tvPrice.text = "${item.adIntegral}"
        val layoutParams: ConstraintLayout.LayoutParams =
            (holder.ivTaskAdImage.layoutParams as ConstraintLayout.LayoutParams)
        // The ratio string is "wide:high", and each missing side defaults on its own. With both
        // null the image is laid out at "96:24", four times as wide as it is tall.
        layoutParams.dimensionRatio =
            "${item.wide ?: 96}:${item.high ?: 24}"
        // Assigning layoutParams back makes the view lay out again, so the new ratio takes effect.
        holder.ivTaskAdImage.layoutParams = layoutParams
        DRouter.build(IImageLoader::class.java).getService()
            .loadImage(item.adPic.orEmpty(), holder.ivTaskAdImage, 2.dp)
        // Status 1 shows a disabled grey "enrolled" button. Status 3 shows a disabled grey
        // start-time button. Status 2 shows the my-task tag. Any other value, including 0, shows
        // the enabled red enroll button. Visible branches set every style property, so a recycled
        // holder does not show the previous item's look.
        if (item.status == 1) {
            holder.tvMyTaskTag.hide()
            holder.tvEnroll.show()
            holder.tvEnroll.isEnabled = false
            holder.tvEnroll.text = holder.itemView.context.getString(R.string.task_enrolled)
            holder.tvEnroll.setBackgroundResource(R.drawable.task_shape_r16_eeeeee)
            holder.tvEnroll.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_555555))
        } else if (item.status == 3) {
            holder.tvMyTaskTag.hide()
            holder.tvEnroll.show()
            holder.tvEnroll.isEnabled = false
            // The "明日(...)再来" fallback from formatStartTime() is used only when startTimeText is
            // null. An empty but non-null text is shown as it is.
            holder.tvEnroll.text = item.startTimeText ?: "明日(${item.formatStartTime()})再来"
            holder.tvEnroll.setBackgroundResource(R.drawable.task_shape_r16_eeeeee)
            holder.tvEnroll.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_555555))
        } else if (item.status == 2) {
            holder.tvMyTaskTag.show()
            holder.tvEnroll.isEnabled = false
            if (item.startTimeText.isNullOrEmpty()) {
                holder.tvEnroll.hide()
            } else {
                holder.tvEnroll.show()
                holder.tvEnroll.text = item.startTimeText ?: "明日(${item.formatStartTime()})再来"
                holder.tvEnroll.setBackgroundResource(R.drawable.task_shape_r16_eeeeee)
                holder.tvEnroll.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_555555))
            }
        } else {
            holder.tvMyTaskTag.hide()
            holder.tvEnroll.show()
            holder.tvEnroll.isEnabled = true
            holder.tvEnroll.text = holder.itemView.context.getString(R.string.task_enroll)
            holder.tvEnroll.setBackgroundResource(R.drawable.task_shape_r16_1aeb4e45)
            holder.tvEnroll.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_EB4E45))
        }
        // 处理进行中和今日结束的状态
        if (item.adStatus == "IN_PROGRESS") {
            holder.tvTaskEnrollState.show()
            holder.tvTaskRemindTime.show()
            holder.tvTaskEnrollState.text = "进行中"
            holder.tvTaskEnrollState.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_4096f7))
        } else if (item.adStatus == "DAY_ENDED") {
            holder.tvTaskEnrollState.show()
            holder.tvTaskRemindTime.hide()
            holder.tvTaskEnrollState.text = "今日已结束"
            holder.tvTaskEnrollState.setTextColor(ContextCompat.getColor(holder.itemView.context, color.c_555555))
        } else {
            holder.tvTaskEnrollState.hide()
            holder.tvTaskRemindTime.hide()
        }
        // Rebinding a holder that is already attached does not fire onViewAttachedToWindow again,
        // so the countdown is restarted here for the new item.
        if (holder.itemView.isAttachedToWindow) {
            holder.startCountDown()
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.startCountDown()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Cancelling on detach stops the flow from writing into a row that is off screen or about
        // to be reused.
        holder.stopCountDown()
    }

    class ViewHolder(itemView: View, listener: ITaskClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val ivTaskAdImage: ImageView = itemView.findViewById(R.id.ivTaskAdImage)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvMyTaskTag: TextView = itemView.findViewById(R.id.tvMyTaskTag)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvTaskRemindTime: TextView = itemView.findViewById(R.id.tvTaskRemindTime)
        val tvEnroll: TextView = itemView.findViewById(R.id.tvEnroll)

        val tvTaskEnrollState: TextView = itemView.findViewById(R.id.tvTaskEnrollState)


        /**
         * Null until the first launch. stopCountDown cancels the job but does not clear the field,
         * and cancelling a finished Job does nothing.
         */
        private var mCountDownJob: Job? = null
        lateinit var mTaskEntity: TaskEntity

        init {
            tvEnroll.setOnClickListener {
                tvEnroll.isClickable = false //开启报名后N秒再次开启，避免重复进入
                listener.onEnrollClick(mTaskEntity)
                // Clickability returns 300 ms later, so taps in that window are ignored. The
                // listener has already been called by then.
                tvEnroll.postDelayed({
                    tvEnroll.isClickable = true
                }, 300)
            }
            // The tap reads mTaskEntity when it happens, so it follows the latest bind. Status 2
            // opens the owner detail page. Any other status opens the user detail page with an
            // extra argument of 2.
            itemView.setOnClickListener {
                if (mTaskEntity.status == 2) {
                    DRouter.build(ITaskPageManager::class.java).getService()
                        .startTaskDetailForOwnerActivity(
                            itemView.context,
                            mTaskEntity.id ?: ""
                        )
                } else {
                    DRouter.build(ITaskPageManager::class.java).getService()
                        .startTaskDetailForUserActivity(
                            itemView.context,
                            mTaskEntity.id ?: "",
                            2
                        )
                }
            }
        }

        fun bindData(taskEntity: TaskEntity) {
            mTaskEntity = taskEntity
        }

        /**
         * 中英文之间添加zwsp，避免在中英文之间换行时，中不在一行的末尾出现
         */
        fun addZwspBetweenZhAndEn(text: String): String {
            return text.replace("([\\u4e00-\\u9fa5])([A-Za-z0-9])".toRegex(), "$1\u200b$2")
                .replace("([A-Za-z0-9])([\\u4e00-\\u9fa5])".toRegex(), "$1\u200b$2")
        }

        fun hideLeftMinute() {
            tvTaskRemindTime.hide()
        }

        fun showTitle(title: String, isMyTask: Boolean) {
            if (isMyTask) {
                val sb = SpannableStringBuilder()
                // Five transparent characters at 10dp are drawn before the title, so the title
                // text starts after a blank gap.
                SpanBuilderHelper.addTextColorSizeSpan(sb, "#00000000", 10.dp, "正正正正正")
                SpanBuilderHelper.addSpan(sb, "#1a1a1a", title)
                tvTitle.text = sb
            } else {
                tvTitle.text = title
            }
        }

        fun startCountDown() {
            // Stopping first means calls from both bind and attach leave at most one job writing
            // this label.
            stopCountDown()
            if (mTaskEntity.adStatus != "IN_PROGRESS") {
                hideLeftMinute()
                return
            }
            val currentTime = System.currentTimeMillis()
            // Remaining time is the countdown in seconds, measured from responseTimeStamp. With no
            // timestamp, elapsed time is zero. Example: countdown 3700 with a response 10 s ago
            // gives diffSeconds 10 and leftSecond 3690.
            val responseTimeStamp = mTaskEntity.responseTimeStamp ?: System.currentTimeMillis()
            val diffSeconds = ((currentTime - responseTimeStamp) / 1000).toInt()
            val countdown = mTaskEntity.countdown ?: 0
            val leftSecond = countdown - diffSeconds
            // When time is up, or countdown is missing and defaults to 0, the label shows the
            // entity's showTime text without ticking.
            if (leftSecond <= 0) {
                //显示距离结束
                val showTime = mTaskEntity.showTime
                if (showTime.isNullOrEmpty()) {
                    hideLeftMinute()
                } else {
                    tvTaskRemindTime.show()
                    //显示showTime
                    tvTaskRemindTime.text = " | 距结束 ${mTaskEntity.showTime}"
                }
                return
            }

            CLog.d("TaskCenterEntityViewBinder", "startCountDown")
            itemView.context.let {
                // lifecycleScope is only taken from an AppCompatActivity, and the job ends with
                // that activity's lifecycle. In any other context no job starts, and the label
                // keeps its earlier text.
                if (it is AppCompatActivity) {
                    mCountDownJob =
                        flow {
                            // Emits leftSecond down to 0 inclusive, one value per second, so there
                            // are leftSecond + 1 emissions in all.
                            var countDownIndex = leftSecond
                            while (countDownIndex >= 0) {
                                emit(countDownIndex)
                                delay(1000)
                                countDownIndex--
                            }
                        }.flowOn(Dispatchers.Main)
                            .onEach { liftSecond ->
                                if (liftSecond == 0) {
                                    // At zero the label is hidden instead of showing "0分钟".
                                    hideLeftMinute()
                                } else {
                                    // Seconds are truncated to whole minutes. 3690 s gives 61 min,
                                    // hour 1, shown as "1小时". 1790 s gives 29 min, shown as
                                    // "29分钟". From one hour up, only whole hours are shown.
                                    val totalMinutes = liftSecond / 60
                                    val hour = totalMinutes / 60
                                    val minute = totalMinutes % 60

                                    val content = if (hour >= 1) "${hour}小时" else "${minute}分钟"

                                    tvTaskRemindTime.text = " | 距结束 $content"
                                }
                            }
                            .launchIn(it.lifecycleScope)
                }
            }
        }

        /**
         * Only cancels the job. The label's visibility is left as it is until the next
         * startCountDown sets it again.
         */
        fun stopCountDown() {
            CLog.d("TaskCenterEntityViewBinder", "stopCountDown")
            mCountDownJob?.cancel()
        }
    }

    /**
     * Host callback for enroll taps. It receives the entity bound to the row at tap time.
     */
    interface ITaskClickListener {
        fun onEnrollClick(taskEntity: TaskEntity)
    }


}
