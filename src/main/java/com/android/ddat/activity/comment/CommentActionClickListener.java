/*
 * Routes clicks from the comment action dialog's buttons to static handlers on
 * CommentActionDialogFragment, so one listener class serves every button. The integer fixed at
 * construction picks the handler, and the clicked View is passed through unchanged.
 */
package com.android.ddat.activity.comment;

import android.view.View;

public final class CommentActionClickListener implements View.OnClickListener {
    public final int action;

    public final CommentActionDialogFragment fragment;

    public CommentActionClickListener(CommentActionDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 3 go to reply, copy, report and showDeleteDialog in that order; any other
        // value, negative ones included, dismisses the fragment.
        switch (this.action) {
            case 0:
                CommentActionDialogFragment.replyClick(this.fragment, view);
                return;
            case 1:
                CommentActionDialogFragment.copyComment(this.fragment, view);
                return;
            case 2:
                CommentActionDialogFragment.reportComment(this.fragment, view);
                return;
            case 3:
                CommentActionDialogFragment.showDeleteDialog(this.fragment, view);
                return;
            default:
                CommentActionDialogFragment.dismissFragment(this.fragment, view);
                return;
        }
    }
}
