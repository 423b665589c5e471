/*
 * Shows each task the user has published as one RecyclerView row through a multitype
 * ItemViewBinder, styling the row by the task's status string and running a per-row countdown of
 * remaining minutes. onCreateViewHolder inflates the row, and the ViewHolder wires its click
 * listeners once. onBindViewHolder stores the entity, fills the title, price, image and creation
 * time, then applies the status styling. Attaching a row to the window starts its countdown and
 * detaching cancels it. The holder's mTaskEntity is the state read by the click handlers,
 * showState and the countdown, so bindData must run before any of them, or the lateinit access
 * throws.
 */
package com.android.ddat.task.mine.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.library.ui.R.color
import com.android.ddat.map.IMapPageManager
import com.android.ddat.task.R
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.span.SpanBuilderHelper
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.ixdarex.czh.common.ext.toast
import app.network.ResponseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.didi.drouter.api.DRouter

/**
 * The listener given here is passed to every holder the binder creates and receives delete taps
 * from all rows.
 */
class MyPublishTaskInfoViewBinder(val listener : ITaskDeleteListener) : ItemViewBinder<TaskEntity, MyPublishTaskInfoViewBinder.ViewHolder>() {

    /**
     * Click handlers read mTaskEntity when the click happens, not when the listener was set, so a
     * recycled holder acts on whichever task it was last bound to.
     */
    class ViewHolder(itemView: View, listener: ITaskDeleteListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the job started by the latest startCountDown. It stays null until a countdown with
         * a positive value starts.
         */
        private var mCountDownJob: Job? = null
        /**
         * Set only by bindData. Reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mTaskEntity: TaskEntity
        val ivTaskAdImage: ImageView = itemView.findViewById(R.id.ivTaskAdImage)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvTaskTime: TextView = itemView.findViewById(R.id.tvTaskTime)
        val tvTaskStatus: TextView = itemView.findViewById(R.id.tvTaskStatus)
        val tvTaskRemindTime: TextView = itemView.findViewById(R.id.tvTaskRemindTime)
        val tvTaskCreateTime: TextView = itemView.findViewById(R.id.tvTaskCreateTime)
        val ivTaskTimeIcon: ImageView = itemView.findViewById(R.id.ivTaskTimeIcon)
        val ivTaskDelete: ImageView = itemView.findViewById(R.id.ivTaskDelete)
        val tvTaskPlayLocation: TextView = itemView.findViewById(R.id.tvTaskPlayLocation)
        /**
         * Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
         * variant, draws nothing without bounds. The drawable is created once per holder, on the
         * first REVIEW_FAILED row.
         */
        private val qaIcon: Drawable? by lazy {
            ContextCompat.getDrawable(itemView.context, R.drawable.task_icon_qa_red)?.apply {
                setBounds(0, 0, 24.dp, 24.dp)
            }
        }

        /**
         * Listeners are registered once per holder rather than per bind, since holders are reused
         * across items.
         */
        init {
            tvTaskStatus.setOnClickListener { onStatusClick(itemView, this, it) }
            itemView.setOnClickListener { onItemClick(itemView, this, it) }
            ivTaskDelete.setOnClickListener {
                onDeleteClick(listener, this@ViewHolder, it)
            }
            tvTaskPlayLocation.setOnClickListener {
                onLocationClick(itemView, this@ViewHolder, it)
            }
        }

        private fun resString(@StringRes res: Int) = itemView.context.getString(res)

        companion object {
            // Hands the currently bound task to the owner's listener. Removing it from the list is
            // left to the listener.
            fun onDeleteClick(listener: ITaskDeleteListener, holder: ViewHolder, view: View) {
                listener.onDelete(holder.mTaskEntity)
            }

            // Only REVIEW_FAILED opens a dialog, which shows auditRemark after a fixed prefix. Its
            // single action's handler does nothing. Any other status, null included, makes a tap
            // on the status label do nothing.
            fun onStatusClick(itemView: View, holder: ViewHolder, view: View) {
                val adStatus = holder.mTaskEntity.adStatus
                if (adStatus == "REVIEW_FAILED") {
                    HisignDialog.MessageDialogBuilder(itemView.context).setMessage("审核未通过原因："+holder.mTaskEntity.auditRemark)
                        .addErrorAction("我知道了", {_: HisignDialog, _: Int -> })
                        .show()
                }
            }

            // Rejected and in-review tasks only show a toast. Every other status, null included,
            // opens the owner's detail screen, with an empty id passed when the task id is null.
            fun onItemClick(itemView: View, holder: ViewHolder, view: View) {
                val task = holder.mTaskEntity
                when (task.adStatus) {
                    "REVIEW_FAILED" -> {
                        holder.resString(R.string.task_un_pass_review).toast()
                    }

                    "IN_REVIEW" -> {
                        holder.resString(R.string.task_in_review_tips).toast()
                    }

                    else -> {
                        TaskPageManager.startTaskDetailForOwnerActivity(itemView.context, task.id ?: "")
                    }
                }
            }

            fun onLocationClick(itemView: View, holder: ViewHolder, view: View) {
                // Resolves the IMapPageManager service through DRouter and opens the location list
                // for this task, with an empty id if the task id is null.
                DRouter.build(IMapPageManager::class.java).getService().startLocationInfoListActivity(itemView.context, holder.mTaskEntity.id ?: "")
            }
        }

        fun bindData(taskEntity: TaskEntity) {
            mTaskEntity = taskEntity
        }

        fun hideLeftMinute() {
            tvTaskRemindTime.hide()
        }

        /**
         * Builds the label from three colored spans: the prefix and suffix in the hint color and
         * the minute count in the primary color. It also makes the label visible again after
         * hideLeftMinute.
         */
        private fun showLeftMinute(minute: String) {
            val hintColor = "#999999"
            val primaryColor = "#FF235A"
            tvTaskRemindTime.show()
            tvTaskRemindTime.text = SpannableStringBuilder().apply { SpanBuilderHelper.addSpan(this, hintColor, "剩余")
                SpanBuilderHelper.addSpan(this, primaryColor, minute)
                SpanBuilderHelper.addSpan(this, hintColor, "分钟")
            }
        }

        /**
         * Each branch sets every property it styles: text, color, alpha, right padding,
         * background, right drawable, time icon, time text, and delete and location visibility.
         * Holders are recycled, so a property left unset would keep the previous item's look. A
         * null or unlisted status matches no branch and leaves all of these as the last binding
         * set them.
         */
        fun showState(adStatus: String?) {
            ResponseHelper.logConcatPair("adStatus:", adStatus, "MyTaskInfoViewBinder")
            when (adStatus) {
                "REVIEW_FAILED" -> {
                    tvTaskStatus.text = resString(R.string.task_un_pass_review)
                    tvTaskStatus.setTextColor(ContextCompat.getColor(itemView.context, color.c_fa5151))
                    tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_f5f5f8)
                    // The right padding is 2dp here and 12dp in every other branch, and this is
                    // the only branch that draws qaIcon at the right.
                    tvTaskStatus.setPadding(tvTaskStatus.paddingLeft,
                        tvTaskStatus.paddingTop,
                        2.dp,
                        tvTaskStatus.paddingBottom)
                    tvTaskStatus.alpha = 1.0f
                    // The other branches pass null to remove this icon if the holder last showed a
                    // rejected task.
                    tvTaskStatus.setCompoundDrawables(null, null, qaIcon, null)
                    ivTaskTimeIcon.setImageResource(R.drawable.task_icon_clock)
                    tvTaskTime.text = mTaskEntity.formatTime()
                    ivTaskDelete.show()
                    tvTaskPlayLocation.hide()
                }

                "IN_PROGRESS" -> {
                    tvTaskStatus.text = resString(R.string.task_state_ing)
                    tvTaskStatus.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
                    tvTaskStatus.alpha = 1.0f
                    tvTaskStatus.setPadding(tvTaskStatus.paddingLeft,
                        tvTaskStatus.paddingTop,
                        12.dp,
                        tvTaskStatus.paddingBottom)
                    tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_fffd36)
                    tvTaskStatus.setCompoundDrawables(null, null, null, null)
                    ivTaskTimeIcon.setImageResource(R.drawable.task_icon_hourglass)
                    // Shows progress as finished/total, for example finishNum 3 and adNum 10 give
                    // "3/10" after the prefix.
                    val finishNum = mTaskEntity.finishNum
                    val adNum = mTaskEntity.adNum
                    tvTaskTime.text = "派单进度：$finishNum/$adNum"
                    ivTaskDelete.hide()
                    tvTaskPlayLocation.show()
                }

                "NOT_STARTED" -> {
                    tvTaskStatus.text = resString(R.string.task_state_un_start)
                    tvTaskStatus.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
                    // Not-started tasks get a dimmed label at half alpha. Every other branch
                    // restores full alpha.
                    tvTaskStatus.alpha = 0.5f
                    tvTaskStatus.setPadding(tvTaskStatus.paddingLeft,
                        tvTaskStatus.paddingTop,
                        12.dp,
                        tvTaskStatus.paddingBottom)
                    tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_fffd36)
                    tvTaskStatus.setCompoundDrawables(null, null, null, null)
                    ivTaskTimeIcon.setImageResource(R.drawable.task_icon_clock)
                    tvTaskTime.text = mTaskEntity.formatTime()
                    ivTaskDelete.hide()
                    tvTaskPlayLocation.show()
                }

                "IN_REVIEW" -> {
                    CLog.d("MyTaskInfoViewBinder", "IN_REVIEW")
                    tvTaskStatus.text = resString(R.string.task_reviewing)
                    tvTaskStatus.setTextColor(ContextCompat.getColor(itemView.context, color.c_fc7f01))
                    tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_f5f5f8)
                    tvTaskStatus.setPadding(tvTaskStatus.paddingLeft,
                        tvTaskStatus.paddingTop,
                        12.dp,
                        tvTaskStatus.paddingBottom)
                    tvTaskStatus.alpha = 1.0f
                    tvTaskStatus.setCompoundDrawables(null, null, null, null)
                    ivTaskTimeIcon.setImageResource(R.drawable.task_icon_clock)
                    tvTaskTime.text = mTaskEntity.formatTime()
                    ivTaskDelete.hide()
                    tvTaskPlayLocation.hide()
                }
                "ENDED","DAY_ENDED" -> {
                    // ENDED and DAY_ENDED share all styling and differ only in the label text.
                    tvTaskStatus.text = if (adStatus == "ENDED") resString(R.string.task_state_ended) else resString(R.string.task_end_today)
                    tvTaskStatus.setTextColor(ContextCompat.getColor(itemView.context, color.c_999999))
                    tvTaskStatus.alpha = 1.0f
                    tvTaskStatus.setPadding(tvTaskStatus.paddingLeft,
                        tvTaskStatus.paddingTop,
                        12.dp,
                        tvTaskStatus.paddingBottom)
                    tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_f5f5f8)
                    tvTaskStatus.setCompoundDrawables(null, null, null, null)
                    ivTaskTimeIcon.setImageResource(R.drawable.task_icon_hourglass)
                    val finishNum = mTaskEntity.finishNum
                    val adNum = mTaskEntity.adNum
                    tvTaskTime.text = "派单进度：$finishNum/$adNum"
                    ivTaskDelete.hide()
                    tvTaskPlayLocation.show()
                }
                "DAY_NOT_STARTED" -> {
                    // Styled the same as NOT_STARTED.
                    tvTaskStatus.text = resString(R.string.task_state_un_start)
                    tvTaskStatus.setTextColor(ContextCompat.getColor(itemView.context, color.c_333333))
                    tvTaskStatus.alpha = 0.5f
                    tvTaskStatus.setPadding(tvTaskStatus.paddingLeft,
                        tvTaskStatus.paddingTop,
                        12.dp,
                        tvTaskStatus.paddingBottom)
                    tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_fffd36)
                    tvTaskStatus.setCompoundDrawables(null, null, null, null)
                    ivTaskTimeIcon.setImageResource(R.drawable.task_icon_clock)
                    tvTaskTime.text = mTaskEntity.formatTime()
                    ivTaskDelete.hide()
                    tvTaskPlayLocation.show()
                }
            }
        }

        /**
         * Cancels any earlier job first, so re-attaching a row never leaves two countdowns writing
         * to the same label. A null or non-positive countdown hides the label. Without an
         * AppCompatActivity context no job starts and the label keeps its previous visibility and
         * text.
         */
        fun startCountDown() {
            stopCountDown()
            // Each start reads a fresh value from the entity, not the value left by an earlier
            // run, so re-attaching restarts from the entity's full countdown. The flow decrements
            // this captured local.
            var min: Int = mTaskEntity.countdown ?: 0
            if (min <= 0) {
                hideLeftMinute()
                return
            }
            CLog.d("MyPublishTaskInfoViewBinder", "startCountDown")
            val activity = itemView.context as? AppCompatActivity
            if (activity != null) {
                // Emits the remaining seconds once per second down to zero
                mCountDownJob = flow<Int> {
                    // Emits down to zero inclusive, one second apart. A countdown of 3 emits 3, 2,
                    // 1 and 0.
                    while (min >= 0) {
                        emit(min)
                        delay(1000)
                        min -= 1
                    }
                }.flowOn(Dispatchers.Main).onEach {
                    // The final emission of 0 hides the label instead of showing "0".
                    if (it == 0) {
                        hideLeftMinute()
                    } else {
                        // Remaining minutes, rounded up
                        val per = it / 60
                        // Converts seconds to minutes, rounding up. 125 gives per 2 with remainder
                        // 5, so 3. 120 gives exactly 2. 59 gives 1.
                        val remind = if (it % 60 > 0) per + 1 else per
                        showLeftMinute(remind.toString())
                    }
                }.launchIn(activity.lifecycleScope)
            }
        }

        /**
         * Cancels without clearing the reference. Cancelling a job that has already finished or
         * been cancelled has no effect.
         */
        fun stopCountDown() {
            CLog.d("MyPublishTaskInfoViewBinder", "stopCountDown")
            mCountDownJob?.cancel()
        }

    }

    /**
     * bindData comes first because showState reads mTaskEntity. The countdown is started on
     * attach, not here.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: TaskEntity) {
        holder.bindData(item)
        holder.tvTitle.text = item.adTitle
        // The price label shows the integer adIntegral as plain digits.
        holder.tvPrice.text = item.adIntegral.toString()
        Glide.with(holder.itemView.context).load(item.adPic).into(holder.ivTaskAdImage)
        holder.showState(item.adStatus)
        // Formats the creation time using the language stored under "Language", with "zh" as the
        // default.
        val dynamicDate: String = TimeUtil.formatDynamicDate(item.createTime, DataStoreUtils.getSyncData("Language", "zh"))
        holder.tvTaskCreateTime.text = dynamicDate
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val itemView = inflater.inflate(R.layout.item_my_publish_task, parent, false)
        return ViewHolder(itemView,listener)
    }

    /**
     * Starting on attach and stopping on detach keeps countdowns running only for rows currently
     * in the window.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.startCountDown()
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.stopCountDown()
    }

    /**
     * Implemented by the list's owner, which receives the task whose delete icon was tapped.
     */
    interface  ITaskDeleteListener{
        fun onDelete(taskEntity: TaskEntity)
    }

}
