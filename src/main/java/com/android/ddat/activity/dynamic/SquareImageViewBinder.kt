/*
 * Shows a square image for each SquareImageEntity in a MultiType list. onCreateViewHolder inflates
 * the layout, and each new ViewHolder sizes its ImageView once to a square half of the screen
 * width minus 76 dp. onBindViewHolder records the item in the holder, then gets an IImageLoader
 * from DRouter and loads the item's url into that ImageView with 8.dp as the last argument. A tap
 * reports the recorded item and its adapter position to the listener.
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
import com.tornerex.library.commondialog.DisplayUtil
import com.didi.drouter.api.DRouter

class SquareImageViewBinder(val listener: ISquareImageClickListener) :
    ItemViewBinder<SquareImageEntity, SquareImageViewBinder.ViewHolder>() {

    interface ISquareImageClickListener {
        fun onSquareImageClick(squareImage: SquareImageEntity, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SquareImageEntity) {
        holder.bindData(item)
        // The service is looked up again on every bind, and the holder's current image is replaced
        // each time, so a recycled holder shows the new item's url.
        DRouter.build(IImageLoader::class.java)
            .getService()
            .loadImageCenterCorp(
                item.url,
                holder.ivItemPostImage,
                8.dp
            )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(
            R.layout.activity_item_post_image_square,
            parent,
            false
        )
        return ViewHolder(root, listener)
    }

    class ViewHolder(itemView: View, listener: ISquareImageClickListener) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Set on every bind so that a recycled holder reports the item it now shows. A click
         * before the first bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var mSquareImage: SquareImageEntity

        val ivItemPostImage: ImageView = itemView.findViewById(R.id.ivItemPostImage)

        init {
            itemView.setOnClickListener {
                // absoluteAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                // being removed.
                listener.onSquareImageClick(
                    mSquareImage,
                    absoluteAdapterPosition
                )
            }
        }

        fun bindData(item: SquareImageEntity) {
            mSquareImage = item
        }

        /**
         * Init blocks run in declaration order, so ivItemPostImage is already found when this
         * runs.
         */
        init {
            itemView.run {
                // Example: on a 1080 px screen at density 3, 76.dp is 228, so 852 is left and each
                // side gets 426. Integer division drops an odd remainder.
                val allWidthSize = DisplayUtil.getScreenWidth(context) - 76.dp
                val singleWidthSize = allWidthSize / 2
                changeImageSize(singleWidthSize)
            }
        }

        private fun changeImageSize(size: Int) {
            val params = ivItemPostImage.layoutParams
            params.width = size
            params.height = size
            // Reassigning the params is what requests a new layout with the new size.
            ivItemPostImage.layoutParams = params
        }
    }
}
