/*
 * Fills the top header of the task list from a UserIncomeResponse, showing the day integral, the
 * total integral and the device count, and wires the header's text views to navigation. The two
 * task labels open the same mine-task screen with different indexes, while the device title and
 * the device count both open the device auth list through a page manager resolved with DRouter.
 * Listeners are set once per holder in init and never read the bound response.
 */
package com.android.ddat.task.center.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.task.R
import com.android.ddat.task.entity.response.UserIncomeResponse
import com.android.ddat.task.pagemanager.TaskPageManager
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class UserIncomeResponseViewBinder :
    ItemViewBinder<UserIncomeResponse, UserIncomeResponseViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: UserIncomeResponse) {
        holder.bindData(item)
        holder.tvTodayTotal.text = item.dayIntegral
        holder.tvTotal.text = item.totalIntegral
        // deviceCount goes through toString because the text view expects a CharSequence; an Int
        // passed to setText would instead be read as a resource id.
        holder.tvDeviceAuthNumber.text = item.deviceCount.toString()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.task_item_ad_list_top_layout, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTodayTotal: TextView = itemView.findViewById(R.id.tvTodayTotal)
        val tvTotal: TextView = itemView.findViewById(R.id.tvTotal)
        val tvDeviceAuthNumber: TextView = itemView.findViewById(R.id.tvDeviceAuthNumber)
        val tvDeviceAuthTitle: TextView = itemView.findViewById(R.id.tvDeviceAuthTitle)
        val tvMyEnrollAdTask: TextView = itemView.findViewById(R.id.tvMyEnrollAdTask)
        val tvMyPublishAdTask: TextView = itemView.findViewById(R.id.tvMyPublishAdTask)
        private var mUserIncomeResponse: UserIncomeResponse? = null

        init {
            tvMyPublishAdTask.setOnClickListener {
                // Index 0 for the published-task label and 1 for the enrolled-task label are the
                // only values this header passes to startMineTaskActivity.
                TaskPageManager.startMineTaskActivity(it.context, 0)
            }
            tvMyEnrollAdTask.setOnClickListener {
                TaskPageManager.startMineTaskActivity(it.context, 1)
            }
            tvDeviceAuthTitle.setOnClickListener {
                DRouter.build(IDevicePageManager::class.java).getService().startDeviceAuthListActivity(itemView.context)
            }
            // The count repeats the title's handler, so a tap on either view opens the same device
            // auth list.
            tvDeviceAuthNumber.setOnClickListener {
                DRouter.build(IDevicePageManager::class.java).getService().startDeviceAuthListActivity(itemView.context)
            }
        }

        fun bindData(userIncomeResponse: UserIncomeResponse) {
            mUserIncomeResponse = userIncomeResponse
        }
    }
}
