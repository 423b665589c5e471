package com.android.ddat.activity.comment;

import android.view.View;

/**
 * Click listener for a first-level comment row. Code 0 asks for more replies, and every other
 * code opens the comment through onItemClick.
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
                this.viewHolder.onExpandMoreClick();
                return;
            default:
                this.viewHolder.onItemClick();
                return;
        }
    }
}
