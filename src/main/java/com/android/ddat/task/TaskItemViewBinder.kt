/*
 * Binds task list rows for a multitype RecyclerView adapter, turning each TaskResponse into a
 * title with progress, a score description, an icon, an optional flower label and an action
 * button. onBindViewHolder first hands the item to the ViewHolder through bindData, then fills the
 * views; the button's click handler, set once per holder, reads that stored item to choose where
 * to go. Some task types call back into the supplied listener, while others open pages or a dialog
 * through services looked up with DRouter.
 */
package com.android.ddat.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IGraffitiPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.ui.R as UiR
import com.android.ddat.map.IMapPageManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.user.R
import com.android.ddat.user.export.IUserPageManager
import com.android.ddat.user.export.entity.TaskResponse
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * Description: <任务列表Item>
 */
internal class TaskItemViewBinder(val listener: ITaskItemActionClickListener) : ItemViewBinder<TaskResponse, TaskItemViewBinder.ViewHolder>() {

    /**
     * Inflates without attaching to the parent and passes the binder's listener on, so each holder
     * reuses the same callback.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.user_item_task, parent, false)
        return ViewHolder(root, listener)
    }

    /**
     * Every branch below sets all of its view's properties, because recycled holders still carry
     * the previous item's text, colours and enabled state.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: TaskResponse) {
        holder.bindData(item)
        // Progress is appended only when taskNum is above 1: taskNum 3 with finishTaskNum 1 shows
        // "Title(1/3)", while null or 1 shows the bare title.
        if (item.taskNum != null && (item.taskNum ?: 0) > 1) {
            holder.tvItemTaskTitle.text = "${item.title}(${item.finishTaskNum}/${item.taskNum})"
        } else {
            holder.tvItemTaskTitle.text = item.title
        }
        // Only secType 13 gets the per-recharge wording; every other type shows a flat score.
        if (item.secType == 13) {
            holder.tvItemTaskDesc.text = "每充值1钻石能量值+${item.score}"
        } else {
            holder.tvItemTaskDesc.text = "能量值+${item.score}"
        }
        // The image loader service is looked up on each bind, and the common task drawable is
        // passed as the default.
        DRouter.build(IImageLoader::class.java).getService().loadImageWithDefault(item.icon, holder.ivItemTaskIcon, R.drawable.ic_task_type_common)
        // State 2 marks the task finished: the button is styled grey and disabled, so its click
        // routing can't fire. Any other state value leaves the button enabled.
        if (item.taskState == 2) {
            holder.tvItemTaskComplete.setBackgroundResource(UiR.drawable.ui_shape_r14_f5f5f8)
            holder.tvItemTaskComplete.text = "已完成"
            holder.tvItemTaskComplete.setTextColor(ContextCompat.getColor(holder.itemView.context, UiR.color.c_666666))
            holder.tvItemTaskComplete.isEnabled = false
        } else {
            holder.tvItemTaskComplete.setBackgroundResource(UiR.drawable.ui_shape_r14_ffd336)
            holder.tvItemTaskComplete.setTextColor(ContextCompat.getColor(holder.itemView.context, UiR.color.c_333333))
            holder.tvItemTaskComplete.text = "去完成"
            holder.tvItemTaskComplete.isEnabled = true
        }
        // A null result hides the flower label; otherwise the label is shown with the returned
        // text.
        val flowerNumFormat = item.formatFlowerNum()
        if (flowerNumFormat != null) {
            holder.tvItemTaskFlower.text = flowerNumFormat
            holder.tvItemTaskFlower.show()
        } else {
            holder.tvItemTaskFlower.hide()
        }
    }

    /**
     * View lookups happen once per holder, and the click listener is attached in init, so
     * rebinding only swaps the stored item.
     */
    class ViewHolder(itemView: View, listener: ITaskItemActionClickListener) : RecyclerView.ViewHolder(itemView) {
        val ivItemTaskIcon: ImageView = itemView.findViewById(R.id.ivItemTaskIcon)
        val tvItemTaskTitle: TextView = itemView.findViewById(R.id.tvItemTaskTitle)
        val tvItemTaskDesc: TextView = itemView.findViewById(R.id.tvItemTaskDesc)
        val tvItemTaskFlower: TextView = itemView.findViewById(R.id.tvItemTaskFlower)
        val tvItemTaskComplete: TextView = itemView.findViewById(R.id.tvItemTaskComplete)

        /**
         * Set only by bindData; a click before the first bind would throw, which onBindViewHolder
         * avoids by binding first.
         */
        private lateinit var mTaskItem: TaskResponse

        init {
            // Routes the click to the callback or page that matches the task's type
            tvItemTaskComplete.setOnClickListener {
                val context = itemView.context
                // Several types share a destination: 2, 9, 16 and 17 go home, 4 and 5 open
                // graffiti, and 8 and 14 open dynamic creation. Any secType without a branch, such
                // as 1, does nothing on click.
                when (mTaskItem.secType) {
                    2 -> listener.onClickToHome()
                    3 -> listener.onClickToShare()
                    4 -> DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(context)
                    5 -> DRouter.build(IGraffitiPageManager::class.java).getService().startGraffitiActivity(context)
                    6 -> DRouter.build(IDevicePageManager::class.java).getService().startDeviceListActivity(context)
                    7 -> listener.onClickToEvaluateActivity()
                    8 -> DRouter.build(IFoundPageManager::class.java).getService().startCreateDynamicActivity(context, null, null)
                    9 -> listener.onClickToHome()
                    10 -> listener.onClickToSignActivity()
                    11 -> DRouter.build(ITaskPageManager::class.java).getService().startCreateAdTaskActivity(context)
                    12 -> DRouter.build(IMapPageManager::class.java).getService().startDeviceAdTaskCenterActivity(context)
                    13 -> DRouter.build(IPayPageManager::class.java).getService().startPayChargeActivity(context)
                    14 -> DRouter.build(IFoundPageManager::class.java).getService().startCreateDynamicActivity(context, null, null)
                    15 -> DRouter.build(IActivityPageManager::class.java).getService().startClubSquareActivity(context)
                    16 -> listener.onClickToHome()
                    17 -> listener.onClickToHome()
                    18 -> {
                        val userInfo = DRouter.build(IAccountInfoManager::class.java).getService().getUserInfo()
                        // Users with a non-null adPartnerUser get the invite dialog; a null user
                        // info or partner field opens the invite page instead.
                        if (userInfo?.adPartnerUser != null) {
                            val dialogFragment = DRouter.build(IUserPageManager::class.java).getService().getInviteUserDialogFragment()
                            // The host context must be a FragmentActivity for this cast to work.
                            dialogFragment.show((context as FragmentActivity).supportFragmentManager, "InputInviteCodeDialogFragment")
                        } else {
                            DRouter.build(IUserPageManager::class.java).getService().startInviteUserActivity(context)
                        }
                    }
                }
            }
        }

        /**
         * Called from onBindViewHolder before the views are filled, so clicks always act on the
         * row's current item.
         */
        fun bindData(taskResponse: TaskResponse) {
            mTaskItem = taskResponse
        }
    }

    /**
     * Implemented by the list's host for the task types handled outside routed pages.
     */
    interface ITaskItemActionClickListener {
        fun onClickToHome()

        fun onClickToShare()

        fun onClickToSignActivity()

        fun onClickToEvaluateActivity()
    }
}
