package com.tornerex.brileren.ui.graffiti.graffiti;

import android.widget.RadioGroup;

/**
 * Radio group listener. checkedId is the checked button id passed through from RadioGroup, which is -1
 * when the selection is cleared. Type 0 picks onVaryRadioGroupChange, and others onVaryTypeRadioChange.
 */
public final class GraffitiRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final GraffitiFragment fragment;
    public final int type;

    public GraffitiRadioListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        switch (type) {
            case 0:
                graffitiFragment.onVaryRadioGroupChange(graffitiFragment, radioGroup, checkedId);
                return;
            default:
                graffitiFragment.onVaryTypeRadioChange(graffitiFragment, radioGroup, checkedId);
                return;
        }
    }
}
