/*
 * Binds each TaskRecordResponse row of the experience-details list. onCreateViewHolder inflates
 * item_exp_details, and the ViewHolder looks up its three TextViews once per view.
 * onBindViewHolder then fills them from the record each time the view is reused.
 * ExpDetailsFragment registers it as the binder for TaskRecordResponse in its MultiTypeAdapter.
 */
package com.tornerex.brileren.ui.personal.task.rules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tornerex.common.utils.TimeUtil
import com.tornerex.brileren.data.bean.response.TaskRecordResponse
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class ExpDetailsAdapter : ItemViewBinder<TaskRecordResponse, ExpDetailsAdapter.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: TaskRecordResponse
    ) {
        // A null createTime writes an empty string rather than skipping the field, so a reused
        // view never keeps the previous row's time.
        if (item.createTime != null) {
            holder.tvTime.text = TimeUtil.dateToDateByDefaultTimeZone(item.createTime).toString()
        } else {
            holder.tvTime.text = ""
        }
        // The score is always shown with a leading plus, so a score of 5 reads "+5".
        holder.tvExp.text = "+${item.score}"
        // A null section type name falls back to an empty string for the same reuse reason as the
        // time.
        holder.tvTitle.text=item.taskSecTypeName?:""
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(R.layout.item_exp_details, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val tvExp: TextView = itemView.findViewById(R.id.tv_exp)
        val tvTitle:TextView=itemView.findViewById(R.id.tv_title)
    }


}
