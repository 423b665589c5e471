/*
 * Shows the images the user picked as rows in a RecyclerView list. onCreateViewHolder inflates a
 * row and gives the shared listener to a ViewHolder, which sets its preview and delete click
 * handlers once. onBindViewHolder then stores the current item in the holder and loads the item's
 * path into the preview through an IImageLoader obtained from DRouter, passing getDp(8). Recycled
 * holders are rebound to new items, so a click always reports the item bound last.
 */
package com.android.ddat.activity.create.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.R
import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class SelectedImageViewBinder(private val listener: SelectedImageClickListener) :
    ItemViewBinder<SelectedImageEntity, SelectedImageViewBinder.ViewHolder>() {

    /**
     * A null path reaches the loader as an empty string, so rows with no path still bind instead
     * of failing.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: SelectedImageEntity) {
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader).loadImageCenterCorp(item.path ?: "",holder.ivActivityDetailSelectPreviewImage,getDp(8))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root =
            inflater.inflate(R.layout.activity_item_create_select_image, parent, false)
        return ViewHolder(root, listener)
    }

    interface SelectedImageClickListener {
        fun onClickPreviewImage(item: SelectedImageEntity, position: Int)
        fun onClickDeleteImage(item: SelectedImageEntity)
    }

    class ViewHolder(itemView: View, listener: SelectedImageClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val ivActivityDetailSelectPreviewImage: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)
        val ivActivityDetailSelectDelete: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectDelete)

        /**
         * Only bindData sets this; the click handlers read it when clicked, so a click before the
         * first bind throws UninitializedPropertyAccessException.
         */
        private lateinit var mSelectedImage: SelectedImageEntity

        init {
            ivActivityDetailSelectPreviewImage.setOnClickListener {
                // The position is read at click time, not bind time, so it matches where the row
                // sits now and can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                listener.onClickPreviewImage(
                    mSelectedImage,
                    absoluteAdapterPosition
                )
            }
            ivActivityDetailSelectDelete.setOnClickListener { listener.onClickDeleteImage(mSelectedImage) }
        }

        fun bindData(item: SelectedImageEntity) {
            mSelectedImage = item
        }
    }
}
