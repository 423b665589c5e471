/*
 * Draws a bar chart on a grid, where each column's bar covers segmentArray[i] cells, in one of
 * three layouts chosen by currentType. onLayout records the view size and resetsegmentWH divides
 * it into cell sizes, so bars have zero size until the first layout pass. setType and setArray
 * fill segmentArray and invalidate. onDraw then reads segmentArray together with the color table
 * of the current layout.
 */
package com.tornerex.brileren.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.tornerex.brileren.ui.graffiti.animation.getViewColor
import com.brileren.social.R

class VisualizerView : AppCompatImageView {
    /**
     * View size in pixels, set from the bounds in onLayout; both stay 0 before layout.
     */
    var measureWidth = 0
    var measureHeight = 0
    // 横向宽度格数
    var segmentWidthCount = 18
    // 纵向高度格数
    var segmentHeightCount = 16
    // 单个格子的宽高
    var segmentWidth = 0
    var segmentHeight = 0

    /**
     * Selects the drawing layout: 0 draws bars rising from the bottom, 1 draws bars centered
     * vertically, and 2 draws mirrored bars. Any other value draws only the image.
     */
    var currentType = 0

    // 每一列柱子占的格数
    var segmentArray = IntArray(18)

    /**
     * Shared by all bars; onDraw sets its color before each rectangle.
     */
    var paint = Paint()

    // 柱子颜色
    var colorArray = arrayOf(
        getViewColor(R.color.visualizer_color0),
        getViewColor(R.color.visualizer_color1),
        getViewColor(R.color.visualizer_color2),
        getViewColor(R.color.visualizer_color3),
        getViewColor(R.color.visualizer_color4),
        getViewColor(R.color.visualizer_color5),
        getViewColor(R.color.visualizer_color6),
        getViewColor(R.color.visualizer_color7),
        getViewColor(R.color.visualizer_color8),
        getViewColor(R.color.visualizer_color9),
        getViewColor(R.color.visualizer_color10),
        getViewColor(R.color.visualizer_color11),
        getViewColor(R.color.visualizer_color12),
        getViewColor(R.color.visualizer_color13),
        getViewColor(R.color.visualizer_color14),
        getViewColor(R.color.visualizer_color15),
        getViewColor(R.color.visualizer_color16),
        getViewColor(R.color.visualizer_color17)
    )

    /**
     * Colors for layout 1, indexed by column. Like the other two tables it has 18 entries, so a
     * segmentWidthCount above 18 makes onDraw throw.
     */
    var colorArray1 = arrayOf(
        getViewColor(R.color.visualizer1_color0),
        getViewColor(R.color.visualizer1_color1),
        getViewColor(R.color.visualizer1_color2),
        getViewColor(R.color.visualizer1_color3),
        getViewColor(R.color.visualizer1_color4),
        getViewColor(R.color.visualizer1_color5),
        getViewColor(R.color.visualizer1_color6),
        getViewColor(R.color.visualizer1_color7),
        getViewColor(R.color.visualizer1_color8),
        getViewColor(R.color.visualizer1_color9),
        getViewColor(R.color.visualizer1_color10),
        getViewColor(R.color.visualizer1_color11),
        getViewColor(R.color.visualizer1_color12),
        getViewColor(R.color.visualizer1_color13),
        getViewColor(R.color.visualizer1_color14),
        getViewColor(R.color.visualizer1_color15),
        getViewColor(R.color.visualizer1_color16),
        getViewColor(R.color.visualizer1_color17)
    )

    /**
     * Colors for layout 2. Column y uses entry y and its mirror column uses entry count-1-y.
     */
    var colorArray2 = arrayOf(
        getViewColor(R.color.visualizer2_color0),
        getViewColor(R.color.visualizer2_color1),
        getViewColor(R.color.visualizer2_color2),
        getViewColor(R.color.visualizer2_color3),
        getViewColor(R.color.visualizer2_color4),
        getViewColor(R.color.visualizer2_color5),
        getViewColor(R.color.visualizer2_color6),
        getViewColor(R.color.visualizer2_color7),
        getViewColor(R.color.visualizer2_color8),
        getViewColor(R.color.visualizer2_color9),
        getViewColor(R.color.visualizer2_color10),
        getViewColor(R.color.visualizer2_color11),
        getViewColor(R.color.visualizer2_color12),
        getViewColor(R.color.visualizer2_color13),
        getViewColor(R.color.visualizer2_color14),
        getViewColor(R.color.visualizer2_color15),
        getViewColor(R.color.visualizer2_color16),
        getViewColor(R.color.visualizer2_color17)
    )

    /**
     * The only constructor needs an AttributeSet, as when the view is inflated from layout XML.
     * The red color is replaced before each bar is drawn.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        paint.isAntiAlias = true
        paint.color = Color.RED
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (currentType) {
            0 -> {
                // Each bar is three quarters of a cell wide, leaving a quarter-cell gap: with
                // segmentWidth 30, bar 2 spans x 60 to 82.5.
                for (i in 0 until segmentWidthCount) {
                    paint.color = colorArray[i]
                    // Bars grow up from the bottom edge: a height of 14 of 16 cells with
                    // segmentHeight 20 puts the top at (16-14)*20 = 40.
                    canvas.drawRect(
                        segmentWidth * i.toFloat(),
                        (segmentHeightCount - segmentArray[i]) * segmentHeight.toFloat(),
                        segmentWidth * (i + 0.75f),
                        measureHeight.toFloat(),
                        paint
                    )
                }
            }
            1 -> {
                for (i in 0 until segmentWidthCount) {
                    paint.color = colorArray1[i]
                    // Bars are centered on the middle line: a height of 4 with segmentHeight 20
                    // extends 40 px above and 40 px below measureHeight/2.
                    canvas.drawRect(
                        segmentWidth * i.toFloat(),
                        measureHeight / 2f - segmentArray[i] * segmentHeight.toFloat() / 2f,
                        segmentWidth * (i + 0.75f),
                        measureHeight / 2f + segmentArray[i] * segmentHeight.toFloat() / 2f,
                        paint
                    )
                }
            }
            2 -> {
                // Only every second value is used, read from the right: with 18 columns,
                // indexArray holds segmentArray[17], [15], ... [1].
                val indexArray = IntArray(segmentWidthCount / 2)
                for (x in 0 until segmentWidthCount / 2) {
                    indexArray[x] = segmentArray[segmentWidthCount - 1 - x * 2]
                }
                // Each pass draws column y and its mirror count-1-y at the same height, so the
                // left and right halves match. With the setType(2) values the outer pair is 3
                // cells high and the inner pair (y=8, read from index 1) is 14. With an odd count
                // the middle column is never drawn.
                for (y in 0 until segmentWidthCount / 2) {
                    paint.color = colorArray2[y]
                    canvas.drawRect(
                        segmentWidth * y.toFloat(),
                        (segmentHeightCount - indexArray[y]) * segmentHeight.toFloat(),
                        segmentWidth * (y + 0.75f),
                        measureHeight.toFloat(),
                        paint
                    )
                    paint.color = colorArray2[segmentWidthCount - 1 - y]
                    canvas.drawRect(
                        segmentWidth * (segmentWidthCount - 1 - y).toFloat(),
                        (segmentHeightCount - indexArray[y]) * segmentHeight.toFloat(),
                        segmentWidth * (segmentWidthCount - 1 - y + 0.75f),
                        measureHeight.toFloat(),
                        paint
                    )
                }
            }
        }
    }

    /**
     * Recomputes cell sizes from the new bounds on every layout pass.
     */
    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        measureWidth = right - left
        measureHeight = bottom - top
        resetsegmentWH()
    }

    /**
     * Integer division drops the remainder: a 545 px width over 18 columns gives 30 px cells and
     * leaves 5 px unused. Both counts must be nonzero or this throws.
     */
    fun resetsegmentWH() {
        // 根据长宽与格子数量，计算视图里每个格子的宽高
        segmentWidth = measureWidth / segmentWidthCount
        segmentHeight = measureHeight / segmentHeightCount
    }

    /**
     * The passed array becomes segmentArray itself, not a copy, so later setType calls write into
     * the caller's array. It needs at least segmentWidthCount entries for onDraw.
     */
    fun setArray(array: IntArray) {
        val bar0 = array[0]
        val bar2 = array[2]
        val bar4 = array[4]
        val bar6 = array[6]
        val bar8 = array[8]
        segmentArray = array
        invalidate()
    }

    /**
     * Stores the layout and fills segmentArray with a fixed preset for types 0 to 2. The preset
     * writes indices 0 to 17, so the current array must have at least 18 entries. Other types keep
     * the current heights.
     */
    fun setType(type: Int) {
        currentType = type
        when (type) {
            0 -> segmentArray.run {
                this[0] = 14
                this[1] = 8
                this[2] = 12
                this[3] = 10
                this[4] = 6
                this[5] = 13
                this[6] = 11
                this[7] = 5
                this[8] = 13
                this[9] = 9
                this[10] = 9
                this[11] = 14
                this[12] = 12
                this[13] = 14
                this[14] = 10
                this[15] = 12
                this[16] = 16
                this[17] = 11
            }
            1 -> {
                segmentArray.run {
                    this[0] = 4
                    this[1] = 6
                    this[2] = 10
                    this[3] = 8
                    this[4] = 12
                    this[5] = 4
                    this[6] = 6
                    this[7] = 3
                    this[8] = 9
                    this[9] = 5
                    this[10] = 12
                    this[11] = 7
                    this[12] = 9
                    this[13] = 5
                    this[14] = 3
                    this[15] = 7
                    this[16] = 9
                    this[17] = 4
                }
            }
            // The values come in equal pairs, but layout 2 reads only the odd indices, so each
            // pair contributes one height.
            2 -> {
                segmentArray.run {
                    this[0] = 14
                    this[1] = 14
                    this[2] = 9
                    this[3] = 9
                    this[4] = 12
                    this[5] = 12
                    this[6] = 8
                    this[7] = 8
                    this[8] = 9
                    this[9] = 9
                    this[10] = 6
                    this[11] = 6
                    this[12] = 8
                    this[13] = 8
                    this[14] = 6
                    this[15] = 6
                    this[16] = 3
                    this[17] = 3
                }
            }
            else -> {}
        }
        // Redraws even for an unknown type, which then shows only the image.
        invalidate()
    }

    /**
     * Does not invalidate, so the new cell widths show at the next draw. A count above the
     * segmentArray length or the 18-entry color tables makes onDraw throw.
     */
    fun setWidthCount(count: Int) {
        //设置横向格数
        segmentWidthCount = count
        resetsegmentWH()
    }

    /**
     * Also does not invalidate. In layout 0, a bar height above this count puts the bar's top at a
     * negative y.
     */
    fun setHeightCount(count: Int) {
        //设置纵向格数
        segmentHeightCount = count
        resetsegmentWH()
    }
}
