/*
 * Gives a vertical variant of the color seek bar: it measures itself at a fixed width, rotates the
 * canvas to paint the same color band top to bottom, and handles touches itself. A touch flows
 * from onTouchEvent to trackTouchEvent, which turns the y position into a 0..1 scale and a
 * progress value. onProgressRefresh then moves the stored thumb, if there is one, and reports
 * through this class's own OnSeekBarChangeListener. Start and stop callbacks fire on down, up and
 * cancel.
 */
package com.tornerex.module_graffiti.widgets.colorselector

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatSeekBar
import com.brileren.social.R
import com.quarotra.highlightpro.util.dp

class VerticalColorSelectorSeekBar : AppCompatSeekBar {
    var colorList: MutableList<Int> = arrayListOf()
    var seekBarBackgroundPaint = Paint()
    private var mHeight = 0
    private var mWidth = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        seekBarBackgroundPaint.isAntiAlias = true
        seekBarBackgroundPaint.style = Paint.Style.FILL
        splitTrack = false

        // 71 entries, ten per hue and eleven purple, so progress 0..70 maps one-to-one onto
        // indices.
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_red)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_orange)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_yellow)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_green)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_blue)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_indigo)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        colorList.add(R.color.graffiti_purple)
        max = colorList.size - 1
    }

    /**
     * Called on every move so a scrolling parent does not take over the gesture while the user
     * drags along the bar.
     */
    private fun attemptClaimDrag() {
        parent?.requestDisallowInterceptTouchEvent(true)
    }

    private var mThumb: Drawable? = null

    /**
     * Places the thumb along the rotated axis at scale times the free length. Example: w 400, no
     * padding, thumb 40 wide, thumbOffset 0, scale 0.5 gives thumbPos 180. The one call here
     * passes Integer.MIN_VALUE, so the thumb keeps its current top and bottom.
     */
    private fun setThumbPos(w: Int, thumb: Drawable, scale: Float, offset: Int) {
        val available = paddingLeft + w - paddingRight
        val thumbWidth = thumb.intrinsicWidth
        val thumbHeight = thumb.intrinsicHeight
        val thumbPos = ((scale * (available + thumbOffset / 2 - thumbWidth)).toInt())
        val top: Int
        val bottom: Int
        if (offset == Int.MIN_VALUE) {
            val oldBounds = thumb.bounds
            top = oldBounds.top
            bottom = oldBounds.bottom
        } else {
            top = offset
            bottom = offset - thumbHeight
        }
        thumb.setBounds(thumbPos, top, thumbPos + thumbWidth, bottom)
    }

    /**
     * Maps the touch y inside the vertical padding to a scale clamped to 0..1, then to progress by
     * truncation. Example: height 400, no padding, y = 200 gives scale 0.5 and progress (70 × 0.5)
     * = 35, a yellow entry. A y below the bottom padding edge gives 70.
     */
    private fun trackTouchEvent(event: MotionEvent) {
        val available = height - paddingBottom - paddingTop
        var y = event.y.toInt()
        val scale: Float
        if (y > height - paddingBottom) scale = 1.0f else if (y < paddingTop) scale =
            0.0f else scale = ((y - paddingTop).toFloat() / available.toFloat())
        val progress = (max.toFloat() * scale.toFloat()).toInt()
        setProgress(progress)
        onProgressRefresh(scale, true)
    }

    /**
     * The rotation plus the translate by the view width turn the canvas so the horizontal drawing
     * runs down the view. The drawing's x axis follows the view's height, and its 6dp..12dp band
     * crosses the fixed width. The segment length is taken from height less paddingLeft, so 710 px
     * with no padding gives 10 px per entry.
     */
    override fun onDraw(c: Canvas) {
        c.rotate(90F);
        c.translate(0F, -mWidth.toFloat());
        val space = (height - paddingLeft).toFloat() / colorList.size
        for (i in colorList.indices) {
            val left = i * space + paddingLeft
            seekBarBackgroundPaint.color = context.resources.getColor(colorList[i])
            c.drawRect(left, 6f.dp, left + space + 1, 12f.dp, seekBarBackgroundPaint)
        }
        // Drawn under the same rotation, so the inherited thumb and track line up with the band.
        super.onDraw(c)
    }

    /**
     * Ignores the width spec entirely. Width is always 50 raw pixels, and height is half the size
     * offered by the parent's height spec.
     */
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec) / 2
        mWidth = 50
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * The thumb moves only after setThumb has stored a drawable. The listener gets the progress
     * already set by setProgress in trackTouchEvent.
     */
    fun onProgressRefresh(scale: Float, fromUser: Boolean) {
        mThumb?.let {
            setThumbPos(height, it, scale, Integer.MIN_VALUE)
            invalidate()
        }
        mOnSeekBarChangeListener?.onProgressChanged(this, progress, fromUser)
    }

    // Width and height are passed on swapped for the vertical orientation.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldw, oldh)
    }

    /**
     * Forwards to this class's listener, not the framework's SeekBar listener.
     */
    fun onStartTrackingTouch() {
        mOnSeekBarChangeListener?.onStartTrackingTouch(this)
    }

    fun onStopTrackingTouch() {
        mOnSeekBarChangeListener?.onStopTrackingTouch(this)
    }

    /**
     * Handles every gesture here without calling the inherited handler, so the inherited
     * horizontal touch logic never runs. Returning true keeps later events of the gesture coming.
     * When disabled it returns false and does nothing.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                onStartTrackingTouch()
                trackTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                trackTouchEvent(event)
                attemptClaimDrag()
            }
            MotionEvent.ACTION_UP -> {
                trackTouchEvent(event)
                onStopTrackingTouch()
                isPressed = false
            }
            // Cancel skips trackTouchEvent, so progress stays at the value from the last move.
            MotionEvent.ACTION_CANCEL -> {
                onStopTrackingTouch()
                isPressed = false
            }
        }
        return true
    }

    /**
     * Set through setOnSeekBarChangeListener below; it may be null, and each notification here is
     * then skipped.
     */
    private var mOnSeekBarChangeListener: OnSeekBarChangeListener? = null

    fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        mOnSeekBarChangeListener = l
    }

    interface OnSeekBarChangeListener {
        fun onProgressChanged(
            seekBar: VerticalColorSelectorSeekBar?,
            progress: Int,
            fromUser: Boolean
        )

        fun onStartTrackingTouch(seekBar: VerticalColorSelectorSeekBar?)
        fun onStopTrackingTouch(seekBar: VerticalColorSelectorSeekBar?)
    }

    /**
     * Keeps a reference so onProgressRefresh can reposition the thumb, and still passes it up so
     * the inherited drawing uses it.
     */
    override fun setThumb(thumb: Drawable?) {
        mThumb = thumb
        super.setThumb(thumb)
    }
}
