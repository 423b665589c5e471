/*
 * Forwards focus gains and losses to ReleaseDynamicActivity's title or content focus handler,
 * along with the view and the hasFocus flag. The handler is chosen by the index fixed at
 * construction.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.release;

import android.view.View;

public final class ReleaseDynamicFocusListener implements View.OnFocusChangeListener {
    public final int index;
    public final ReleaseDynamicActivity activity;

    public ReleaseDynamicFocusListener(ReleaseDynamicActivity releaseDynamicActivity, int i) {
        this.index = i;
        this.activity = releaseDynamicActivity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.index) {
            case 0:
                ReleaseDynamicActivity.onTitleFocusChange(this.activity, view, hasFocus);
                return;
            // Any index other than 0 uses the content handler.
            default:
                ReleaseDynamicActivity.onContentFocusChange(this.activity, view, hasFocus);
                return;
        }
    }
}
