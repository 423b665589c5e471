/*
 * Binds image URL strings into rows and opens a preview of the string items when one is tapped.
 * Binding records the URL on the holder and loads it center-cropped through the DRouter image
 * loader. The click listener reads the adapter's current items and finds the recorded URL among
 * them.
 */
package com.android.ddat.activity.activitydetail.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.didi.drouter.api.DRouter

class ImageFormDetailImageViewBinder : ItemViewBinder<String, ImageFormDetailImageViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadImageCenterCorp(item, holder.ivResisterInfoDetailImage, 8.getDp())
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.activity_item_resister_detail_image_item, parent, false)
        // Passes the adapter itself, so the listener sees the adapter's items at tap time, not at
        // creation.
        return ViewHolder(view, adapter)
    }

    class ViewHolder(itemView: View, adapter: MultiTypeAdapter) : RecyclerView.ViewHolder(itemView) {

        val ivResisterInfoDetailImage: ImageView = itemView.findViewById(R.id.ivResisterInfoDetailImage)
        private lateinit var mServerFormEntity: String


        init {

            itemView.setOnClickListener {
                val imageList = adapter.items
                    .filterIsInstance<String>()
                // A URL that appears twice always opens at its first occurrence.
                val position = imageList.indexOf(mServerFormEntity)

                (DRouter.build(IFoundPageManager::class.java).getService() as IFoundPageManager)
                    .startPreviewImagesActivity(itemView.context, imageList, position)
            }
        }

        fun bindData(item: String) {
            this.mServerFormEntity = item
        }

    }
}
