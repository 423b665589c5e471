/*
 * Binds activity images into rows and opens a preview of all of them when one is tapped. Binding
 * stores the entity on the holder and loads its imageUrl through the DRouter image loader. The
 * click listener then looks that entity up in the adapter items to pick the starting index.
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
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class ActivityImageEntityViewBinder :
    ItemViewBinder<ActivityImageEntity, ActivityImageEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ActivityImageEntity) {
        // Runs before any tap can occur, so the lateinit entity is already set when the click
        // listener reads it.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadImage(item.imageUrl, holder.ivItemActivityImage)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_detail_image, parent, false)
        return ViewHolder(view, adapterItems)
    }

    class ViewHolder(itemView: View, adapterItems: List<Any>) : RecyclerView.ViewHolder(itemView) {

        val ivItemActivityImage: ImageView = itemView.findViewById(R.id.ivItemActivityImage)
        private lateinit var mActivityImageEntity: ActivityImageEntity


        init {

            itemView.setOnClickListener {
                // The first equal item wins, and an entity that is no longer in the list gives -1.
                val position = adapterItems.indexOf(mActivityImageEntity)
                // Null URLs become empty strings so the indices stay aligned with the items: items
                // A, B, C, where B has no URL, give a, empty, c.
                val imageList = adapterItems
                    .map { (it as ActivityImageEntity).originImageUrl ?: "" }

                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startPreviewImagesActivity(itemView.context, imageList, position)
            }
        }

        fun bindData(activityImageEntity: ActivityImageEntity) {
            this.mActivityImageEntity = activityImageEntity
        }

    }
}
