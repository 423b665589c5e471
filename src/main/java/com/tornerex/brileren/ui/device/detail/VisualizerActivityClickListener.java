/*
 * Dispatches a click on the visualizer screen to its back handler for type 0 or its toggle handler
 * otherwise, passing the held activity and the clicked view.
 */
package com.tornerex.brileren.ui.device.detail;

import android.view.View;

public final class VisualizerActivityClickListener implements View.OnClickListener {
    public final int clickType;
    public final VisualizerActivity activity;

    public VisualizerActivityClickListener(final VisualizerActivity visualizerActivity, final int i) {
        this.clickType = i;
        this.activity = visualizerActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (clickType) {
            case 0:
                VisualizerActivity.onBackClick(this.activity, view);
                return;
            // Every nonzero type, negatives included, toggles.
            default:
                VisualizerActivity.onToggleClick(this.activity, view);
                return;
        }
    }
}
