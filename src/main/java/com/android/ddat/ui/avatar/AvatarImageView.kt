/*
 * Shows an image framed by a ring of solid colour. The init block reads a border size and colour
 * from XML attributes and turns the size into equal padding on all sides. onSizeChanged then
 * paints a rounded background in that colour behind the padded image whenever the view's size
 * changes.
 */
package com.android.ddat.ui.avatar

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.android.ddat.library.ui.R
import com.tornerex.library.utils.getDp

class AvatarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private var mBorderColor: Int = ContextCompat.getColor(context, R.color.c_f7f7f7)

    init {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView, defStyleAttr, 0)
        // Without the borderSize attribute the default is getDp(1). toInt truncates, so a
        // dimension of 2.75 px becomes 2 px.
        val borderSize =
            typeArray.getDimension(R.styleable.AvatarImageView_borderSize, getDp(1).toFloat())
                .toInt()
        // The padding is what leaves the ring: with 2 px on each side, a 100x100 view draws its
        // image in 96x96 and the background shows in the outer 2 px.
        setPadding(borderSize, borderSize, borderSize, borderSize)
        mBorderColor = typeArray.getColor(R.styleable.AvatarImageView_borderColor, mBorderColor)
        typeArray.recycle()
    }

    private fun createDrawable(size: Int, color: Int): Drawable {
        // 绘制圆角
        val outerRadii = floatArrayOf(
            size.toFloat(),
            size.toFloat(),
            size.toFloat(),
            size.toFloat(),
            size.toFloat(),
            size.toFloat(),
            size.toFloat(),
            size.toFloat()
        )
        val roundRectShape = RoundRectShape(outerRadii, null, null)
        val shapeDrawable = ShapeDrawable(roundRectShape)
        shapeDrawable.paint.color = color
        return shapeDrawable
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Every corner radius equals the new width, so the background shape has to be rebuilt on
        // each resize.
        setBackgroundDrawable(createDrawable(w, mBorderColor))
    }
}
