/*
 * Draws a horizontal color-picker seek bar whose progress values each map to one entry of a
 * color-resource list. The constructor fills the list and sets max so that every progress value
 * from 0 to max picks exactly one entry. onDraw paints one colored segment per entry behind the
 * standard seek bar, and the inherited SeekBar drawing then adds the thumb on top.
 */
package com.tornerex.module_graffiti.widgets.colorselector

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.brileren.social.R
import com.quarotra.highlightpro.util.dp

class ColorSelectorSeekbar : AppCompatSeekBar {
    /**
     * Holds color resource IDs, not resolved colors. Each entry becomes one equal-width segment,
     * and its index is the progress value that selects it.
     */
    var colorList: MutableList<Int> = arrayListOf()
    var seekBarBackgroundPaint = Paint()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        seekBarBackgroundPaint.isAntiAlias = true
        seekBarBackgroundPaint.style = Paint.Style.FILL
        // Keeps the track from being cut open around the thumb, so the color band drawn underneath
        // stays continuous.
        splitTrack = false

        // Seven hues in sequence, ten entries each, except purple, which gets eleven: 71 entries
        // in all. A hue's share of the bar grows with how many times it repeats.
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
        // With 71 entries max is 70, so progress 0..70 indexes colorList directly with no scaling.
        max = colorList.size - 1
    }

    override fun onDraw(canvas: Canvas) {
        // Splits the width inside the padding evenly across the entries. Example: width 710 with
        // no padding gives space 10, so entry 3 starts at x = 30.
        var space = (width - paddingLeft - paddingRight) / colorList.size.toFloat()
        for (i in colorList.indices) {
            val left = i * space + paddingLeft
            seekBarBackgroundPaint.color = context.resources.getColor(colorList[i])
            // The extra pixel makes each rectangle overlap its neighbour so rounding at float
            // edges leaves no seam. The band spans 12dp to 20dp from the top.
            canvas.drawRect(left, 12f.dp, left + space + 1, 20f.dp, seekBarBackgroundPaint)
        }
        // Called after the band so the inherited track and thumb paint over the colors.
        super.onDraw(canvas)
    }
}
