/*
 * Binds review images into rows, loads each one center-cropped and opens a preview of every image
 * when one is tapped. Unlike ActivityImageEntityViewBinder, this binder takes the starting index
 * from the holder's absoluteAdapterPosition at tap time, not from the stored entity.
 */
package com.android.ddat.activity.activitydetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ActivityImageEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ActivityReviewImageEntityViewBinder :
    ItemViewBinder<ActivityImageEntity, ActivityReviewImageEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityImageEntity) {
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadImageCenterCorp(item.imageUrl, holder.ivItemActivityImage, 8.getDp())
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_review_image, parent, false)
        return ViewHolder(view, adapterItems)
    }

    class ViewHolder(itemView: View, adapterItems: List<Any>) : RecyclerView.ViewHolder(itemView) {

        val ivItemActivityImage: ImageView = itemView.findViewById(R.id.ivItemActivityImage)
        private lateinit var mActivityImageEntity: ActivityImageEntity


        init {

            itemView.setOnClickListener {
                // Null originImageUrl becomes an empty string, so the list has one entry per
                // adapter item and its indices match the adapter positions.
                val imageList = adapterItems
                    .map { (it as ActivityImageEntity).originImageUrl ?: "" }

                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startPreviewImagesActivity(itemView.context, imageList, absoluteAdapterPosition)
            }
        }

        fun bindData(activityImageEntity: ActivityImageEntity) {
            this.mActivityImageEntity = activityImageEntity
        }

    }
}
