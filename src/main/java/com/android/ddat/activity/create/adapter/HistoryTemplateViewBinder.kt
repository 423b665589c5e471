/*
 * Lists past activities as reusable templates, each row showing a cover, title, time range and
 * location from an ActivityDetailResponse. Only the use button on a row gets a click listener from
 * this holder. That button passes the response last bound to the holder to
 * IClickListener.onTemplateClick. Image loading goes through an IImageLoader service fetched from
 * DRouter, while the text fields come straight from the response's properties and
 * getShowFormatStartAndEndTime.
 */
package com.android.ddat.activity.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.response.ActivityDetailResponse
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class HistoryTemplateViewBinder(val listener: IClickListener) :
    ItemViewBinder<ActivityDetailResponse, HistoryTemplateViewBinder.ViewHolder>() {

    class ViewHolder(itemView: View, listener: IClickListener) : RecyclerView.ViewHolder(itemView) {
        val ivTemplateHistoryIcon: ImageView = itemView.findViewById(R.id.ivTemplateHistoryIcon)
        val tvTemplateHistoryTitle: TextView = itemView.findViewById(R.id.tvTemplateHistoryTitle)
        val tvTemplateHistoryTime: TextView = itemView.findViewById(R.id.tvTemplateHistoryTime)

        val tvTemplateHistoryLocation: TextView =
            itemView.findViewById(R.id.tvTemplateHistoryLocation)
        val tvTemplateHistoryUse: TextView = itemView.findViewById(R.id.tvTemplateHistoryUse)
        /**
         * Overwritten on each bind, so the use button reports the template currently displayed in
         * this recycled holder.
         */
        private lateinit var mActivityDetailResponse: ActivityDetailResponse

        init {
            // Unlike the other binders in this package, this holder attaches its listener to the
            // use button rather than to itemView.
            tvTemplateHistoryUse.setOnClickListener {
                listener.onTemplateClick(mActivityDetailResponse)
            }
        }

        fun bindData(item: ActivityDetailResponse) {
            this.mActivityDetailResponse = item
        }

    }

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityDetailResponse) {
        // The item is stored first. The cover is then loaded through the IImageLoader from
        // DRouter, looked up on every bind, with 8.getDp() passed as the corner value.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadImageCenterCorp(item.coverImageUrl(), holder.ivTemplateHistoryIcon, 8.getDp())
        // The title, formatted time and location are reassigned on every bind, so a recycled row
        // does not keep text from its previous template.
        holder.tvTemplateHistoryTitle.text = item.name
        holder.tvTemplateHistoryTime.text = item.getShowFormatStartAndEndTime()
        holder.tvTemplateHistoryLocation.text = item.coordinateName
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_template_history, parent, false)
        return ViewHolder(root, listener)
    }

    interface IClickListener {
        fun onTemplateClick(activityDetailResponse: ActivityDetailResponse)
    }


}
