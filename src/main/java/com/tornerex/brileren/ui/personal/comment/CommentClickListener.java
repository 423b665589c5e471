/*
 * Routes clicks on CommentActivity's views to four static handlers. Each instance holds the
 * activity and a fixed index, and onClick forwards the activity and the clicked view to the
 * handler that index selects.
 */
package com.tornerex.brileren.ui.personal.comment;

import android.view.View;

public final class CommentClickListener implements View.OnClickListener {
    public final int index;
    public final CommentActivity activity;

    public CommentClickListener(CommentActivity commentActivity, int i) {
        this.index = i;
        this.activity = commentActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        CommentActivity commentActivity = this.activity;
        switch (i) {
            case 0:
                CommentActivity.onFirstViewClick(commentActivity, view);
                return;
            case 1:
                CommentActivity.onSecondViewClick(commentActivity, view);
                return;
            case 2:
                CommentActivity.onThirdViewClick(commentActivity, view);
                return;
            // Indexes 0, 1 and 2 each have their own case. Any other value, such as 3 or -1,
            // reaches the fourth handler here.
            default:
                CommentActivity.onFourthViewClick(commentActivity, view);
                return;
        }
    }
}
