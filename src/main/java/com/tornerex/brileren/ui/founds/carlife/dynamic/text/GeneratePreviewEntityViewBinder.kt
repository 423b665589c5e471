/*
 * Binds GeneratePreviewEntity items in a multitype list to template tiles. Each tile shows a
 * background image loaded from config.pic with config.bitmap layered over it, and a border that
 * marks the selected item. The view holder keeps the bound item so that a tap reports it, with its
 * adapter position, to the listener given to the binder.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.founds.carlife.entity.GeneratePreviewEntity
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class GeneratePreviewEntityViewBinder(val listener: IGeneratePreviewEntityListener) :
    ItemViewBinder<GeneratePreviewEntity, GeneratePreviewEntityViewBinder.ViewHolder>() {
    interface IGeneratePreviewEntityListener {
        fun onItemClick(item: GeneratePreviewEntity, position: Int)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GeneratePreviewEntity
    ) {
        // Stored first so the holder's click handler reports this item. The background goes
        // through the IImageLoader service obtained from DRouter, while the overlay bitmap is set
        // directly.
        holder.bindData(item)
        DRouter.build(IImageLoader::class.java).getService().loadImage(
            item.config.pic,
            holder.clItemPreviewViewBg
        )
        holder.clItemPreviewView.setImageBitmap(item.config.bitmap)
        // isCheck picks between the two border drawables, and one of them is set on every bind, so
        // a recycled tile never keeps the previous item's selection.
        if (item.isCheck) {
            holder.selectTag.setBackgroundResource(R.drawable.dynamic_shape_r4_eb4e45_stroke_2)
        } else {
            holder.selectTag.setBackgroundResource(R.drawable.dynamic_shape_r4_eeeeee_stroke_1)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val root =
            inflater.inflate(R.layout.dynamic_item_text_image_template, parent, false)
        return ViewHolder(
            root,
            listener
        )
    }

    class ViewHolder(
        itemView: View,
        listener: IGeneratePreviewEntityListener
    ) :
            RecyclerView.ViewHolder(itemView) {
        val selectTag: View = itemView.findViewById(R.id.selectTag)
        val clItemPreviewViewBg: ImageView = itemView.findViewById(R.id.clItemPreviewViewBg)
        val clItemPreviewView: ImageView = itemView.findViewById(R.id.clItemPreviewView)
        /**
         * Assigned by bindData; a tap reads it, so the holder must be bound before any click.
         */
        private lateinit var mGeneratePreviewEntity: GeneratePreviewEntity

        init {
            itemView.setOnClickListener {
                // absoluteAdapterPosition is read at tap time, so it reflects the item's current
                // place rather than its place when the holder was created.
                listener.onItemClick(
                    mGeneratePreviewEntity,
                    absoluteAdapterPosition
                )
            }
        }

        fun bindData(item: GeneratePreviewEntity) {
            this.mGeneratePreviewEntity = item
        }

        /**
         * Changes only the width of the overlay image and keeps its other layout parameters.
         */
        fun setSize(width: Int) {
            val layoutParams = this.clItemPreviewView.layoutParams
            layoutParams.width = width
            this.clItemPreviewView.layoutParams = layoutParams
        }
    }
}
