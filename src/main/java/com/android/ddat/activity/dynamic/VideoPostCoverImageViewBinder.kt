/*
 * Shows a video cover for each VideoEntity, reusing ScaleImageViewBinder for binding.
 * onCreateViewHolder inflates the video layout and gives the listener to the holder. On each bind,
 * the holder keeps the item as a VideoEntity. A tap then calls onVideoPostImageClick with that
 * entity and its adapter position. Because this holder's init runs after its superclass
 * constructor, its click listener replaces any listener set earlier on itemView.
 */
package com.android.ddat.activity.dynamic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.android.ddat.activity.R

/**
 * 视频封面
 */
class VideoPostCoverImageViewBinder(val clickListener: IVideoPostClickListener) :ScaleImageViewBinder<VideoEntity,VideoPostCoverImageViewBinder.ViewHolder>(clickListener) {

    override fun onBindViewHolder(holder: ScaleImageViewBinder.ViewHolder, item: ScaleImageEntity) {
        super.onBindViewHolder(holder, item)
        // Calls bindData so that this binder's holder records the VideoEntity that clicks report.
        holder.bindData(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.activity_item_post_video, parent, false)
        return ViewHolder(root,clickListener)
    }

    interface IVideoPostClickListener:ScaleImageViewBinder.IScaleImageListener{
        fun onVideoPostImageClick(videoPostEntity:VideoEntity,position: Int)
    }

    class ViewHolder(itemView: View, listener: IVideoPostClickListener):ScaleImageViewBinder.ViewHolder(itemView){
        init {
            itemView.setOnClickListener {
                listener.onVideoPostImageClick(
                    videoEntity,
                    absoluteAdapterPosition
                )
            }
        }

        /**
         * Only read when itemView is clicked, so it is declared after the init. A click before the
         * first bind throws.
         */
        private lateinit var videoEntity:VideoEntity

        override fun bindData(item: ScaleImageEntity) {
            super.bindData(item)
            // Throws ClassCastException for any ScaleImageEntity that is not a VideoEntity.
            videoEntity = item as VideoEntity
        }
    }
}
