/*
 * Binds animation frames into a RecyclerView list through MultiType's ItemViewBinder. Each item
 * shows the frame's merged pixel preview, its 1-based number, an empty-frame background and a
 * checked marker. onBindViewHolder stores the entity in the holder, sizes the item from the
 * frame's width-to-height ratio and then fills the preview. Taps and long presses go to
 * IGraffitiAnimationClickListener with the entity last bound to that holder.
 */
package com.tornerex.brileren.ui.graffiti.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.tornerex.brileren.data.bean.GraffitiAnimationEntity
import com.tornerex.brileren.widgets.pixelgraffiti.PreviewPixelGraffitiView
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.tornerex.library.utils.log.CLog
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

/**
 * @Description: 动画帧item条目
 */

class GraffitiAnimationFrameViewBinder(
    val listener: IGraffitiAnimationClickListener
) :
    ItemViewBinder<GraffitiAnimationEntity, GraffitiAnimationFrameViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            inflater.inflate(
                R.layout.item_graffiti_frame_v2, parent,
                false
            ), listener
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: GraffitiAnimationEntity) {
        // This must run before any click reaches the holder, because the click handlers read the
        // lateinit entity that this call sets.
        holder.bindData(item)
        // Integer division: a 32 by 16 frame gives 2 and a 100x50 dp item, and 16 by 16 gives 1
        // and 50x50 dp. Any other quotient uses the 150x50 dp branch.
        holder.changePgvWH(item.width / item.height)
        CLog.d(TAG, "onBindViewHolder: item.isEmpty ${item.isEmpty}")
        val mergedPreview = item.cacheMergedPreview
        // The preview is drawn only for a non-empty frame that has a cached merged preview.
        // Otherwise the empty background is shown and the preview map is cleared, so a reused
        // holder keeps no pixels from its previous frame.
        if (!item.isEmpty && mergedPreview != null) {
            // The label is the 1-based adapter position.
            holder.tvPosition.text = (holder.absoluteAdapterPosition +1).toString()
            holder.tvPosition.show()
            holder.vEmptyBg.hide()
            holder.pgv.previewChangeArraySize(item.width, item.height)
            holder.pgv.setPreviewWithCompactCanvas(
                mergedPreview
            )
        } else {
            holder.tvPosition.text = (holder.absoluteAdapterPosition +1).toString()
            holder.tvPosition.show()
            holder.vEmptyBg.show()
            holder.pgv.clearPreviewMap()
        }

        // Both branches are needed because a reused holder may still show the check mark from
        // another item.
        if (item.isCheck) {
            holder.vCheck.show()
        } else {
            holder.vCheck.hide()
        }
    }

    class ViewHolder(itemView: View, listener: IGraffitiAnimationClickListener) :
        RecyclerView.ViewHolder(itemView) {

        val pgv: PreviewPixelGraffitiView = itemView.findViewById(R.id.pgv_11)

        val tvPosition: TextView = itemView.findViewById(R.id.tv_position)

        val vCheck: View = itemView.findViewById(R.id.v_checked)

        val vEmptyBg: View = itemView.findViewById(R.id.vEmptyBg)
        private val clItemGraffitiParent: ConstraintLayout =
            itemView.findViewById(R.id.clItemGraffitiParent)


        private lateinit var mGraffitiAnimationEntity: GraffitiAnimationEntity
        /**
         * This is the ratio last applied to this holder. It is null before the first call, so the
         * first bind always sets the layout params.
         */
        private var scale: Int? = null

        init {
            itemView.setOnClickListener {
                // absoluteAdapterPosition can be RecyclerView.NO_POSITION if the item was removed
                // before the event is handled.
                listener.onClickGraffitiAnimationFrameItem(
                    mGraffitiAnimationEntity,
                    absoluteAdapterPosition
                )
            }
            // A tap on the empty background reports the same frame as a tap on the item.
            vEmptyBg.setOnClickListener {
                listener.onClickGraffitiAnimationFrameItem(
                    mGraffitiAnimationEntity,
                    absoluteAdapterPosition
                )
            }
            itemView.setOnLongClickListener {
                listener.onLongClickGraffitiAnimationFrameItem(
                    mGraffitiAnimationEntity,
                    absoluteAdapterPosition
                )
                // Returning true consumes the long press, so no click is reported after it.
                true
            }
        }

        fun bindData(graffitiAnimationEntity: GraffitiAnimationEntity) {
            mGraffitiAnimationEntity = graffitiAnimationEntity
        }

        /**
         * Returns early when the ratio matches the one already applied. Otherwise it changes the
         * parent's existing layout params, assigns them back and requests a layout. The height is
         * always 50 dp.
         */
        fun changePgvWH(scale: Int) {
            if (this.scale != null && this.scale == scale) {
                return
            }
            this.scale = scale
            val layoutParams = clItemGraffitiParent.layoutParams
            when (scale) {
                1 -> {
                    //50
                    layoutParams.apply {
                        width = getDp(50)
                        height = getDp(50)
                    }
                }

                2 -> {
                    //100
                    layoutParams.apply {
                        width = getDp(100)
                        height = getDp(50)
                    }
                }

                else -> {
                    //150
                    layoutParams.apply {
                        width = getDp(150)
                        height = getDp(50)
                    }
                }
            }
            val width = layoutParams.width
            clItemGraffitiParent.layoutParams = layoutParams
            clItemGraffitiParent.requestLayout()
        }
    }

    interface IGraffitiAnimationClickListener {
        fun onClickGraffitiAnimationFrameItem(
            graffitiAnimationEntity: GraffitiAnimationEntity,
            position: Int
        )

        fun onLongClickGraffitiAnimationFrameItem(
            graffitiAnimationEntity: GraffitiAnimationEntity,
            position: Int
        )
    }

    companion object {
        private const val TAG = "GraffitiAnimationFrameViewBinder"
    }
}
