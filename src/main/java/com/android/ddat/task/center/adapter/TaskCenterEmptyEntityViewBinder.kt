/*
 * Shows the empty-state row of the task center list, whose button opens the create-task screen
 * through TaskPageManager.
 */
package com.android.ddat.task.center.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.R
import com.android.ddat.task.center.entity.TaskCenterEmptyEntity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.drakeet.multitype.ItemViewBinder

class TaskCenterEmptyEntityViewBinder :
    ItemViewBinder<TaskCenterEmptyEntity, TaskCenterEmptyEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TaskCenterEmptyEntity) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_empty_task, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvEmptyPublishTask: TextView = itemView.findViewById(R.id.tvEmptyPublishTask)
        private var mTaskCenterEmptyEntity: TaskCenterEmptyEntity? = null

        /**
         * The listener is set once per holder and does not depend on the bound item, so a recycled
         * holder needs no new click handler.
         */
        init {
            tvEmptyPublishTask.setOnClickListener {
                TaskPageManager.startCreateTaskActivity(itemView.context)
            }
        }

        fun bindData(taskCenterTitleEntity: TaskCenterEmptyEntity) {
            // Only stores the bound entity; no view content changes with it.
            mTaskCenterEmptyEntity = taskCenterTitleEntity
        }
    }
}
