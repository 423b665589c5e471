package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.Topic
import com.tornerex.library.utils.hide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class DynamicTopicViewBinder : ItemViewBinder<Topic, DynamicTopicViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.dynamic_item_topic, parent, false))
    }

    /**
     * bindData must run before the topic text is set and before any click, because the click
     * listener reads mTopic, which stays uninitialized until the first bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Topic) {
        holder.bindData(item)   //绑定数据
        holder.tvItemTopic.text = item.topic
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemTopicHashTag: ImageView = itemView.findViewById(R.id.ivItemTopicHashTag)
        val tvItemTopic: TextView = itemView.findViewById(R.id.tvItemTopic)
        val ivTopicDelete: ImageView = itemView.findViewById(R.id.ivTopicDelete)

        /**
         * Reassigned on every bind as the holder is recycled, so the single listener set in init
         * always uses the topic currently shown.
         */
        private lateinit var mTopic: Topic

        init {
            // hide() is applied to the delete icon only once, when the holder is created; binding
            // never touches the icon again.
            ivTopicDelete.hide()
            // Opens the topic detail page for the bound topic
            itemView.setOnClickListener {
                // The page manager is looked up through DRouter on each click rather than kept in
                // a field.
                val manager = DRouter.build(IActivityPageManager::class.java).getService() as IActivityPageManager
                val context: Context = itemView.context
                // A null topic id is passed on as an empty string.
                manager.startTopicDetailActivity(context, mTopic.id ?: "")
            }
        }

        /**
         * 绑定数据
         * @param item
         */
        fun bindData(item: Topic) {
            this.mTopic = item //保存当前实体
        }
    }
}
