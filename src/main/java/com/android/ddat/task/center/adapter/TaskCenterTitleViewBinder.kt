/*
 * Shows the task center title row and forwards a tap anywhere on it to the
 * ITaskCenterTitleClickListener given to the binder, which passes that same listener to every
 * holder it creates.
 */
package com.android.ddat.task.center.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.task.R
import com.android.ddat.task.center.entity.TaskCenterTitleEntity
import com.drakeet.multitype.ItemViewBinder

class TaskCenterTitleViewBinder(val listener: ITaskCenterTitleClickListener) :
    ItemViewBinder<TaskCenterTitleEntity, TaskCenterTitleViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TaskCenterTitleEntity) {
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_task_center_title, parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(itemView: View, listener: ITaskCenterTitleClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private var mTaskCenterTitleEntity: TaskCenterTitleEntity? = null

        init {
            // The click carries no item data, so the receiver cannot tell which title row was
            // tapped.
            itemView.setOnClickListener {
                listener.onTaskCenterTitleClick()
            }
        }

        fun bindData(taskCenterTitleEntity: TaskCenterTitleEntity) {
            mTaskCenterTitleEntity = taskCenterTitleEntity
        }
    }

    /**
     * Callback supplied by the binder's creator; it is invoked with no arguments on every tap of a
     * title row.
     */
    interface ITaskCenterTitleClickListener {
        fun onTaskCenterTitleClick()
    }
}
