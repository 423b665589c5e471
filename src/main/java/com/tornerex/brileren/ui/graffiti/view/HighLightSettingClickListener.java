/*
 * Routes clicks on a highlight setting view to its static handlers, with the handler fixed by the
 * kind given when the listener is created.
 */
package com.tornerex.brileren.ui.graffiti.view;

import android.view.View;

/**
 * Forwards a click to the HighLightSettingView handler selected by {@code kind}.
 */
public final class HighLightSettingClickListener implements View.OnClickListener {

    public final int kind;
    public final HighLightSettingView settingView;

    public HighLightSettingClickListener(HighLightSettingView highLightSettingView, int i) {
        this.kind = i;
        this.settingView = highLightSettingView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        int i = this.kind;
        HighLightSettingView highLightSettingView = this.settingView;
        // Kind 0 confirms; any other value runs the colour reset, so a wrong kind resets the
        // colour rather than failing.
        switch (i) {
            case 0:
                HighLightSettingView.onConfirmClick(highLightSettingView, v);
                return;
            default:
                HighLightSettingView.onResetColorClick(highLightSettingView, v);
                return;
        }
    }
}
