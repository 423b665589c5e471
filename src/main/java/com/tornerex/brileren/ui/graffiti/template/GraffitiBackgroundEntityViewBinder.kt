/*
 * A multitype item binder shows one background choice per row and reports taps to the listener
 * given at construction. onCreateViewHolder inflates the row and builds a holder that keeps the
 * listener. onBindViewHolder stores the entity in the holder, picks the highlighted or plain frame
 * from isCheck, and loads showBackdrop through the IImageLoader service that DRouter resolves. A
 * tap reports whichever entity the holder last received.
 */
package com.tornerex.brileren.ui.graffiti.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.image.IImageLoader
import com.tornerex.brileren.ui.graffiti.template.entity.GraffitiBackgroundEntity
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder
import com.didi.drouter.api.DRouter

class GraffitiBackgroundEntityViewBinder(val listener: IBackgroundClickListener) :
    ItemViewBinder<GraffitiBackgroundEntity, GraffitiBackgroundEntityViewBinder.ViewHolder>() {
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GraffitiBackgroundEntity
    ) {
        CLog.d("GraffitiBackgroundEntityViewBinder","onBindViewHolder")
        holder.bindData(item)
        // isCheck is compared with true, so a null value is drawn as unchecked.
        if (item.isCheck==true) {
            holder.vBg.setBackgroundResource(R.drawable.graffiti_shape_r4_ffd136_f5f5f8)
        } else {
            holder.vBg.setBackgroundResource(R.drawable.graffiti_shape_r4_f5f5f8)
        }
        // The service is looked up again on every bind, and a null showBackdrop is passed on as an
        // empty string.
        DRouter
            .build(IImageLoader::class.java)
            .getService()
            .loadImage(
                item.showBackdrop ?: "",
                holder.ivMaterialBackground
            )
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        val view = inflater.inflate(R.layout.graffiti_item_background, parent, false)
        return ViewHolder(view, listener)
    }


    class ViewHolder(itemView: View, listener: IBackgroundClickListener) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind, so a recycled holder reports the item it currently shows. A tap
         * before the first bindData would throw, because the field is lateinit.
         */
        private lateinit var mGraffitiBackgroundEntity: GraffitiBackgroundEntity

        init {
            // The entity is read when the tap happens, not when the listener is attached.
            itemView.setOnClickListener { _ ->  // 使用 lambda 作为 OnClickListener
                listener.onBackgroundClick(this.mGraffitiBackgroundEntity)
            }
        }

        fun bindData(graffitiBackgroundEntity: GraffitiBackgroundEntity) {
            this.mGraffitiBackgroundEntity = graffitiBackgroundEntity
        }

        val vBg: View = itemView.findViewById(R.id.vBg)
        val ivMaterialBackground: ImageView = itemView.findViewById(R.id.ivMaterialBackground)


    }

    /**
     * The list's owner implements this to receive the entity of the tapped row.
     */
    interface IBackgroundClickListener {
        fun onBackgroundClick(graffitiBackgroundEntity: GraffitiBackgroundEntity)
    }
}
