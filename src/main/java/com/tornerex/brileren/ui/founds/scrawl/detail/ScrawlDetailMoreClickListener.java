/*
 * Buttons in a ScrawlDetailMoreDialogFragment share this listener. The action index fixed when the
 * listener is built chooses among unlock, edit, share, complain and delete (0 to 4), and any other
 * index runs the cancel handler. In every branch, onClick passes the fragment together with the
 * clicked view.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click to the ScrawlDetailMoreDialogFragment handler picked by the action index.
public final class ScrawlDetailMoreClickListener implements View.OnClickListener {
    public final ScrawlDetailMoreDialogFragment fragment;
    public final int action;

    public ScrawlDetailMoreClickListener(ScrawlDetailMoreDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Cancel is the default branch, so both 5 and any unlisted index cancel.
        switch (action) {
            case 0:
                ScrawlDetailMoreDialogFragment.onUnlockClick(fragment, view);
                return;
            case 1:
                ScrawlDetailMoreDialogFragment.onEditClick(fragment, view);
                return;
            case 2:
                ScrawlDetailMoreDialogFragment.onShareClick(fragment, view);
                return;
            case 3:
                ScrawlDetailMoreDialogFragment.onComplainClick(fragment, view);
                return;
            case 4:
                ScrawlDetailMoreDialogFragment.onDeleteClick(fragment, view);
                return;
            default:
                ScrawlDetailMoreDialogFragment.onCancelClick(fragment, view);
                return;
        }
    }
}
