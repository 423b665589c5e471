/*
 * Builds a fresh QuickDragAndSwipe for the frame list on each invoke, allowing only left/right
 * drag reordering and no item swiping.
 */
package com.tornerex.brileren.ui.graffiti.graffiti

import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe

/**
 * 绘制页面帧列表拖拽
 */
object AnimFrameQuickDragAndSwipeProvider :
    () -> QuickDragAndSwipe {

    override fun invoke(): QuickDragAndSwipe {
        return QuickDragAndSwipe()
            .setDragMoveFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) //排序时只允许左右拖拽
            .setItemViewSwipeEnabled(false) //侧滑不允许滑动删除
    }
}
