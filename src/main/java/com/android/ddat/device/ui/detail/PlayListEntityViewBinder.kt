/*
 * Shows playlist entries with a position-based label, a thumbnail and a playing indicator, and
 * reports a tapped row's entity and adapter position to a listener. onCreateViewHolder passes the
 * listener into the ViewHolder, whose single click handler reads the entity saved by bindData. For
 * that reason onBindViewHolder stores the item before it sets any view. Every bind hides the add
 * icon and sets the playing icon from isPlaying, so a recycled row does not keep the previous
 * item's state. Thumbnails use the view's current drawable as the placeholder, so the old image
 * stays visible until the new one loads.
 */
package com.android.ddat.device.ui.detail

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import tornerex.brileren.data.bean.database.PlayListEntity

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.device.R
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder

import com.bumptech.glide.load.engine.DiskCacheStrategy

class PlayListEntityViewBinder(
        val listener: IPlayListClickListener
) : ItemViewBinder<PlayListEntity, PlayListEntityViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.device_item_playlist, parent, false), listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlayListEntity) {
        holder.bindData(item)
        val context = holder.itemView.context
        // Rows are numbered from 1: position 0 gives the animation string plus "1". The number is
        // computed at bind time, so it stays stale if items move without a rebind.
        holder.tvName.text = context.resources.getString(R.string.animation) + (holder.absoluteAdapterPosition + 1)
        val ivGif = holder.ivGif
        val ivPlaying = holder.ivPlaying
        // ivAdd is hidden on every bind, and nothing in this binder shows it.
        holder.ivAdd.hide()
        if (item.isPlaying) {
            holder.ivPlaying.show()
            // The playing indicator is an animated GIF resource. Using its current drawable as the
            // placeholder keeps it steady when the same row is bound again.
            Glide.with(ivPlaying).asGif()
                    .placeholder(ivPlaying.drawable)
                    .load(R.drawable.device_ic_playlist_playing)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(ivPlaying)
        } else {
            holder.ivPlaying.hide()
        }
        // TextUtils.isEmpty is true for both null and "", so either case loads the default error
        // drawable directly instead of a URL.
        if (TextUtils.isEmpty(item.file_url)) {
            Glide.with(ivGif)
                    .load(R.drawable.ic_playlist_error_default)
                    .placeholder(ivGif.drawable)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(ivGif)
        } else {
            // The ".gif" check is case-sensitive, so a URL such as "a.GIF" fails it and loads as a
            // static image.
            if (item.file_url?.endsWith(".gif") == true) {
                // DiskCacheStrategy.RESOURCE stores the decoded, transformed result on disk rather
                // than the original downloaded data.
                Glide.with(ivGif).asGif().load(item.file_url.toString()).fitCenter()
                        .placeholder(ivGif.drawable).error(R.drawable.ic_playlist_error_default)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(ivGif)
            } else {
                Glide.with(ivGif).load(item.file_url.toString()).fitCenter()
                        .placeholder(ivGif.drawable).error(R.drawable.ic_playlist_error_default)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(ivGif)
            }
        }
    }

    interface IPlayListClickListener {
        fun onClickPlayList(item: PlayListEntity, absoluteAdapterPosition: Int)
    }

    class ViewHolder(
            itemView: View,
            listener: IPlayListClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        val cvGif: CardView = itemView.findViewById(R.id.cv_gif)
        val ivGif: ImageView = itemView.findViewById(R.id.iv_gif)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivAdd: ImageView = itemView.findViewById(R.id.iv_add)
        val ivPlaying: ImageView = itemView.findViewById(R.id.iv_playing)


        init {
            itemView.setOnClickListener {
                // absoluteAdapterPosition is read at click time, so it can differ from the number
                // shown in the label. It is RecyclerView.NO_POSITION (-1) if the holder no longer
                // has an adapter position.
                listener.onClickPlayList(mPlayListEntity, absoluteAdapterPosition)
            }
        }


        // 当前需要处理的数据
        private lateinit var mPlayListEntity: PlayListEntity

        fun bindData(item: PlayListEntity) {
            this.mPlayListEntity = item
        }
    }
}
