/*
 * Shows image entries that come from a URL as items of a multitype RecyclerView list.
 * onCreateViewHolder inflates the item layout and hands the click listener to a new ViewHolder.
 * onBindViewHolder stores the entity in the holder, shows or hides the delete icon from
 * showDelete, and loads the URL through an image loader found through DRouter, with getDp(8)
 * passed as the last argument. Each holder sets up its click listeners once, so bindData must run
 * before any tap is handled.
 */
package com.tornerex.brileren.ui.imagepicker.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.imagepicker.bean.PickerUrlImageEntity
import com.tornerex.imagepicker.R
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.showOrHide
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

class PickerUrlImageViewBinder(private val listener: SelectedImageClickListener) : ItemViewBinder<PickerUrlImageEntity,
        PickerUrlImageViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: PickerUrlImageEntity) {
        holder.bindData(item)
        holder.ivActivityDetailSelectDelete.showOrHide(item.showDelete)
        DRouter.build(IImageLoader::class.java).getService()
            .loadImageCenterCorp(item.url,
                holder.ivActivityDetailSelectPreviewImage,
                getDp(8))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.picker_item_create_select_image, parent, false)
        return ViewHolder(root, listener)
    }

    interface SelectedImageClickListener {
        fun onClickPreviewImage(item: PickerUrlImageEntity, position: Int)
        fun onClickDeleteImage(item: PickerUrlImageEntity, position: Int)
    }

    class ViewHolder(itemView: View, listener: SelectedImageClickListener) : RecyclerView.ViewHolder(itemView) {
        /**
         * bindData assigns this on every bind, and both click listeners read it when the tap
         * happens. A tap before the first bind would throw because the lateinit field is still
         * unset.
         */
        private lateinit var mSelectedImage: PickerUrlImageEntity
        val ivActivityDetailSelectPreviewImage: ImageView =
            itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)
        val ivActivityDetailSelectDelete: ImageView = itemView.findViewById(R.id.ivActivityDetailSelectDelete)
        fun bindData(item: PickerUrlImageEntity) {
            mSelectedImage = item
        }

        init {
            ivActivityDetailSelectPreviewImage.setOnClickListener {
                // absoluteAdapterPosition is read when the tap happens, not when the item is
                // bound, so it follows later moves. It is RecyclerView.NO_POSITION (-1) if the
                // item has already been removed.
                listener.onClickPreviewImage(mSelectedImage, absoluteAdapterPosition)
            }
            ivActivityDetailSelectDelete.setOnClickListener {
                listener.onClickDeleteImage(mSelectedImage, absoluteAdapterPosition)
            }
        }
    }
}
