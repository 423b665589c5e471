/*
 * Builds a background drawable: a filled shape of the given color with every corner rounded to
 * 4dp, wrapped in a LayerDrawable. Only an exact white color gets a second layer, a 1dp stroke on
 * the same rounded shape, drawn over the fill.
 */
package com.tornerex.brileren.ui.graffiti.adapter

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import com.tornerex.library.utils.getDp

object ShapeDrawableFactory {

    /**
     * 创建图层列表对象
     *
     * @param color 颜色
     * @return 创建后的对象
     */
    fun createDrawable(color: Int):Drawable {
        val corner = getDp(4).toFloat()
        // RoundRectShape takes an x and y radius for each of the four corners, so eight equal
        // values give the same rounding at every corner.
        val radius = floatArrayOf(
            corner, corner, corner, corner,
            corner, corner, corner, corner
        )
        // Null inset and inner radii make a solid shape with no hole cut out.
        val roundRectShape = RoundRectShape(radius, null, null)
        // 创建图形对象
        val shape = ShapeDrawable(roundRectShape)
        // 获得画笔对象
        val paint = shape.paint
        // 设置颜色
        paint.color = color
        paint.style = Paint.Style.FILL
        // An exact int compare: a color even one step off white, such as 0xFFFEFEFE, gets no
        // stroke layer.
        val shapes: Array<ShapeDrawable> = if (color == Color.WHITE) {
            arrayOf(
                shape,
                ShapeDrawable(roundRectShape).apply {
                    // 同上，获得画笔对象
                    this.paint.color = -0x1000000
                    this.paint.style = Paint.Style.STROKE
                    this.paint.strokeWidth = getDp(1).toFloat()
                }
            )
        } else {
            arrayOf(
                shape
            )
        }
        // 创建图层列表对象
        return LayerDrawable(shapes)
    }
}
