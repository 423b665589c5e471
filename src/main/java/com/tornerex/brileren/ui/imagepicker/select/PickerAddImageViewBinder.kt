/*
 * Renders the add-image tile in a MultiType RecyclerView list. onCreateViewHolder inflates the
 * layout and builds a holder that listens for clicks on the whole row. onBindViewHolder stores the
 * entity in that holder and applies its bgRes as the image's background. A click passes no item or
 * position, and every holder this binder creates shares the one OnAddImageClickListener given to
 * the constructor.
 */
package com.tornerex.brileren.ui.imagepicker.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.tornerex.brileren.ui.imagepicker.bean.PickerAddImageEntity
import com.tornerex.imagepicker.R
import com.drakeet.multitype.ItemViewBinder

/**
 * @Description 添加图片样式
 */
class PickerAddImageViewBinder(private val clickListener: OnAddImageClickListener) :
    ItemViewBinder<PickerAddImageEntity, PickerAddImageViewBinder.ViewHolder>() {

    interface OnAddImageClickListener {
        fun onAddImageClick()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
            ViewHolder {
        val root = inflater.inflate(R.layout.picker_item_create_add_image, parent, false)
        return ViewHolder(root, clickListener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PickerAddImageEntity) {
        holder.bindData(item)
        holder.ivActivityDetailSelectPreviewImage.setBackgroundResource(item.bgRes)
    }

    class ViewHolder(itemView: View, clickListener: OnAddImageClickListener) :
        RecyclerView.ViewHolder(itemView) {

        private lateinit var mSelectedImage: PickerAddImageEntity

        val ivActivityDetailSelectPreviewImage: ImageView =
            itemView.findViewById(R.id.ivActivityDetailSelectPreviewImage)

        /**
         * The listener is set once when the holder is built, not on each bind, so recycled rows
         * keep it without being wired again.
         */
        init {
            itemView.setOnClickListener {
                clickListener.onAddImageClick()
            }
        }

        fun bindData(item: PickerAddImageEntity) {
            mSelectedImage = item
        }

    }

}
