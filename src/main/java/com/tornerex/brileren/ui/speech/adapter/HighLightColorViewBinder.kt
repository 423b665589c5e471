/*
 * Shows HighLightColorEntity items as a row of color strips inside one swatch, with a row of white
 * or transparent backing strips behind them. onBindViewHolder stores the entity for the click
 * handler, toggles the check mark, sets the start margin and then rebuilds both strip rows from
 * colorList. Each color yields one strip in llCardView and one backing strip in llShadowFont, so
 * both containers end up with as many children as the list has colors. Clicks forward the stored
 * entity to the IHighLightColorClickListener passed in.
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
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.brileren.ui.speech.entity.HighLightColorEntity
import com.tornerex.library.utils.getDp
import com.tornerex.library.utils.hide
import com.tornerex.library.utils.show
import com.brileren.social.R
import com.drakeet.multitype.ItemViewBinder

/**
 * <pre>
 * desc   : 高亮色Provider
</pre> *
 */
class HighLightColorViewBinder(
    val listener: IHighLightColorClickListener
) : ItemViewBinder<HighLightColorEntity, HighLightColorViewBinder.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, item: HighLightColorEntity) {
        holder.bindData(item)
        if (item.isCheck) {
            holder.vCheck.show()
        } else {
            holder.vCheck.hide()
        }
        holder.changeMarginStart(holder.absoluteAdapterPosition)
        holder.addHighLightView(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View =
            inflater.inflate(R.layout.item_speech_color_highlight, parent, false)
        return ViewHolder(view, listener)
    }

    class ViewHolder(itemView: View, listener: IHighLightColorClickListener) :
        RecyclerView.ViewHolder(itemView) {
        private lateinit var highLightColorEntity: HighLightColorEntity
        val llColor: FrameLayout
        val vCheck: View
        val llCardView: LinearLayout
        val llShadowFont: LinearLayout

        init {
            llColor = itemView.findViewById(R.id.ll_color)
            vCheck = itemView.findViewById(R.id.v_checked)
            llCardView = itemView.findViewById(R.id.llCardView)
            llShadowFont = itemView.findViewById(R.id.llShadowFont)
            itemView.setOnClickListener {
                listener.onHighLightColorClick(highLightColorEntity)
            }
        }

        /**
         * 创建圆角Drawable
         */
        private fun createDrawable(index: Int, allSize: Int, hexColor: String): Drawable {
            // The radius array lists x,y pairs for top-left, top-right, bottom-right and
            // bottom-left; index 0 rounds only the left corners, the last index only the right
            // ones, and middle strips stay square. With a one-color list index 0 matches first, so
            // only its left side is rounded.
            val r = getDp(5).toFloat()
            val radius: FloatArray
            radius = if (index == 0) {
                //第一个要设置左上、左下圆角
                floatArrayOf(
                    r, r, 0f, 0f,
                    0f, 0f, r, r
                )
            } else if (index == allSize - 1) {
                //最后一个设置右上、右下圆角
                floatArrayOf(
                    0f, 0f, r, r,
                    r, r, 0f, 0f
                )
            } else {
                floatArrayOf(
                    0f, 0f, 0f, 0f,
                    0f, 0f, 0f, 0f
                )
            }
            val roundRectShape = RoundRectShape(radius, null, null)
            val shapeDrawable = ShapeDrawable(roundRectShape)
            shapeDrawable.paint.color = Color.parseColor(hexColor)
            return shapeDrawable
        }

        fun addHighLightView(highLightColorEntity: HighLightColorEntity) {
            // Clearing first is needed because holders are reused; without it strips from the
            // previous item would stay and pile up.
            llCardView.removeAllViews()
            llShadowFont.removeAllViews()
            val size = highLightColorEntity.colorList.size
            // Integer division splits the 30dp width across all colors, so colorList must not be
            // empty; if getDp(30) returned 90, three colors would give 30 pixels each, and any
            // remainder is dropped.
            val itemWidth = getDp(30) / size
            for (i in highLightColorEntity.colorList.indices) {
                val color = highLightColorEntity.colorList[i]
                val view = View(itemView.context)
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // and the same string is parsed again inside createDrawable.
                val stringAsColor = Color.parseColor(color)
                val drawable = createDrawable(i, size, color)
                view.background = drawable
                val params = MarginLayoutParams(itemWidth, getDp(30))
                llCardView.addView(view, params)
                val view1 = View(itemView.context)
                // A white color gets a transparent backing strip, every other color a white one.
                if (stringAsColor == Color.WHITE) {
                    view1.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    view1.setBackgroundColor(Color.WHITE)
                }
                val params1 = MarginLayoutParams(itemWidth, getDp(38))
                // The end strips of the backing row are 4dp wider, and the row is 38dp tall
                // against 30dp, so it is larger than the color row.
                if (i == 0 || i == size - 1) {
                    params1.width = params1.width + getDp(4)
                }
                llShadowFont.addView(view1, params1)
            }
        }

        fun bindData(entity: HighLightColorEntity) {
            highLightColorEntity = entity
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

    interface IHighLightColorClickListener {
        fun onHighLightColorClick(highLightColorEntity: HighLightColorEntity)
    }
}
