/*
 * Adds spacing around items in a staggered grid and paints that spacing in a fill colour.
 * getItemOffsets reserves space per item from its span index, full-span flag, orientation and
 * includeEdge. onDraw then draws rectangles below and to the right of every visible child in
 * dividerColor. Offsets apply only under StaggeredGridLayoutManager, but drawing runs for any
 * layout manager.
 */
package com.android.ddat.amap.task.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredGridDividerItemDecoration(
    private val spacing: Int,
    private val includeEdge: Boolean = true,
    private val dividerColor: Int = Color.LTGRAY
) : RecyclerView.ItemDecoration() {

    /**
     * Created once and reused on every draw pass.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
        color = dividerColor
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        // With any other layout manager the item keeps whatever offsets outRect already holds.
        if (layoutManager !is StaggeredGridLayoutManager) return
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val spanCount = layoutManager.spanCount
        val spanIndex = params.spanIndex
        // Integer division applies. With includeEdge, spanCount 2 and spacing 10, span 0 gets
        // start 10 and end 5, and span 1 gets start 5 and end 10.
        val startOffset = if (includeEdge) (spanCount - spanIndex) * spacing / spanCount
            else spanIndex * spacing / spanCount
        // Without includeEdge, with spanCount 2 and spacing 10, span 0 gets start 0 and end 5, and
        // span 1 gets start 5 and end 0.
        val endOffset = if (includeEdge) (spanIndex + 1) * spacing / spanCount
            else spacing - (spanIndex + 1) * spacing / spanCount
        // Full-span items ignore the span split and get spacing on all sides with includeEdge, or
        // on the bottom only without it.
        if (params.isFullSpan) {
            if (includeEdge) {
                outRect.set(spacing, spacing, spacing, spacing)
            } else {
                outRect.set(0, 0, 0, spacing)
            }
        } else if (layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL) {
            val totalSpacing = (spanCount - 1) * spacing / spanCount
            // In vertical grids the span offsets go left and right, and top spacing is added only
            // with includeEdge.
            outRect.left = startOffset
            outRect.right = endOffset
            outRect.top = if (includeEdge) spacing else 0
            outRect.bottom = spacing
        } else {
            val totalSpacing = (spanCount - 1) * spacing / spanCount
            // Horizontal grids swap axes, so span offsets go top and bottom.
            outRect.top = startOffset
            outRect.bottom = endOffset
            outRect.left = if (includeEdge) spacing else 0
            outRect.right = spacing
        }
    }

    /**
     * onDraw runs before children are drawn, so these rectangles fill the gaps beneath the items.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Divider below the child
            val left = child.left - params.leftMargin
            val right = child.right + params.rightMargin
            val top = child.bottom + params.bottomMargin
            // A spacing-tall strip starting just below the child's bottom margin, spanning its
            // width including margins.
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (spacing + top).toFloat(), paint)
            // Divider to the right of the child
            val dividerTop = child.top - params.topMargin
            val dividerBottom = child.bottom + params.bottomMargin
            val dividerLeft = child.right + params.rightMargin
            // A spacing-wide strip beside the child's right margin, spanning its height including
            // margins.
            c.drawRect(dividerLeft.toFloat(), dividerTop.toFloat(), (spacing + dividerLeft).toFloat(),
                dividerBottom.toFloat(), paint)
        }
    }
}
