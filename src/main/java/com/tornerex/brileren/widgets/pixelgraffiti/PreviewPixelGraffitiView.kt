/*
 * Draws a read-only preview of a pixel grid, fitting square cells of equal size into the view and
 * centring the grid. Callers set the grid size, background colour, divider lines and pixel source;
 * each setter stores its value and calls invalidate, so onDraw repaints in this order: background
 * rectangle, optional divider lines, then the coloured cells. Pixels come from a CompactCanvas
 * when one is set, otherwise from a map keyed "x,y". clearPreviewMap drops both sources.
 */
package com.tornerex.brileren.widgets.pixelgraffiti

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.tornerex.brileren.data.bean.CompactCanvas
import com.brileren.social.R
import kotlin.math.min

class PreviewPixelGraffitiView(context: Context, attributeSet: AttributeSet) :
    View(context, attributeSet) {
    /**
     * Grid size in cells; 72 by 24 until previewChangeArraySize replaces it.
     */
    private var mArrayWidth = 72
    private var mArrayHeight = 24
    private var mBackgroundColor = Color.BLACK
    /**
     * Pixel colours keyed "x,y" in cell coordinates; used only while mCompactCanvas is null.
     */
    private var mPointColorMap: HashMap<String, Int> = HashMap()
    /**
     * When non-null this takes precedence over mPointColorMap; only clearPreviewMap resets it to
     * null.
     */
    private var mCompactCanvas: CompactCanvas? = null
    private var mIsShowDividerLine = false

    val arrayHeight: Int
        get() = mArrayHeight

    val arrayWidth: Int
        get() = mArrayWidth

    /**
     * One Paint is reused for background, lines and cells, so each drawing step sets its colour
     * and stroke first.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            this.isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
        }
    }

    /**
     * Empties the map in place, so a map handed in through setPreviewMap is cleared for its owner
     * too.
     */
    fun clearPreviewMap() {
        mPointColorMap.clear()
        mCompactCanvas = null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Pixels per cell across and down; the smaller one keeps cells square and the whole grid
        // inside the view.
        val widthPadding: Float = (width.toFloat()) / mArrayWidth
        val heightPadding: Float = height.toFloat() / mArrayHeight
        val sideLength: Float = (min(heightPadding, widthPadding))
        // Centres the grid: e.g. a 720x300 view with 72x24 cells gives side 10 (720/72=10,
        // 300/24=12.5), startX 0 and startY (300-240)/2=30.
        val startY: Float = (height - mArrayHeight * sideLength) / 2F
        val startX: Float = (width - mArrayWidth * sideLength) / 2F
        paint.color = mBackgroundColor
        canvas.drawRect(
            startX,
            startY,
            startX + mArrayWidth * sideLength,
            startY + mArrayHeight * sideLength,
            paint
        )

        // Lines are drawn before the cells, so filled cells paint over them.
        if (mIsShowDividerLine) {
            paint.color = resources.getColor(R.color.graffiti_division)
            // 画竖线
            for (j in 0 until mArrayWidth) {
                // Every eighth line after the first is drawn twice as thick, e.g. j=8 and j=16 use
                // 0.8 while j=0 and j=7 use 0.4.
                paint.strokeWidth = if (j > 0 && j % 8 == 0) 0.8f else 0.4f
                canvas.drawLine(
                    startX + j * sideLength,
                    startY,
                    startX + j * sideLength,
                    startY + mArrayHeight * sideLength,
                    paint
                )
            }
            // 画横线
            for (i in 0 until mArrayHeight) {
                paint.strokeWidth = if (i > 0 && i % 8 == 0) 0.8f else 0.4f
                canvas.drawLine(
                    startX,
                    startY + i * sideLength,
                    startX + mArrayWidth * sideLength,
                    startY + i * sideLength,
                    paint
                )
            }
        }

        // The compact canvas wins whenever it is set, even if a point map was also supplied.
        if (mCompactCanvas != null) {
            drawPointColor(mCompactCanvas!!, canvas, startX, startY, sideLength)
        } else {
            drawPointColor(mPointColorMap, canvas, startX, startY, sideLength)
        }
    }

    /**
     * Fills one square per entry; each key must be two comma-separated integers or toInt throws.
     */
    private fun drawPointColor(
        colorMap: Map<String, Int>,
        canvas: Canvas,
        startX: Float,
        startY: Float,
        sideLength: Float
    ) {
        // Transparent entries are skipped here, so they leave the background showing.
        colorMap.filter { it.value != Color.TRANSPARENT }.forEach {
            // A key such as "3,5" fills the cell from (startX+3*side, startY+5*side) to
            // (startX+4*side, startY+6*side).
            val x = it.key.split(",")
            val iX = x[0].toInt()
            val iY = x[1].toInt()
            val color = it.value
            paint.color = color
            canvas.drawRect(
                startX + iX * sideLength,
                startY + iY * sideLength,
                startX + (iX + 1) * sideLength,
                startY + (iY + 1) * sideLength,
                paint
            )
        }
    }

    /**
     * Fills one square per entry of the canvas's pixel map, using the same "x,y" key format and
     * cell maths as the map overload.
     */
    private fun drawPointColor(
        compactCanvas: CompactCanvas,
        canvas: Canvas,
        startX: Float,
        startY: Float,
        sideLength: Float
    ) {
        // Unlike the map overload, every entry is drawn here, with no colour filter.
        compactCanvas.getPixelMap().forEach { key: String, color: Int ->
            val x = key.split(",")
            val iX = x[0].toInt()
            val iY = x[1].toInt()
            paint.color = color
            canvas.drawRect(
                startX + iX * sideLength,
                startY + iY * sideLength,
                startX + (iX + 1) * sideLength,
                startY + (iY + 1) * sideLength,
                paint
            )
        }
    }

    /**
     * Changes the grid size; cell size and centring are recomputed from it on the next onDraw.
     */
    fun previewChangeArraySize(width: Int, height: Int) {
        mArrayWidth = width
        mArrayHeight = height
        invalidate()
    }

    fun setPixelBackgroundColor(color: Int) {
        mBackgroundColor = color
        invalidate()
    }

    /**
     * Keeps the caller's map by reference, so later changes to it appear on the next redraw.
     */
    fun setPreviewMap(pointMap: HashMap<String, Int>) {
        mPointColorMap = pointMap
        invalidate()
    }

    /**
     * Once set, this source replaces the point map until clearPreviewMap is called.
     */
    fun setPreviewWithCompactCanvas(compactCanvas: CompactCanvas) {
        mCompactCanvas = compactCanvas
        invalidate()
    }

    fun showDividerLine(show: Boolean) {
        mIsShowDividerLine = show
        invalidate()
    }

    companion object {
        private const val TAG = "PreviewPixelGraffitiView"
    }
}
