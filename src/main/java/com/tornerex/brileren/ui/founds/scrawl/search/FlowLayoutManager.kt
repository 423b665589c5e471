/*
 * Lays out chips in rows, left to right, wrapping to a new row when the next chip would pass the
 * right padding. Height follows the content because auto-measure is on.
 */
package com.tornerex.brileren.ui.founds.scrawl.search

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 流式布局：子项从左到右排列，一行放不下时换到下一行；列表高度随内容（搜索历史、推荐词）
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * With auto-measure, RecyclerView measures by running onLayoutChildren, so a wrap_content list
     * grows to the last row.
     */
    override fun isAutoMeasureEnabled(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Every layout pass rebuilds from scratch: all views are scrapped, then items 0 to
        // itemCount-1 are laid out again.
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
            val h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
            // Wraps when the chip would pass the right edge. Example: width 300, padding 0, chips
            // 120, 120, 100 — the third would end at 340, so it starts a new row. The x >
            // paddingLeft test keeps a chip wider than the row alone on its row instead of leaving
            // a blank row.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h)
            x += w
            // Row height is the tallest chip in the row, and it becomes the vertical step at the
            // next wrap.
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
