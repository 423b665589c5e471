/*
 * Draws a horizontal rainbow bar with a thin white marker and turns the touch's x position into a
 * fully saturated, full-brightness color. Touch events go through pick, which clamps x, maps it to
 * a hue, stores the color, redraws and notifies the listener. Start is reported before a drag's
 * first color and stop after its last.
 */
package com.tornerex.brileren.widgets.colorpicker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 横向色相取色条：手指所在位置的色相即为当前颜色
 */
class ColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Hues 0, 60 … 300 and then 360 % 360 = 0, so the bar starts and ends on red, and its evenly
     * spaced stops match pick's linear x-to-hue mapping.
     */
    private val hueColors = IntArray(7) { Color.HSVToColor(floatArrayOf(it * 60f % 360f, 1f, 1f)) }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }
    private var listener: ColorPickerChangeListener? = null
    private var position = 0f

    /**
     * 当前选中的颜色
     */
    var color: Int = hueColors[0]
        private set

    fun setOnColorPickerChangeListener(listener: ColorPickerChangeListener?) {
        this.listener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        barPaint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, hueColors, null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), barPaint)
        canvas.drawRect(position - 2f, 0f, position + 2f, height.toFloat(), indicatorPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onStartTrackingTouch(this)
                pick(event.x)
            }
            MotionEvent.ACTION_MOVE -> pick(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pick(event.x)
                listener?.onStopTrackingTouch(this)
            }
        }
        // Consuming every event keeps MOVE and UP arriving after DOWN.
        return true
    }

    private fun pick(x: Float) {
        // Width is 0 before layout; returning here avoids dividing by it.
        if (width <= 0) return
        position = x.coerceIn(0f, width.toFloat())
        // Example: width 600 and x 150 give hue 90; x at the right edge gives 360 % 360 = 0, which
        // is red again.
        color = Color.HSVToColor(floatArrayOf(position / width * 360f % 360f, 1f, 1f))
        invalidate()
        listener?.onColorChanged(this, color)
    }
}
