/*
 * Binds PlayListEntity items as empty playlist slots. It ignores the item's data and shows a label
 * built from the row position, hides the playing icon, shows the add icon and loads the default
 * playlist image. Each ViewHolder gets the binder's listener and reports a tap on the add icon
 * with its adapter position.
 */
package com.tornerex.brileren.ui.device.detail

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import tornerex.brileren.data.bean.database.PlayListEntity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.bumptech.glide.Glide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.bumptech.glide.load.engine.DiskCacheStrategy

class EmptyPlayListEntityViewBinder(val listener: IEmptyPlayListClickListener) :
    ItemViewBinder<PlayListEntity, EmptyPlayListEntityViewBinder.ViewHolder>() {

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: PlayListEntity) {
        val context = holder.itemView.context
        // The label suffix is the position plus one, so the first row (position 0) ends in 1. It
        // comes from the position, not the item, so it only changes when the row is rebound.
        holder.tvName.text =
            context.resources.getString(R.string.animation) + "${holder.absoluteAdapterPosition + 1}"
        val ivGif = holder.ivGif
        holder.ivPlaying.hide()
        holder.ivAdd.show()
        // The view's current drawable serves as the placeholder while the default image loads.
        // RESOURCE caches the decoded resource on disk.
        Glide.with(ivGif).load(R.mipmap.ic_playlist_default)
            .placeholder(ivGif.drawable)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(ivGif)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_playlist, parent, false)
        return ViewHolder(view, listener)
    }


    class ViewHolder(itemView: View, listener: IEmptyPlayListClickListener) :
        RecyclerView.ViewHolder(itemView) {

        private var mPlayListEntity: PlayListEntity? = null
        val cvGif: CardView = itemView.findViewById(R.id.cv_gif)
        val ivGif: ImageView = itemView.findViewById(R.id.iv_gif)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val ivAdd: ImageView = itemView.findViewById<ImageView>(R.id.iv_add)
            .apply { setOnClickListener { listener.onClickAddToPlayList(this@ViewHolder.absoluteAdapterPosition) } }
        val ivPlaying: ImageView = itemView.findViewById(R.id.iv_playing)
        fun bindData(item: PlayListEntity) {
            mPlayListEntity = item
        }
    }

    /**
     * Implemented by the screen that owns the list; position is the absolute adapter position of
     * the tapped slot.
     */
    interface IEmptyPlayListClickListener {
        fun onClickAddToPlayList(position: Int)
    }
}
