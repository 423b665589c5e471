/*
 * Adds fixed gaps between the items of a grid RecyclerView. getItemOffsets gives every item a left
 * offset, and gives items outside the first row a top offset, using only the item's adapter
 * position and the column count.
 */
package com.android.ddat.ui.rv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置间距的规则：非第一行设置上间距，每个item设置左间距
 */

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;//每行的个数
    public final int topSpacing; //设置item的上边间距
    public final int leftSpacing; //设置item的左边间距

    /**
     * spanCount must match the grid's column count and must not be zero, because positions are
     * split into rows with it.
     */
    public GridSpaceItemDecoration(int spanCount, int topSpacing, int leftSpacing) {
        this.spanCount = spanCount;
        this.topSpacing = topSpacing;
        this.leftSpacing = leftSpacing;
    }

    @Override
    public final void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //获取view在adapter中的位置。
        int itemPosition = parent.getChildAdapterPosition(view);

        //获取view 在所在行中的位置。
        int itemColumn = itemPosition % spanCount;


        outRect.left=leftSpacing;//item左间距
        // With spanCount 3, positions 0 to 2 keep a zero top offset, and position 3 onward gets
        // topSpacing.
        if (itemPosition >= spanCount) {
            //非第一行都有间距
            outRect.top = topSpacing;
        }

    }
}
