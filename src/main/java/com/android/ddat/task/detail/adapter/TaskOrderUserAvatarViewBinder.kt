/*
 * Shows one order user's round avatar in a multitype list row, with an overlay group that appears
 * only when showMoreIcon is true. The ViewHolder attaches the overlay's click listener once, in
 * init. That listener reads mTaskOrderUser when the tap happens. Because onBindViewHolder calls
 * bindData first, a recycled holder always opens the task order user list for the adId and
 * taskDetailType of its current item.
 */
package com.android.ddat.task.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.task.R
import com.android.ddat.task.entity.TaskOrderUser
import com.android.ddat.task.pagemanager.TaskPageManager
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * @desc 委托类
 */
class TaskOrderUserAvatarViewBinder :
    ItemViewBinder<TaskOrderUser, TaskOrderUserAvatarViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TaskOrderUser) {
        holder.bindData(item)
        // The image loader is resolved through DRouter on every bind, and !! throws if no
        // implementation is registered.
        DRouter.build(IImageLoader::class.java).getService()!!.apply {
            // A null avatar is passed to the loader as an empty string.
            loadRoundAvatar(item.avatar ?: "", holder.ivTaskOrderUserAvatar)
        }
        // showMoreIcon is nullable, so both null and false hide the overlay.
        if (item.showMoreIcon == true) {
            holder.groupHover.show()
        } else {
            // Hiding explicitly matters because a recycled holder can still show the overlay from
            // its previous item.
            holder.groupHover.hide()
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_task_order_user_avatar, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * This is lateinit, so reading it before the first bindData throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mTaskOrderUser: TaskOrderUser
        val ivTaskOrderUserAvatar: ImageView
        val groupHover: Group

        init {
            ivTaskOrderUserAvatar = itemView.findViewById(R.id.ivTaskOrderUserAvatar)
            groupHover = itemView.findViewById(R.id.groupHover)
            groupHover.setOnClickListener {
                TaskPageManager.startTaskOrderUserListActivity(itemView.context, mTaskOrderUser.adId, mTaskOrderUser.taskDetailType)
            }
        }

        fun bindData(taskOrderUser: TaskOrderUser) {
            this.mTaskOrderUser = taskOrderUser
        }

    }

}
