/*
 * Shows an AdAnnouncementEntity as a title row with a detail view that opens a web page.
 * onBindViewHolder stores the entity in the holder, sets the title from content, and shows the
 * detail view only when there is a url. The click handler is set once in the holder's init and
 * reads the stored entity when tapped. It then resolves IPersonalPageManager through DRouter and
 * starts the web activity with the entity's url and title.
 */
package com.android.ddat.amap.task

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.amap.task.entity.AdAnnouncementEntity
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.map.amap.R
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class AdAnnouncementEntityViewBinder
    : ItemViewBinder<AdAnnouncementEntity, AdAnnouncementEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.task_item_ad_announcement, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set by bindData on every bind and read only inside the detail click handler.
         */
        private lateinit var mAdAnnouncementEntity: AdAnnouncementEntity

        val tvTaskAdAnnouncementTitle: TextView = itemView.findViewById(R.id.tvTaskAdAnnouncementTitle)
        val tvTaskAdAnnouncementDetail: TextView = itemView.findViewById(R.id.tvTaskAdAnnouncementDetail)

        fun bindData(item: AdAnnouncementEntity) {
            mAdAnnouncementEntity = item
        }

        init {
            tvTaskAdAnnouncementDetail.setOnClickListener {
                // The service is looked up through DRouter on each click, not once when the holder
                // is created. A null url is passed on as an empty string.
                DRouter.build(
                    IPersonalPageManager::class.java
                ).getService().startWebActivity(
                    it.context,
                    mAdAnnouncementEntity.url ?: "",
                    mAdAnnouncementEntity.title
                )
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AdAnnouncementEntity) {
        holder.bindData(item)
        holder.tvTaskAdAnnouncementTitle.text = item.content ?: ""
        // The flag is false for a null or "" url and true otherwise. For example, url = null gives
        // isNullOrEmpty() = true, which not() turns into false.
        holder.tvTaskAdAnnouncementDetail.showOrHide(item.url.isNullOrEmpty().not())
    }
}
