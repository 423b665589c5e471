/*
 * Binds single-image list items. The view is first sized from a default square, then resized to
 * the ImageScaleRules result once Glide has decoded the bitmap. onBindViewHolder stores the item
 * as a view tag before starting the request. The Glide callback compares that tag by identity, so
 * a recycled holder ignores results meant for an older item. After resizing, the image is loaded
 * again through the IImageLoader service, and the final size is passed to the listener.
 */
package com.android.ddat.activity.dynamic

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.android.ddat.library.image.R
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.log.CLog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.drakeet.multitype.ItemViewBinder
import com.tornerex.library.commondialog.DisplayUtil
import com.didi.drouter.api.DRouter
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 单图片
 */
abstract class ScaleImageViewBinder<T : ScaleImageEntity, U : RecyclerView.ViewHolder>(
    val listener: IScaleImageListener
) : ItemViewBinder<ScaleImageEntity, ScaleImageViewBinder.ViewHolder>() {

    /**
     * Receives the computed display width and height for each URL whose bitmap finished loading
     * while its item was still bound.
     */
    interface IScaleImageListener {
        /**
         * 解析到图片的宽高
         */
        fun onGetImageWidthAndHeight(imageUrl: String, imageWidth: Int, imageHeight: Int)
    }

    abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivItemPostImage: ImageView = itemView.findViewById(com.android.ddat.activity.R.id.ivItemPostImage)
        private lateinit var mScaleImageEntity: ScaleImageEntity
        open fun bindData(item: ScaleImageEntity) {
            mScaleImageEntity = item
        }

        /**
         * Null sizes become 0. Assigning layoutParams back to the view is what makes it apply the
         * new size.
         */
        fun setWidthHeight(imageWidth: Int?, imageHeight: Int?) {
            val layoutParams = ivItemPostImage.layoutParams
            layoutParams.width = imageWidth ?: 0
            layoutParams.height = imageHeight ?: 0
            ivItemPostImage.layoutParams = layoutParams
        }

        /**
         * 设置默认 宽高
         * 加载 默认图片
         */
        fun showDefaultImage(itemWidth: Int) {
            // This is half the item width, the same square that ImageScaleRules returns when both
            // sizes are missing.
            val defaultWidth = itemWidth / 2
            setWidthHeight(defaultWidth, defaultWidth)
            ivItemPostImage.setImageResource(
                R.drawable.image_ic_default_photo
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ScaleImageEntity) {
        holder.bindData(item)
        // The tag is the item object itself, so the completion callback can tell by identity
        // whether this holder still shows it.
        holder.ivItemPostImage.setTag(com.android.ddat.activity.R.id.ivItemPostImage, item)
        // Available width is the screen width minus twice getDp(12) for DETAIL, and also minus
        // twice getDp(16) otherwise. For example, if getDp(12) is 36 and getDp(16) is 48, a 1080
        // screen gives 1008 or 912.
        val itemWidth: Int =
            if (item.fromSource == "DETAIL") {
                DisplayUtil.getScreenWidth(holder.itemView.context) - 2 * getDp(
                    12
                )
            } else {
                DisplayUtil.getScreenWidth(holder.itemView.context) - 2 * getDp(
                    16
                ) - 2 * getDp(
                    12
                )
            }
        // An empty URL gets a smaller square, a third of the item width, and starts no request.
        if (item.imageUrl.isEmpty()) {
            val defaultImageLoadingWidth = itemWidth / 3
            holder.setWidthHeight(defaultImageLoadingWidth, defaultImageLoadingWidth)
            val holderIvItemPostImage = holder.ivItemPostImage
            holderIvItemPostImage.setImageResource(
                R.drawable.image_ic_default_photo
            )
        } else {
            // The row keeps the half-width default square until the bitmap arrives, so it has a
            // size while loading.
            holder.showDefaultImage(itemWidth)
            // The bitmap is decoded here to read its dimensions. DiskCacheStrategy.DATA keeps the
            // downloaded source data in Glide's disk cache.
            Glide.with(holder.ivItemPostImage)
                .asBitmap()
                .load(item.imageUrl)
                .placeholder(
                    R.drawable.image_ic_default_photo
                )
                .fallback(
                    R.drawable.image_ic_default_photo
                )
                .error(
                    R.drawable.image_ic_default_photo
                )
                .diskCacheStrategy(
                    DiskCacheStrategy.DATA
                )
                .into(
                    object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            // Drops the result if the holder has since been bound to another item.
                            if (holder.ivItemPostImage.getTag(com.android.ddat.activity.R.id.ivItemPostImage) !== item) {
                                return
                            }
                            CLog.d(
                                "ScaleImageViewBinder", "下载完成后"
                            )
                            CLog.d(
                                "ScaleImageViewBinder", "url ${item.imageUrl}"
                            )
                            CLog.d(
                                "ScaleImageViewBinder",
                                "resource.width:${resource.width} resource.height:${resource.height}"
                            )
                            // 设置 宽高
                            val widthAndHeight = ImageScaleRules.getImageWidthAndHeight(
                                resource.width, resource.height, itemWidth
                            )
                            CLog.d(
                                "ScaleImageViewBinder", "设置宽高 width:${widthAndHeight[0]}, height:${widthAndHeight[1]}"
                            )
                            holder.setWidthHeight(widthAndHeight[0], widthAndHeight[1])

                            // 加载图片
                            DRouter.build(
                                IImageLoader::class.java
                            )
                                .getService()
                                .loadImage(item.imageUrl, holder.ivItemPostImage)
                            // Runs only after the stale check, and reports the scaled display size
                            // rather than the bitmap's own size.
                            listener.onGetImageWidthAndHeight(
                                item.imageUrl, widthAndHeight[0], widthAndHeight[1]
                            )
                        }
                    })
        }
    }
}
