/*
 * Sets the horizontal gaps between items in a grid of spanCount columns. An item in the first
 * column gets space/2 only on its right, an item in the last column gets it only on its left, and
 * middle items get space/2 on both sides. For example, with space 20 and spanCount 3, positions 0,
 * 1 and 2 get left/right offsets of 0/10, 10/10 and 10/0.
 */
package com.android.ddat.task.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TaskOrderUserItemDecorator(
    private val space: Int , private val spanCount: Int, private val remind: Float) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val childAdapterPosition = parent.getChildAdapterPosition(view)
        when {
            // This branch is checked first, so with spanCount 1 every item matches it and gets
            // right = space/2.
            childAdapterPosition % spanCount == 0 -> {
                outRect.apply {
                    left = 0
                    // Integer division drops odd remainders: space 21 gives 10 per side and a gap
                    // of 20.
                    right = space / 2
                }
            }
            childAdapterPosition % spanCount == spanCount - 1 -> {
                outRect.apply {
                    left = space / 2
                    right = 0
                }
            }
            childAdapterPosition == spanCount / 2 && remind > 0 -> {
                outRect.apply {
                    left = space / 2
                    right = space / 2
                }
            }
            else -> {
                outRect.apply {
                    left = space / 2
                    right = space / 2
                }
            }
        }
    }

}
