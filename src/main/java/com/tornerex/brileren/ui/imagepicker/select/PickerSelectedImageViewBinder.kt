/*
 * Renders an already chosen image in a MultiType RecyclerView list, with a preview image and a
 * delete icon. Each bind stores the entity in the holder, then loads its path into the preview
 * through the IImageLoader service taken from DRouter, passing getDp(8) as the last argument. Both
 * click listeners are attached once when the holder is created and read the stored entity only
 * when tapped. Because that field is lateinit, bindData must run before any click.
 */
package com.tornerex.brileren.ui.imagepicker.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.imagepicker.R
import com.tornerex.library.utils.getDp
import com.drakeet.multitype.ItemViewBinder

import com.didi.drouter.api.DRouter

/**
 * @Description 已选中图片样式
 */
class PickerSelectedImageViewBinder(private val listener: SelectedImageClickListener) : ItemViewBinder<PickerSelectedImageEntity, PickerSelectedImageViewBinder.ViewHolder>() {

    interface SelectedImageClickListener {
        fun onClickDeleteImage(item: PickerSelectedImageEntity)
        fun onClickPreviewImage(item: PickerSelectedImageEntity, position: Int)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.picker_item_create_select_image, parent, false)
        return ViewHolder(root, listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PickerSelectedImageEntity) {
        // Storing the item first lets the clicks wired in init report this row's entity. A null
        // path is loaded as an empty string.
        holder.bindData(item)
        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadImageCenterCorp(item.path ?: "", holder.ivActivityDetailSelectPreviewImage, getDp(8))
    }

    class ViewHolder(itemView: View, listener: SelectedImageClickListener) : RecyclerView.ViewHolder(itemView) {

        private lateinit var mSelectedImage: PickerSelectedImageEntity

        val ivActivityDetailSelectPreviewImage: ImageView =
            itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)

        val ivActivityDetailSelectDelete: ImageView =
            itemView.findViewById(R.id.ivActivityDetailSelectDelete)

        init {
            ivActivityDetailSelectPreviewImage.setOnClickListener {
                // absoluteAdapterPosition is read at click time, so it gives the row's current
                // adapter position, or RecyclerView.NO_POSITION (-1) once the holder has been
                // removed.
                listener.onClickPreviewImage(mSelectedImage, absoluteAdapterPosition)
            }
            ivActivityDetailSelectDelete.setOnClickListener {
                listener.onClickDeleteImage(mSelectedImage)
            }
        }

        fun bindData(item: PickerSelectedImageEntity) {
            mSelectedImage = item
        }

    }

}
