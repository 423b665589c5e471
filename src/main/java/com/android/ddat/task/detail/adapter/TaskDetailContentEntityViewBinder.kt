/*
 * Renders one TaskDetailContentEntity as a single "title：content" line in a multitype RecyclerView
 * list. onCreateViewHolder inflates the row, and the ViewHolder enables link handling on its
 * TextView once. onBindViewHolder then chooses plain text or a clickable spannable, depending on
 * whether the item has a relationId. When it has one, tapping the content resolves
 * ICarCirclePageManager through DRouter and opens the car circle page for that id.
 */
package com.android.ddat.task.detail.adapter

import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager
import com.android.ddat.task.R
import com.android.ddat.task.entity.TaskDetailContentEntity
import com.tornerex.library.span.SpanBuilderHelper
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * @desc 委托类
 */
class TaskDetailContentEntityViewBinder :
    ItemViewBinder<TaskDetailContentEntity, TaskDetailContentEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TaskDetailContentEntity) {
        holder.bindData(item)
        // A null relationId means the row is plain text with no tap action.
        if (item.relationId != null) {
            val builder = SpannableStringBuilder()
            // The title and a full-width colon are drawn in grey ahead of the clickable part.
            SpanBuilderHelper.addSpan(builder, "#666666", "${item.title}：")
            // The content is coloured with the c_fc7f01 resource, and the lambda runs only when
            // that span is tapped.
            SpanBuilderHelper.addClickSpan(builder, com.android.ddat.library.ui.R.color.c_fc7f01, holder.itemView.context, item.content){
                // The page manager is looked up at tap time, not at bind time.
                val carCirclePageManager = DRouter
                    .build(ICarCirclePageManager::class.java)
                    .getService() as ICarCirclePageManager
                // relationId comes from the item captured by this bind, so a recycled holder opens
                // the id of whatever row it last showed.
                carCirclePageManager.startCarCircleActivity(holder.itemView.context, item.relationId)
            }
            holder.tvTaskDetailContent.text = builder
        } else {
            // For example, title "A" and content "B" are shown as "A：B".
            holder.tvTaskDetailContent.text = "${item.title}：${item.content}"
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_task_detail_content, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var mTaskDetailContentEntity: TaskDetailContentEntity? =
            null
        val tvTaskDetailContent: TextView

        init {
            tvTaskDetailContent = itemView.findViewById(R.id.tvTaskDetailContent)
            // Without LinkMovementMethod, the ClickableSpan added in onBindViewHolder would not
            // receive taps.
            tvTaskDetailContent.movementMethod = LinkMovementMethod.getInstance()
        }

        fun bindData(taskDetailContentEntity: TaskDetailContentEntity) {
            this.mTaskDetailContentEntity = taskDetailContentEntity
        }
    }

}
