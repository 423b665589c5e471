/*
 * Renders StickersResponse items for a MultiType list as an image with a selection marker and a
 * divider sized from the item's wide value. Each ViewHolder attaches its click handler once, at
 * creation, and keeps the most recently bound item. A tap therefore reports the holder's current
 * adapter position together with that item. The image loader service is looked up through DRouter
 * on every bind.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.data.bean.response.StickersResponse
import com.tornerex.brileren.ui.graffiti.view.DivideLineView
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

class TextImageItemViewBinder(val listener: ITextImageItemListener) :
    ItemViewBinder<StickersResponse, TextImageItemViewBinder.ViewHolder>() {

    interface ITextImageItemListener {
        fun onTextImageClick(position: Int, item: StickersResponse)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.graffiti_item_text_image, parent, false), listener)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StickersResponse) {
        // This stores the item that a later click reports; a click before any bind would throw,
        // because mStickersResponse is lateinit.
        holder.bindData(item)
        holder.vIvImageSelect.showOrHide(item.isCheck)

        (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
            .loadImage(item.pic, holder.ivTextImage)
        holder.divideBg.setSize(item.wide)
    }

    class ViewHolder(itemView: View, listener: ITextImageItemListener) : RecyclerView.ViewHolder(itemView) {
        val divideBg: DivideLineView = itemView.findViewById(R.id.divideBg)
        val ivTextImage: ImageView = itemView.findViewById(R.id.ivTextImage)
        val vIvImageSelect: View = itemView.findViewById(R.id.vIvImageSelect)

        init {
            itemView.setOnClickListener { v -> onItemClick(listener, this, v) }
        }

        /**
         * The field is set only by bindData and is overwritten each time the holder is rebound to
         * another item.
         */
        private lateinit var mStickersResponse: StickersResponse

        fun bindData(item: StickersResponse) {
            this.mStickersResponse = item
        }

        companion object {
            fun onItemClick(listener: ITextImageItemListener, holder: ViewHolder, v: View) {
                // This can be RecyclerView.NO_POSITION (-1) if the holder is no longer attached to
                // a position; the value is passed to the listener unchanged.
                val position = holder.absoluteAdapterPosition
                val stickersResponse = holder.mStickersResponse
                listener.onTextImageClick(position, stickersResponse)
            }
        }
    }
}
