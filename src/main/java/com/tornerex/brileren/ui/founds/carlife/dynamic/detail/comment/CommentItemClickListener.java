/*
 * Routes child-view clicks from a BaseQuickAdapter list to one of two static handlers on
 * DynamicCommentFragment. The handler is chosen by the index fixed at construction, and the
 * adapter, clicked view and position pass through unchanged.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class CommentItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final int index;
    public final DynamicCommentFragment fragment;

    public CommentItemClickListener(DynamicCommentFragment dynamicCommentFragment, int i) {
        this.index = i;
        this.fragment = dynamicCommentFragment;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (this.index) {
            case 0:
                DynamicCommentFragment.onParentCardClick(this.fragment, baseQuickAdapter, view, i);
                return;
            // Any index other than 0 reaches the more-second-comments handler, not only 1.
            default:
                DynamicCommentFragment.onMoreSecondCommentsClick(this.fragment, baseQuickAdapter, view, i);
                return;
        }
    }
}
