/*
 * Serves sixteen click actions of GraffitiAnimationActivity with one listener type. Each instance
 * holds the activity and a selector, and a click calls the static handler that the selector picks,
 * passing both the activity and the view. The mapping is fixed per instance because both fields
 * are final.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import android.view.View;

public final class GraffitiAnimationClickListener implements View.OnClickListener {
    public final int selector;
    public final GraffitiAnimationActivity activity;

    /**
     * Unlike most listeners of this kind, the selector comes first in the constructor and the
     * activity second.
     */
    public GraffitiAnimationClickListener(int selector, GraffitiAnimationActivity graffitiAnimationActivity) {
        this.selector = selector;
        this.activity = graffitiAnimationActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Cases 0 to 14 each map to one handler, and the numbers are not grouped by feature. For
        // example, undo is 9, redo is 5, play is 11 and pause is 12, so check this table before
        // assigning a selector.
        switch (this.selector) {
            case 0:
                GraffitiAnimationActivity.onInitViewClick0(this.activity, view);
                return;
            case 1:
                GraffitiAnimationActivity.onAddFrameClick(this.activity, view);
                return;
            case 2:
                GraffitiAnimationActivity.onCopyFrameClick(this.activity, view);
                return;
            case 3:
                GraffitiAnimationActivity.onPreviewClick(this.activity, view);
                return;
            case 4:
                GraffitiAnimationActivity.handleViewClick(this.activity, view);
                return;
            case 5:
                GraffitiAnimationActivity.onRedoClick(this.activity, view);
                return;
            case 6:
                GraffitiAnimationActivity.onInitViewClick2(this.activity, view);
                return;
            case 7:
                GraffitiAnimationActivity.onEditFrameClick(this.activity, view);
                return;
            case 8:
                GraffitiAnimationActivity.onInitViewClick(this.activity, view);
                return;
            case 9:
                GraffitiAnimationActivity.onUndoClick(this.activity, view);
                return;
            case 10:
                GraffitiAnimationActivity.onInitViewClick6(this.activity, view);
                return;
            case 11:
                GraffitiAnimationActivity.onPlayClick(this.activity, view);
                return;
            case 12:
                GraffitiAnimationActivity.onPauseClick(this.activity, view);
                return;
            case 13:
                GraffitiAnimationActivity.onSettingsClick(this.activity, view);
                return;
            case 14:
                GraffitiAnimationActivity.onMultiFrameBoardClick(this.activity, view);
                return;
            // Selector 15 and every unlisted value go to onDeleteFrameClick.
            default:
                GraffitiAnimationActivity.onDeleteFrameClick(this.activity, view);
                return;
        }
    }
}
