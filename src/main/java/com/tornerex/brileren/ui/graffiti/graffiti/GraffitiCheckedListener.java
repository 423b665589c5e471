package com.tornerex.brileren.ui.graffiti.graffiti;

import android.widget.CompoundButton;

/**
 * Listener for compound-button toggles; isChecked is passed through untouched. Types 0 to 2 have
 * dedicated handlers, and any other value reaches onDividerCheckedChange. Android also fires this when
 * setChecked changes the state from code.
 */
public final class GraffitiCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final GraffitiFragment fragment;

    public GraffitiCheckedListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                graffitiFragment.onColorCheckedChange(graffitiFragment, compoundButton, isChecked);
                return;
            case 1:
                graffitiFragment.onLayerCheckedChange(graffitiFragment, compoundButton, isChecked);
                return;
            case 2:
                graffitiFragment.onToolCheckedChange(graffitiFragment, compoundButton, isChecked);
                return;
            default:
                graffitiFragment.onDividerCheckedChange(graffitiFragment, compoundButton, isChecked);
                return;
        }
    }
}
