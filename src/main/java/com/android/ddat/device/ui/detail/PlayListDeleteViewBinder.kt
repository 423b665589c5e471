/*
 * Shows playlist entries in a delete-selection list and passes a tapped row's entity to a listener
 * supplied by the caller. onCreateViewHolder inflates the row and hands the listener to the
 * ViewHolder, which sets up one click handler per row. onBindViewHolder stores the entity in the
 * holder and then fills the label, the thumbnail and the background. Holders are recycled, so the
 * click handler reads whichever entity the latest bindData call stored, and bindData must run on
 * every bind.
 */
package com.android.ddat.device.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import tornerex.brileren.data.bean.database.PlayListEntity

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.android.ddat.device.R
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder

class PlayListDeleteViewBinder(
    val listener: IPlayListDeleteClickListener
) : ItemViewBinder<PlayListEntity, PlayListDeleteViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.device_item_playlist_delete, parent, false), listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlayListEntity) {
        holder.bindData(item)
        val context = holder.itemView.context
        // The label is the animation string followed by the entity's ID, so it does not change
        // when rows shift. For example, ID 7 gives the string followed by "7".
        holder.tvName.text = context.resources.getString(R.string.animation) + item.ID
        val ivGif = holder.ivGif
        // Only a URL ending exactly in ".gif", matched case-sensitively, is decoded as an animated
        // GIF. Anything else loads as a static image. Both paths show the same default drawable
        // while loading and on error.
        if (item.file_url.toString().endsWith(".gif")) {
            Glide.with(ivGif).asGif().load(item.file_url.toString()).fitCenter()
                .placeholder(R.drawable.ic_playlist_error_default).error(R.drawable.ic_playlist_error_default)
                .into(ivGif)
        } else {
            Glide.with(ivGif).load(item.file_url.toString()).fitCenter()
                .placeholder(R.drawable.ic_playlist_error_default).error(R.drawable.ic_playlist_error_default)
                .into(ivGif)
        }
        // isChecked is only read here, so a change to it shows only after the row is bound again.
        if (item.isChecked) {
            holder.clParent.setBackgroundResource(R.drawable.device_shape_btn_gray_bg_9dp_checked)
        } else {
            holder.clParent.setBackgroundResource(R.drawable.device_shape_btn_gray_bg_9dp)
        }
    }

    interface IPlayListDeleteClickListener {
        fun onPlayListDeleteClick(item: PlayListEntity)
    }

    class ViewHolder(
        itemView: View,
        listener: IPlayListDeleteClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        val clParent: ConstraintLayout = itemView.findViewById(R.id.cl_parent)
        val ivGif: ImageView = itemView.findViewById(R.id.iv_gif)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)

        init {
            itemView.setOnClickListener {
                // Passes the entity from the most recent bindData, not the one bound when this
                // holder was created.
                listener.onPlayListDeleteClick(mPlayListEntity)
            }
        }

        // 当前需要处理的数据
        private lateinit var mPlayListEntity: PlayListEntity

        fun bindData(item: PlayListEntity) {
            this.mPlayListEntity = item
        }
    }
}
