/*
 * Binds placeholder playlist rows in a MultiType RecyclerView list. Each row shows a numbered
 * default name and a default image loaded by Glide, hides the playing indicator and shows an add
 * button. Tapping add reports the row's adapter position to the listener that was given to the
 * binder, which passes it into every ViewHolder it creates.
 */
package com.android.ddat.device.ui.detail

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

class EmptyPlayListEntityViewBinder(val listener: IEmptyPlayListClickListener) :
    ItemViewBinder<PlayListEntity, EmptyPlayListEntityViewBinder.ViewHolder>() {

    /**
     * Finds its views once at creation and wires the add click there, so binding a row never adds
     * another listener.
     */
    class ViewHolder(itemView: View, listener: IEmptyPlayListClickListener) : RecyclerView.ViewHolder(itemView) {
        /**
         * Only bindData sets this, and onBindViewHolder below does not call bindData.
         */
        private var mPlayListEntity: PlayListEntity? = null

        val cvGif: CardView
        val ivGif: ImageView
        val tvName: TextView
        val ivAdd: ImageView
        val ivPlaying: ImageView

        init {
            cvGif = itemView.findViewById(R.id.cv_gif)
            ivGif = itemView.findViewById(R.id.iv_gif)
            tvName = itemView.findViewById(R.id.tv_name)
            ivAdd = itemView.findViewById(R.id.iv_add)
            ivPlaying = itemView.findViewById(R.id.iv_playing)
            ivAdd.setOnClickListener {
                // The position is read when the click happens, so it follows later inserts or
                // moves, and it is RecyclerView.NO_POSITION (-1) if the row is being removed.
                listener.onClickAddToPlayList(absoluteAdapterPosition)
            }
        }

        fun bindData(item: PlayListEntity) {
            this.mPlayListEntity = item
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlayListEntity) {
        val context = holder.itemView.context
        //默认字符串
        holder.tvName.text = "${context.resources.getString(R.string.animation)}${holder.absoluteAdapterPosition + 1}"
        val ivGif = holder.ivGif
        // The visibility is set on every bind, so a recycled holder always shows the add button
        // and never the playing icon.
        holder.ivPlaying.hide()
        holder.ivAdd.show()
        // The current drawable serves as the placeholder to avoid a blank flash while loading, and
        // RESOURCE caches the decoded image on disk.
        Glide.with(ivGif).load(R.drawable.ic_playlist_default).placeholder(ivGif.drawable).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(ivGif)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val root: View = inflater.inflate(R.layout.device_item_playlist, parent, false)
        return ViewHolder(root, listener)
    }

    interface IEmptyPlayListClickListener {
        fun onClickAddToPlayList(position: Int)
    }

}
