/*
 * Serves the three buttons of a TemplateScrawlDialogFragment. The index stored at construction
 * picks close (0), send to device (1) or save, and onClick hands the fragment and the clicked view
 * to that static handler.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click to the TemplateScrawlDialogFragment handler picked by the action index.
public final class TemplateScrawlClickListener implements View.OnClickListener {
    public final TemplateScrawlDialogFragment fragment;
    public final int action;

    public TemplateScrawlClickListener(TemplateScrawlDialogFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Save is the fallback, so index 2 or any unlisted value saves.
        switch (action) {
            case 0:
                TemplateScrawlDialogFragment.onCloseClick(fragment, view);
                return;
            case 1:
                TemplateScrawlDialogFragment.onSendToDeviceClick(fragment, view);
                return;
            default:
                TemplateScrawlDialogFragment.onSaveButtonClick(fragment, view);
                return;
        }
    }
}
