/*
 * Shows SingleColorEntity items as rounded swatches of one solid color parsed from the entity's
 * color value. onBindViewHolder stores the entity, asks the holder to build a fully rounded
 * drawable for the swatch, shows vShadowBg only when the parsed color equals Color.WHITE, toggles
 * the check mark from isCheck and sets the start margin from the adapter position. A click on the
 * item hands the stored entity to the ISingleColorClickListener from the constructor.
 */
package com.tornerex.brileren.ui.speech.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.ui.speech.entity.SingleColorEntity
import com.tornerex.library.utils.ColorUtil
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

/**
 * <pre>
 * desc   : 单色Provider
</pre> *
 */
class SingleColorViewBinder(    val listener: ISingleColorClickListener) :
    ItemViewBinder<SingleColorEntity, SingleColorViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SingleColorEntity) {
        // bindData must run before any click, because mSingleColor is lateinit and the click
        // handler reads it.
        holder.bindData(item)
        val color: Int = ColorUtil.parseColor(item.color)
        val drawable: Drawable = holder.createDrawable(color)
        holder.ivColor.background = drawable
        // The comparison is exact, so a near-white value such as 0xFFFEFEFE leaves vShadowBg
        // hidden.
        if (color == Color.WHITE) {
            holder.vShadowBg.show()
        } else {
            holder.vShadowBg.hide()
        }
        if (item.isCheck) {
            holder.vCheck.show()
        } else {
            holder.vCheck.hide()
        }
        holder.changeMarginStart(holder.absoluteAdapterPosition)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.item_speech_color_single, parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(itemView: View, listener: ISingleColorClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val llColor: FrameLayout
        val vCheck: View
        val ivColor: View
        private lateinit var mSingleColor: SingleColorEntity
        val vShadowBg: View

        init {
            llColor = itemView.findViewById(R.id.ll_color)
            vCheck = itemView.findViewById(R.id.v_checked)
            ivColor = itemView.findViewById(R.id.v_color)
            vShadowBg = itemView.findViewById(R.id.vShadowBg)
            itemView.setOnClickListener {
                listener.onSingleColorClick(mSingleColor)
            }
        }

        fun bindData(SingleColor: SingleColorEntity) {
            mSingleColor = SingleColor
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

        /**
         * 创建圆角Drawable
         */
        fun createDrawable(color: Int): Drawable {
            // All eight radii equal 5dp, rounding every corner alike, unlike the highlight strips,
            // which round only their outer ends.
            val r = getDp(5).toFloat()
            val radius = floatArrayOf(
                r, r, r, r,
                r, r, r, r
            )
            val roundRectShape = RoundRectShape(radius, null, null)
            val shapeDrawable = ShapeDrawable(roundRectShape)
            shapeDrawable.paint.color = color
            return shapeDrawable
        }
    }

    /**
     * Called with the entity currently bound to the tapped holder; the binder itself never updates
     * isCheck, so the check mark changes only on a later rebind.
     */
    interface ISingleColorClickListener {
        fun onSingleColorClick(singleColor: SingleColorEntity)
    }
}
