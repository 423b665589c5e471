/*
 * Inflates a fixed layout for each EmptyTaskEntity row, and binding does nothing because the
 * entity carries no data. The row's only behaviour is the publish button, whose listener each
 * ViewHolder sets once in its constructor, so rebinding a recycled holder never adds a second
 * listener.
 */
package com.android.ddat.amap.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.amap.task.entity.EmptyTaskEntity
import com.android.ddat.map.amap.R
import com.android.ddat.taskexport.ITaskPageManager
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.ItemViewBinder

/**
 * 附近没有任务时的占位行: its button opens task creation.
 */
class EmptyTaskViewBinder : ItemViewBinder<EmptyTaskEntity, EmptyTaskViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.task_item_empty_task, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: EmptyTaskEntity) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<View>(R.id.tvEmptyPublishTask).setOnClickListener {
                // ITaskPageManager is looked up through DRouter on each click, and ad task
                // creation opens from the row's own context.
                DRouter.build(ITaskPageManager::class.java).getService().startCreateAdTaskActivity(itemView.context)
            }
        }
    }
}
