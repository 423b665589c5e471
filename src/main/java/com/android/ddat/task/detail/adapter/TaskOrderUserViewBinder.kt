/*
 * Binds an order user row in a multitype list, showing a round avatar and the nickname.
 * onCreateViewHolder inflates the row and caches both views in the ViewHolder. onBindViewHolder
 * fills them on every bind, fetching the image loader through DRouter.
 */
package com.android.ddat.task.detail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.task.R
import com.android.ddat.task.entity.TaskOrderUser
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

/**
 * @desc 委托类
 */
class TaskOrderUserViewBinder : ItemViewBinder<TaskOrderUser, TaskOrderUserViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: TaskOrderUser) {
        holder.bindData(item)
        // The image loader is resolved through DRouter on each bind, and !! throws if no
        // implementation is registered.
        DRouter.build(IImageLoader::class.java).getService()!!.apply {
            // A null avatar is passed to the loader as an empty string.
            loadRoundAvatar(item.avatar ?: "", holder.ivTaskOrderUserAvatar)
        }
        // The nickname is assigned on every bind, so a recycled row never keeps the previous
        // user's name.
        holder.tvTaskOrderUserName.text = item.nickname
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_task_order_user, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private var mTaskOrderUser: TaskOrderUser? = null
        val ivTaskOrderUserAvatar: ImageView
        val tvTaskOrderUserName: TextView

        init {
            ivTaskOrderUserAvatar = itemView.findViewById(R.id.ivTaskOrderUserAvatar)
            tvTaskOrderUserName = itemView.findViewById(R.id.tvTaskOrderUserName)
        }

        fun bindData(taskOrderUser: TaskOrderUser) {
            this.mTaskOrderUser = taskOrderUser
        }
    }

}
