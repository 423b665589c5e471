/*
 * Concrete binder for free-style post images. It inflates its own row layout and reports taps
 * together with the bound FreeStyleImageEntity and the row's adapter position. Sizing and loading
 * come from the base binder.
 */
package com.android.ddat.activity.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.activity.R

/**
 * 单图片
 */
class SinglePostImageViewBinder(
    val clickListener: IFreeStyleImageClickListener
) : ScaleImageViewBinder<FreeStyleImageEntity, SinglePostImageViewBinder.ViewHolder>(
    clickListener
) {

    class ViewHolder(
        itemView: View, listener: IFreeStyleImageClickListener
    ) : ScaleImageViewBinder.ViewHolder(itemView) {
        private lateinit var freeStyleImageEntity: FreeStyleImageEntity

        init {
            // The handler reads the lateinit entity when the tap happens, so bindData must have
            // run on this holder before any click.
            itemView.setOnClickListener {
                listener.onFreeStyleImageClick(
                    freeStyleImageEntity, absoluteAdapterPosition
                )
            }
        }

        override fun bindData(item: ScaleImageEntity) {
            super.bindData(item)
            // The cast requires every item given to this binder to be a FreeStyleImageEntity.
            freeStyleImageEntity = item as FreeStyleImageEntity
        }
    }

    override fun onBindViewHolder(holder: ScaleImageViewBinder.ViewHolder, item: ScaleImageEntity) {
        super.onBindViewHolder(holder, item)
        (holder as ViewHolder).bindData(item)
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ViewHolder {
        val root = inflater.inflate(
            R.layout.activity_item_post_image_freestyle, parent, false
        )

        // The holder receives the binder's click listener, the same object the base class uses for
        // size callbacks.
        return ViewHolder(root, clickListener)
    }

    interface IFreeStyleImageClickListener : IScaleImageListener {
        /**
         * 点击 动态圈图片
         */
        fun onFreeStyleImageClick(
            squareImage: FreeStyleImageEntity, position: Int
        )
    }
}
