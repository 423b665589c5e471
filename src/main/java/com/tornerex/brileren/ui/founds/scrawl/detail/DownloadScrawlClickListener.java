/*
 * A DownloadScrawlDialogFragment shares this listener across its three buttons. The action index
 * given at construction picks local download (0), album download (1) or cancel, and onClick passes
 * the fragment and the view to that static handler.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click to the DownloadScrawlDialogFragment handler picked by the action index.
public final class DownloadScrawlClickListener implements View.OnClickListener {
    public final DownloadScrawlDialogFragment fragment;
    public final int action;

    public DownloadScrawlClickListener(DownloadScrawlDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 and 1 are matched, so every other index cancels, not just 2.
        switch (action) {
            case 0:
                DownloadScrawlDialogFragment.onLocalDownloadClick(fragment, view);
                return;
            case 1:
                DownloadScrawlDialogFragment.onAlbumDownloadClick(fragment, view);
                return;
            default:
                DownloadScrawlDialogFragment.onCancelClick(fragment, view);
                return;
        }
    }
}
