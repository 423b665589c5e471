/*
 * Shows square images in a RecyclerView list. Each holder is created with the shared click
 * listener. On each bind the holder stores its item, and the image loader fetched from DRouter
 * loads the item's url into the cell with 8dp corners. A tap passes the stored item and its
 * adapter position back to the listener.
 */
package com.android.ddat.activity.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.dp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class DetailSquareImageViewBinder(val listener: ISquareImageClickListener) :
    ItemViewBinder<SquareImageEntity, DetailSquareImageViewBinder.ViewHolder>() {

    interface ISquareImageClickListener {
        fun onSquareImageClick(squareImage: SquareImageEntity, position: Int)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
            ViewHolder {
        val view = inflater.inflate(
            R.layout.activity_item_post_detail_image_square, parent, false
        )
        return ViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SquareImageEntity) {
        holder.bindData(item)
        // The loader service is looked up again on every bind, not cached in the binder.
        val imageLoader =
            DRouter.build(IImageLoader::class.java).getService() as IImageLoader
        imageLoader.loadImageCenterCorp(
            item.url, holder.ivItemPostImage,
            corner = 8.dp
        )
    }

    class ViewHolder(itemView: View, listener: ISquareImageClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val ivItemPostImage: ImageView = itemView.findViewById(R.id.ivItemPostImage)
        /**
         * Set only by bindData, so a click before the first bind would read an uninitialized
         * lateinit property and throw.
         */
        private lateinit var mSquareImage: SquareImageEntity

        init {
            itemView.setOnClickListener {
                listener.onSquareImageClick(
                    mSquareImage, absoluteAdapterPosition
                )
            }
        }

        fun bindData(item: SquareImageEntity) {
            mSquareImage = item
        }
    }
}
