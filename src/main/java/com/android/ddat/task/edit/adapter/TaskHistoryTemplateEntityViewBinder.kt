/*
 * Binds each TaskEntity to one row of a RecyclerView template-history list, showing its title,
 * image, time, location and range, and reporting taps on the use-template button to the listener.
 * onCreateViewHolder inflates the row and builds a ViewHolder that sets up its click handler once.
 * onBindViewHolder then stores the item in the holder before filling the views, so a tap reports
 * whichever entity the recycled row last showed.
 */
package com.android.ddat.task.edit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.task.R
import com.android.ddat.taskexport.entity.TaskEntity
import com.tornerex.library.utils.dp
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class TaskHistoryTemplateEntityViewBinder(
    val listener: IClickListener
) : ItemViewBinder<TaskEntity, TaskHistoryTemplateEntityViewBinder.ViewHolder>() {
    interface IClickListener {
        fun onTemplateClick(activityDetailResponse: TaskEntity)
    }

    class ViewHolder(itemView: View, listener: IClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind by bindData and read only at click time, so it follows the row's
         * current item.
         */
        private lateinit var mTaskEntity: TaskEntity
        val ivTaskAdImage: ImageView = itemView.findViewById(R.id.ivTaskAdImage)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        val tvAreaRange: TextView = itemView.findViewById(R.id.tvAreaRange)
        val tvUseTemplate: TextView = itemView.findViewById(R.id.tvUseTemplate)

        init {
            // Registered once per holder rather than per bind; the handler reads mTaskEntity when
            // tapped.
            tvUseTemplate.setOnClickListener {
                listener.onTemplateClick(mTaskEntity)
            }
        }

        fun bindData(item: TaskEntity) {
            mTaskEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TaskEntity) {
        holder.bindData(item)
        holder.tvTitle.text = item.adTitle
        with(holder.ivTaskAdImage.layoutParams as ConstraintLayout.LayoutParams) {
            // Missing sizes fall back per side: wide 300 with high null gives "300:24", and both
            // null gives "96:24", a 4:1 box.
            dimensionRatio = "${item.wide ?: 96}:${item.high ?: 24}"
            // Reassigning the params makes the view lay out again with the new ratio.
            holder.ivTaskAdImage.layoutParams = this
        }
        DRouter.build(IImageLoader::class.java).getService().loadImage(
            item.adPic ?: "",
            holder.ivTaskAdImage,
            4.dp
        )
        // Every hyphen becomes a dot, including any that are not date separators.
        holder.tvTime.text = item.formatTime().replace("-", ".")
        holder.tvAddress.text = item.formatLocation()
        holder.tvAreaRange.text = item.formatRange()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(R.layout.task_item_template_history, parent, false)
        return ViewHolder(view, listener)
    }
}
