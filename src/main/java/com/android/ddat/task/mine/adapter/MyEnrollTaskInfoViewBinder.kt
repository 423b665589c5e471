/*
 * Binds MyEnrollTaskEntity items into rows of a multitype RecyclerView list, reusing the
 * item_my_publish_task layout. Each ViewHolder restyles that layout once when it is created: it
 * hides the remind time and delete icon, greys the status label and sets a row click that opens a
 * task detail screen. On each bind, bindData stores the item first so the click can read it.
 * showState then sets the status text and toggles the divider and completion time. The binder
 * writes the completion-time text last.
 */
package com.android.ddat.task.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.R
import com.android.ddat.task.entity.MyEnrollTaskEntity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.tornerex.library.utils.dp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder

class MyEnrollTaskInfoViewBinder : ItemViewBinder<MyEnrollTaskEntity, MyEnrollTaskInfoViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ViewHolder(inflater.inflate(R.layout.item_my_publish_task, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: MyEnrollTaskEntity) {
        holder.bindData(item)
        holder.tvTitle.text = item.adTitle
        holder.tvPrice.text = item.adIntegral.toString()
        Glide.with(holder.itemView.context).load(item.adPic).into(holder.ivTaskAdImage)
        // This runs before the end-time text is set, so the bare label that showState writes for
        // FINISH is replaced below. A status other than the two known values changes nothing, so a
        // recycled holder keeps the visibility from its previous item.
        holder.showState(item.userAdStatus)
        // Drops the first five characters of the end time
        holder.tvTaskCreateTime.text =
            "完成时间：" + (item.adEndTime?.subSequence(5, item.adEndTime?.length ?: 0) ?: "")
        holder.tvTaskTime.text = "已完成：" + item.totalNum + "单"
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bindData on every bind. The click listener reads it, so a click before the first
         * bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var mTaskEntity: MyEnrollTaskEntity

        val ivTaskAdImage: ImageView = itemView.findViewById(R.id.ivTaskAdImage)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)

        val tvTaskTime: TextView = itemView.findViewById(R.id.tvTaskTime)

        val tvTaskStatus: TextView = itemView.findViewById(R.id.tvTaskStatus)
        val tvTaskRemindTime: TextView = itemView.findViewById(R.id.tvTaskRemindTime)
        val tvTaskCreateTime: TextView = itemView.findViewById(R.id.tvTaskCreateTime)
        val ivTaskTimeIcon: ImageView = itemView.findViewById(R.id.ivTaskTimeIcon)
        val ivTaskDelete: ImageView = itemView.findViewById(R.id.ivTaskDelete)

        val divider: View = itemView.findViewById(R.id.divider)


        /**
         * This block runs once per holder, not once per bind. These styles therefore persist
         * across every item the holder shows.
         */
        init {//我的接单
            tvTaskRemindTime.hide()
            ivTaskDelete.hide()

            tvTaskStatus.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    com.android.ddat.library.ui.R.color.c_999999
                )
            )
            tvTaskStatus.setBackgroundResource(R.drawable.shape_r4_f5f5f8)
            // Only the right padding becomes 12 dp. Left, top and bottom keep the values from the
            // layout.
            tvTaskStatus.setPadding(
                tvTaskStatus.paddingLeft,
                tvTaskStatus.paddingTop,
                12.dp,
                tvTaskStatus.paddingBottom
            )
            tvTaskStatus.alpha = 1.0f
            tvTaskStatus.setCompoundDrawables(null, null, null, null)
            ivTaskTimeIcon.setImageResource(R.drawable.task_icon_task_progress)
            itemView.setOnClickListener {
                TaskPageManager.startTaskDetailForUserActivity(
                    itemView.context,
                    mTaskEntity.adId ?: ""
                )
            }
        }

        private fun resString(@StringRes res: Int): String {
            return itemView.context.getString(res)
        }

        fun bindData(taskEntity: MyEnrollTaskEntity) {
            mTaskEntity = taskEntity
        }

        /**
         * Only "IN_PROGRESS" and "FINISH" are handled. Null or any other status leaves the views
         * as they were.
         */
        fun showState(adStatus: String?) {
            CLog.d("MyEnrollTaskInfoViewBinder", "adStatus:$adStatus")
            when (adStatus) {
                "IN_PROGRESS" -> {
                    tvTaskStatus.text = resString(R.string.task_led_playing)
                    // INVISIBLE keeps the divider's layout space while hiding it.
                    divider.visibility = View.INVISIBLE
                    tvTaskCreateTime.hide()
                }
                "FINISH" -> {
                    tvTaskStatus.text = resString(R.string.task_status_finish)
                    divider.show()
                    tvTaskCreateTime.show()
                    tvTaskCreateTime.text = "完成时间："
                }
            }
        }


    }
}
