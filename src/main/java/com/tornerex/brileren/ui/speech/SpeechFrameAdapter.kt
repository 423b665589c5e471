/*
 * Binds GraffitiEntity items into frame thumbnail cells for a MultiType list and forwards clicks
 * and long clicks to an ISpeechFrameListener. The ViewHolder installs its click handlers once at
 * creation and reads the entity stored by bindData, so a tap reports the item currently bound
 * along with its adapter position. Previews load through the IImageLoader service that DRouter
 * resolves, and the preview's aspect ratio follows the item's width and height.
 */
package com.tornerex.brileren.ui.speech

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.library.utils.showOrHide
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class SpeechFrameAdapter(val listener: ISpeechFrameListener) :
    ItemViewBinder<GraffitiEntity, SpeechFrameAdapter.ViewHolder>() {
    class ViewHolder(itemView: View, listener: ISpeechFrameListener) : RecyclerView.ViewHolder(itemView) {
        val iv_preview: ImageView
        val vFrameSelectState: View
        val tv_size_title: TextView
        /**
         * Null until the first bind; taps arriving earlier are dropped by the ?.let guards.
         */
        private var mGraffitiEntity: GraffitiEntity? = null

        init {
            iv_preview = itemView.findViewById(R.id.iv_preview)
            vFrameSelectState = itemView.findViewById(R.id.vFrameSelectState)
            tv_size_title = itemView.findViewById(R.id.tv_size_title)
            itemView.setOnClickListener { mGraffitiEntity?.let { listener.onFrameClick(it, bindingAdapterPosition) } }
            itemView.setOnLongClickListener {
                mGraffitiEntity?.let { listener.onFrameLongClick(it, bindingAdapterPosition) }
                // Returning true consumes the long press, so the regular click handler does not
                // also fire.
                return@setOnLongClickListener true
            }
        }

        fun bindData(item: GraffitiEntity) {
            mGraffitiEntity = item
        }
    }

    interface ISpeechFrameListener {
        fun onFrameClick(item: GraffitiEntity, position: Int)
        fun onFrameLongClick(item: GraffitiEntity, position: Int)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GraffitiEntity) {
        holder.bindData(item)
        // Source priority is picturePath first, then compressPath, then a gray placeholder shape
        // when both are empty.
        if (item.picturePath.isEmpty()) {
            if (item.compressPath.isEmpty()) {
                holder.iv_preview.setImageResource(R.drawable.shape_bg_round_gray_72dp)
            } else {
                (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                    .loadImage(item.compressPath, holder.iv_preview)
            }
        } else {
            (DRouter.build(IImageLoader::class.java).getService() as IImageLoader)
                .loadImage(item.picturePath, holder.iv_preview)
        }
        holder.vFrameSelectState.showOrHide(item.isCheck)
        holder.tv_size_title.text = "${item.width}x${item.height}"
        val layoutParams = holder.iv_preview.layoutParams as ConstraintLayout.LayoutParams
        // dimensionRatio takes "W:H", so a 1080x1920 frame gives "1080:1920" and the preview keeps
        // the frame's proportions; reassigning the params applies the change.
        layoutParams.dimensionRatio = "${item.width}:${item.height}"
        holder.iv_preview.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_speech_frame, parent, false)
        return ViewHolder(view, listener)
    }
}
