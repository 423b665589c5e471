package com.tornerex.brileren.ui.graffiti.animation

import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter4.dragswipe.QuickDragAndSwipe

/**
 * 是一个工厂函数，用于创建动态涂鸦动画Recycler的图片拖拽工具（禁用滑动）。
 */
val QuickDragAndSwipeFactory = {
    QuickDragAndSwipe().setDragMoveFlags(
        ItemTouchHelper.UP or
                ItemTouchHelper.DOWN or
                ItemTouchHelper.LEFT or
                ItemTouchHelper.RIGHT
    ).setItemViewSwipeEnabled(false)
}
