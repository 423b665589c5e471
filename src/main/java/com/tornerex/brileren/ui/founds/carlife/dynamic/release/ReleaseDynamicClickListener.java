/*
 * Dispatches clicks on the release screen to nine static handlers on ReleaseDynamicActivity, one
 * per index from 0 to 8. Because the index is fixed at construction, a distinct instance is needed
 * per handler, and each handler receives the activity and the clicked view.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class ReleaseDynamicClickListener implements View.OnClickListener {
    public final int index;
    public final ReleaseDynamicActivity activity;

    public ReleaseDynamicClickListener(ReleaseDynamicActivity releaseDynamicActivity, int i) {
        this.index = i;
        this.activity = releaseDynamicActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Indices 2 and 3 go to the relation handlers for activity and club, which are separate
        // from the plain activity and club handlers at 4 and 5.
        switch (this.index) {
            case 0:
                ReleaseDynamicActivity.onBackClick(this.activity, view);
                return;
            case 1:
                ReleaseDynamicActivity.onPublishClick(this.activity, view);
                return;
            case 2:
                ReleaseDynamicActivity.onActivityRelationClick(this.activity, view);
                return;
            case 3:
                ReleaseDynamicActivity.onClubRelationClick(this.activity, view);
                return;
            case 4:
                ReleaseDynamicActivity.onActivityClick(this.activity, view);
                return;
            case 5:
                ReleaseDynamicActivity.onClubClick(this.activity, view);
                return;
            case 6:
                ReleaseDynamicActivity.onTopicClick(this.activity, view);
                return;
            case 7:
                ReleaseDynamicActivity.onLocationClick(this.activity, view);
                return;
            // Index 8 and any unlisted value reach the visibility handler.
            default:
                ReleaseDynamicActivity.onVisibilityClick(this.activity, view);
                return;
        }
    }
}
