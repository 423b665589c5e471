/*
 * Turns each TaskResponse into an item_task row. The title and score are shown as text, and an
 * icon is loaded with Glide. A completion label's text color, background and text follow
 * taskState. The adapter library calls onCreateViewHolder to inflate a row, then onBindViewHolder
 * for each position.
 */
package com.tornerex.brileren.ui.personal.task

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import com.android.ddat.user.export.entity.TaskResponse
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.brileren.social.R

class TaskAdapter :
    BaseQuickAdapter<TaskResponse, QuickViewHolder>() {
    /**
     * Override to create the ViewHolder from the item_task layout.
     */
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_task, parent)
    }

    /**
     * Override to bind view with data.
     */
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: TaskResponse?) {
        holder.setText(R.id.tv_task_name, item?.title.toString())
            .setText(R.id.tv_exp, item?.score.toString())
        // TextUtils.isEmpty is true for both null and "", so a task with no icon URL shows the
        // bundled common task icon.
        if (item != null) {
            if (!TextUtils.isEmpty(item.icon)) {
                Glide.with(context).load(item.icon).into(holder.getView<ImageView>(R.id.iv_task_type))
            } else {
                Glide.with(context).load(R.mipmap.ic_task_type_common).into(holder.getView<ImageView>(R.id.iv_task_type))
            }
        }
        if (item != null) {
            // Only state 2 gets the gray completed style. State 1 and any other value, such as 0
            // or 3, get the black to-complete style.
            when (item.taskState) {
                1 -> {
                    holder.setTextColorRes(R.id.tv_complete,R.color.text_black)
                    holder.setBackgroundResource(R.id.tv_complete, R.drawable.shape_tv_to_complete)
                    holder.setText(R.id.tv_complete, R.string.to_complete)
                }
                2 -> {
                    holder.setTextColorRes(R.id.tv_complete,R.color.text_gray)
                    holder.setBackgroundResource(R.id.tv_complete, R.drawable.shape_tv_completed)
                    holder.setText(R.id.tv_complete, R.string.completed)
                }
                else -> {
                    // This sets the same text color, background and text as state 1, so unknown
                    // states look the same as pending tasks.
                    holder.setBackgroundResource(R.id.tv_complete, R.drawable.shape_tv_to_complete)
                    holder.setTextColorRes(R.id.tv_complete,R.color.text_black)
                    holder.setText(R.id.tv_complete, R.string.to_complete)
                }
            }
        }

    }

}
