package com.android.ddat.amap.navi

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tornerex.library.utils.dp

/**
 * 路线卡片列表的边距: the cards are sized to the screen width less 32dp, so the list keeps 16dp
 * before the first card and after the last one.
 */
class NaviPathItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        outRect.set(if (position == 0) 16.dp else 0, 0, if (position == last) 16.dp else 0, 0)
    }
}
