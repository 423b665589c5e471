/*
 * Shows GradientColorEntity items as rounded swatches filled with a linear gradient from the
 * entity's start color to its end color. onBindViewHolder first stores the entity in the holder,
 * then builds a fresh drawable for the swatch, toggles the check mark from isCheck and sets the
 * start margin from the adapter position. A click on the whole item passes the stored entity to
 * the IGradientColorClickListener given to the constructor, which every holder this binder creates
 * shares.
 */
package com.tornerex.brileren.ui.speech.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.data.bean.GradientColorEntity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

/**
 * <pre>
 * desc   : 渐变色Provider
</pre> *
 */
class GradientColorViewBinder(    val listener: IGradientColorClickListener) :
    ItemViewBinder<GradientColorEntity, GradientColorViewBinder.ViewHolder>() {



    /**
     * Builds a new rectangle GradientDrawable on each call; if any step throws, the catch returns
     * null, which leaves the swatch with no background.
     */
    private fun generateTextGradientDrawable(
        startColor: Int,
        endColor: Int
    ): GradientDrawable? {
        var textGradientDrawable: GradientDrawable? = null
        try {
            textGradientDrawable = GradientDrawable()

            textGradientDrawable.shape = GradientDrawable.RECTANGLE
            val colors = intArrayOf(startColor, endColor)
            textGradientDrawable.colors = colors
            //设置圆角
            val corner = getDp(5).toFloat()
            // The eight values are x and y radii for the top-left, top-right, bottom-right and
            // bottom-left corners, so all four corners get the same 5dp radius.
            textGradientDrawable.cornerRadii = floatArrayOf(
                corner, corner, corner, corner, corner,
                corner, corner, corner
            )

            //线性渐变
            textGradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            //top-left to bottom-right
            textGradientDrawable.orientation =
                GradientDrawable.Orientation.TL_BR
        } catch (e: Exception) {
            textGradientDrawable = null
        }
        return textGradientDrawable
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GradientColorEntity) {
        // Storing the entity first keeps the click handler pointed at the item now bound, since
        // the holder is reused across items.
        holder.bindData(item)
        holder.ivColor.background = generateTextGradientDrawable(
            item.startColor,
            item.endColor
        )
        if (item.isCheck) {
            holder.vCheck.show()
        } else {
            holder.vCheck.hide()
        }
        holder.changeMarginStart(holder.absoluteAdapterPosition)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View =
            inflater.inflate(R.layout.item_speech_color_horizontal, parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(itemView: View, listener: IGradientColorClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var gradientColorEntity: GradientColorEntity
        val llColor: FrameLayout
        val vCheck: View
        val ivColor: View

        init {
            llColor = itemView.findViewById(R.id.ll_color)
            vCheck = itemView.findViewById(R.id.v_checked)
            ivColor = itemView.findViewById(R.id.v_color)
            // gradientColorEntity is lateinit, so this handler depends on bindData having run
            // before any click.
            itemView.setOnClickListener {
                listener.onGradientColorClick(gradientColorEntity)
            }
        }

        fun bindData(entity: GradientColorEntity) {
            gradientColorEntity = entity
        }

        fun changeMarginStart(position: Int) {
            var margin = 0
            if (position >= 3) {
                margin = getDp(16)
            }
            val params = itemView.layoutParams as MarginLayoutParams
            params.marginStart = margin
            llColor.setLayoutParams(params)
        }
    }

    /**
     * Receives the entity of a tapped item; the binder itself never changes isCheck.
     */
    interface IGradientColorClickListener {
        fun onGradientColorClick(gradientColorEntity: GradientColorEntity)
    }
}
