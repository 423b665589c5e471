/*
 * Spreads one spacing value across the columns of a grid RecyclerView so that every gap between
 * neighbouring items equals that spacing. Each item's left and right offsets are worked out from
 * its column, and rows after the first get a top offset.
 */
package com.android.ddat.ui.rv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义recyclerView的间距
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    public final boolean includeEdge;//边缘是否也设置间距
    public final int spanCount;//每行的个数
    public final int spacing; //设置item的间距

    /**
     *
     * @param spacing item的间距
     */
    public GridSpacingItemDecoration( int spacing) {
        // The only constructor fixes three columns and no edge spacing, so the decorated grid is
        // expected to have three spans.
        this.spanCount = 3;
        this.spacing = spacing;
        this.includeEdge = false;
    }

    @Override
    public final void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //设置item中的个体偏移(即每个item的左、上、右、下与recyclerView的间距)
        int itemPosition = parent.getChildAdapterPosition(view);

        int column = itemPosition % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;//item的左间距
            outRect.right = (column + 1) * spacing / spanCount;//item的右间距
            if (itemPosition < spanCount) {  //top edge  第一行
                outRect.top = spacing;//item的上间距
            }
            outRect.bottom = spacing;//item的下间距
        } else {
            // Worked example with spacing 30: column 0 gets left 0 and right 20, column 1 gets
            // left 10 and right 10, and column 2 gets left 20 and right 0. Neighbouring gaps add
            // up to 30 and the outer edges stay flush. Integer division truncates, so with spacing
            // 10 the per-item totals come out as 7, 7 and 6.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get the top gap, so the first row sits against the top edge.
            if (itemPosition >= spanCount) {
                outRect.top = spacing;//item的上间距
            }
        }
    }


}
