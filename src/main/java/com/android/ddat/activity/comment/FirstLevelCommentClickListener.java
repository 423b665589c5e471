package com.android.ddat.activity.comment;

import android.view.View;

/**
 * Click listener for a first-level comment row. Code 0 routes to the content handler, and every
 * other code to the action handler.
 */
public final class FirstLevelCommentClickListener implements View.OnClickListener {
    public final int action;

    public final FirstLevelCommentEntityViewBinder.ViewHolder viewHolder;

    public FirstLevelCommentClickListener(FirstLevelCommentEntityViewBinder.ViewHolder viewHolder, int action) {
        this.action = action;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                FirstLevelCommentEntityViewBinder.ViewHolder.onContentClick(this.viewHolder, view);
                return;
            default:
                FirstLevelCommentEntityViewBinder.ViewHolder.onActionClick(this.viewHolder, view);
                return;
        }
    }
}
