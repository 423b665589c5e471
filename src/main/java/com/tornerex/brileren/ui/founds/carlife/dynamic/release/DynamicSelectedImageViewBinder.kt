/*
 * Binds each selected-image entity into a list row for a multitype adapter and forwards taps on
 * the row's preview and delete icons to the listener passed in. The binder stores the item in the
 * holder first, then loads the item's path into the preview view through an image loader resolved
 * from DRouter. Each holder sets its click listeners once in init, and they read the entity stored
 * by bindData, so a row must be bound before it is tapped.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.activity.create.entity.SelectedImageEntity
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.getDp
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class DynamicSelectedImageViewBinder(private val listener: SelectedImageClickListener) : ItemViewBinder<SelectedImageEntity, DynamicSelectedImageViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SelectedImageEntity) {
        // Runs before loading so that, when a recycled holder is reused, its click handlers report
        // this item rather than the previous one.
        holder.bindData(item)
        // Resolve the image loader implementation registered for IImageLoader
        val loader = DRouter.build(
            IImageLoader::class.java
        )!!.getService()
        // A null path is passed as an empty string.
        loader.loadImageCenterCorp(item.path ?: "", holder.ivActivityDetailSelectPreviewImage, 8.getDp())
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(
            inflater.inflate(
                R.layout.dynamic_item_create_select_image, parent, false
            ), listener
        )
    }

    interface SelectedImageClickListener {
        fun onClickDeleteImage(item: SelectedImageEntity)
        fun onClickPreviewImage(item: SelectedImageEntity, position: Int)
    }

    class ViewHolder(itemView: View, listener: SelectedImageClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set only in bindData, so a click before the first bind throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var mSelectedImage: SelectedImageEntity

        val ivActivityDetailSelectPreviewImage: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)
        val ivActivityDetailSelectDelete: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectDelete)

        init {
            ivActivityDetailSelectPreviewImage.setOnClickListener {
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) while the row is being
                // removed or has not been laid out.
                listener.onClickPreviewImage(mSelectedImage, absoluteAdapterPosition)
            }
            ivActivityDetailSelectDelete.setOnClickListener {
                listener.onClickDeleteImage(mSelectedImage)
            }
        }

        fun bindData(item: SelectedImageEntity) {
            mSelectedImage = item
        }
    }
}
