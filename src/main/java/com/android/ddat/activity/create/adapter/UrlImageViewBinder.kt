/*
 * Shows already uploaded images, identified by URL, in the same row layout as picked images. Each
 * row binds the same way: the holder is created with the listener and wires its clicks once, and
 * each bind stores the item and loads item.url through the DRouter-provided IImageLoader with
 * getDp(8). The listener interface takes UrlImageEntity, so this one can't be swapped for the
 * SelectedImageViewBinder listener. A click always reports the item most recently bound to that
 * holder.
 */
package com.android.ddat.activity.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.UrlImageEntity
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class UrlImageViewBinder(private val listener: SelectedImageClickListener) :
    ItemViewBinder<UrlImageEntity, UrlImageViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: UrlImageEntity) {
        // This must come before any click can fire, because the handlers set in init read the
        // lateinit item; unlike path, url is passed to the loader without a null fallback.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImageCenterCorp(item.url,holder.ivActivityDetailSelectPreviewImage,getDp(8))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.activity_item_create_select_image, parent, false)
        return ViewHolder(root, listener)
    }

    interface SelectedImageClickListener {
        fun onClickPreviewImage(item: UrlImageEntity, position: Int)
        fun onClickDeleteImage(item: UrlImageEntity)
    }

    class ViewHolder(itemView: View, listener: SelectedImageClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val ivActivityDetailSelectPreviewImage: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)
        val ivActivityDetailSelectDelete: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectDelete)

        /**
         * A click on a holder that was never bound throws UninitializedPropertyAccessException.
         */
        private lateinit var mSelectedImage: UrlImageEntity

        init {
            ivActivityDetailSelectPreviewImage.setOnClickListener {
                listener.onClickPreviewImage(
                    mSelectedImage,
                    absoluteAdapterPosition
                )
            }
            // Deleting passes only the item, not its position, so the listener must find the item
            // by itself.
            ivActivityDetailSelectDelete.setOnClickListener { listener.onClickDeleteImage(mSelectedImage) }
        }

        fun bindData(item: UrlImageEntity) {
            mSelectedImage = item
        }
    }
}
