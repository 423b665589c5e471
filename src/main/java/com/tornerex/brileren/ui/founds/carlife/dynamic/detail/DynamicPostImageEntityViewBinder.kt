/*
 * Binds each image or video thumbnail of a post in a multitype list. On bind, the image loader
 * service loads the URL. When it reports a positive size, that size is written back onto the item
 * and the view is resized to keep the image's aspect ratio against the screen width. Video items
 * show a tag icon. A tap opens the video preview for videos, or an image gallery built from every
 * adapter item at this item's position.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activityexport.entity.PostImageEntity
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.log.CLog
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class DynamicPostImageEntityViewBinder :
    ItemViewBinder<PostImageEntity, DynamicPostImageEntityViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: PostImageEntity) {
        // The entity is bound before loading starts so a click finds it set.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadImage(
            item.imageUrl, holder.ivItemDynamicImage
        ) { width: Int, height: Int ->
            CLog.d(
                "DynamicPostImageEntityViewBinder", "onBindViewHolder: width=$width, height=$height"
            )
            // A zero or negative size from the loader leaves the stored size and layout unchanged.
            if (width > 0 && height > 0) {
                item.width = width
                item.height = height
                holder.changeImageSize(width, height)
            }
        }
        holder.ivPostVideoTag.showOrHide(item.isVideo)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root: View = inflater.inflate(
            R.layout.dynamic_item_detail_image, parent, false
        )
        // The adapter's items are handed to the holder so a click can build the gallery list and
        // find its position.
        return ViewHolder(root, adapterItems)
    }

    class ViewHolder(itemView: View, adapterItems: List<Any>) : RecyclerView.ViewHolder(itemView) {
        /**
         * This is set by bindData. A click before any bind would throw because it is lateinit.
         */
        private lateinit var mPostImageEntity: PostImageEntity
        val ivItemDynamicImage: ImageView = itemView.findViewById(R.id.ivItemDynamicImage)
        val ivPostVideoTag: ImageView = itemView.findViewById(R.id.ivPostVideoTag)
        /**
         * This is the full screen width in pixels, not the parent's width.
         */
        val containerWidth = itemView.context.resources.displayMetrics.widthPixels

        init {
            itemView.setOnClickListener { onItemClick(this, itemView, adapterItems, it) }
        }

        companion object {
            // Opens the video preview for a video item, otherwise the image gallery at this item's position
            private fun onItemClick(
                holder: ViewHolder,
                itemView: View,
                adapterItems: List<Any>,
                v: View?
            ) {
                if (holder.mPostImageEntity.isVideo) {
                    DRouter.build(IFoundPageManager::class.java).getService().startPreviewVideoActivity(itemView.context, holder.mPostImageEntity.videoUrl?:"")
                } else {
                    val postImageEntity = holder.mPostImageEntity
                    // indexOf matches the bound item against the adapter list.
                    val position = adapterItems.indexOf(postImageEntity)
                    // Every adapter item is cast to PostImageEntity, so the list must hold only
                    // that type. Null URLs become empty strings.
                    val images = adapterItems.map { (it as PostImageEntity).imageUrl?:"" }
                    DRouter.build(IFoundPageManager::class.java).getService().startPreviewImagesActivity(itemView.context, images, position)
                }
            }
        }

        fun bindData(item: PostImageEntity) {
            mPostImageEntity = item
        }

        fun changeImageSize(width: Int, height: Int) {
            // For example, 1200x800 gives 1.5, so the view takes the screen width and its height
            // follows from the ratio "1200:800". 800x1200 gives about 0.67, so the height is the
            // screen width and the width follows instead.
            val ratio = width.toFloat() / height
            val layoutParams =
                ivItemDynamicImage.layoutParams as ConstraintLayout.LayoutParams
            if (ratio > 1) {
                // 横向图片
                layoutParams.width = containerWidth
                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                layoutParams.dimensionRatio = width.toString() + ":" + height
            } else if (ratio < 1) {
                // 竖向图片
                layoutParams.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                layoutParams.height = containerWidth
                layoutParams.dimensionRatio = width.toString() + ":" + height
            } else {
                // A square image gets the screen width on both sides with a 1:1 ratio.
                ivItemDynamicImage.layoutParams.width = containerWidth
                ivItemDynamicImage.layoutParams.height = containerWidth
                layoutParams.dimensionRatio = "1:1"
            }
            // Assigning the params back and calling requestLayout makes the new size take effect.
            ivItemDynamicImage.layoutParams = layoutParams
            ivItemDynamicImage.requestLayout()
        }
    }
}
