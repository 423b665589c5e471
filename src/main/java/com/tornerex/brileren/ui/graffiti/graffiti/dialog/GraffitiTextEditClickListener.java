package com.tornerex.brileren.ui.graffiti.graffiti.dialog;

import android.view.View;

/**
 * One instance per text-edit dialog button, told apart only by action; the dialog reference is
 * kept for as long as the listener lives.
 */
public final class GraffitiTextEditClickListener implements View.OnClickListener {

    public final int action;

    public final GraffitiTextEditDialogFragment dialog;

    public GraffitiTextEditClickListener(GraffitiTextEditDialogFragment graffitiTextEditDialogFragment, int action) {
        this.action = action;
        dialog = graffitiTextEditDialogFragment;
    }

    @Override
    public void onClick(View p0) {
        // Codes 0 to 19 each have their own handler, and every other value falls to
        // onScrollLeftClick. An out-of-range code therefore scrolls left instead of failing.
        // Renumbering a case silently changes which button does what, with no compile error.
        switch (this.action) {
            case 0:
                GraffitiTextEditDialogFragment.onEditTextClick(dialog, p0);
                break;
            case 1:
                GraffitiTextEditDialogFragment.onScrollWaveClick(dialog, p0);
                break;
            case 2:
                GraffitiTextEditDialogFragment.onMonochromeClick(dialog, p0);
                break;
            case 3:
                GraffitiTextEditDialogFragment.onGradientToggleClick(dialog, p0);
                break;
            case 4:
                GraffitiTextEditDialogFragment.onMonochromeModeClick(dialog, p0);
                break;
            case 5:
                GraffitiTextEditDialogFragment.onGradientPanelHideClick(dialog, p0);
                break;
            case 6:
                GraffitiTextEditDialogFragment.onColorPickerOpenClick(dialog, p0);
                break;
            case 7:
                GraffitiTextEditDialogFragment.onHighlightPanelShowClick(dialog, p0);
                break;
            case 8:
                GraffitiTextEditDialogFragment.onHighlightPanelHideClick(dialog, p0);
                break;
            case 9:
                GraffitiTextEditDialogFragment.onSettingPanelHideClick(dialog, p0);
                break;
            case 10:
                GraffitiTextEditDialogFragment.onGradientDirectionLeftClick(dialog, p0);
                break;
            case 11:
                GraffitiTextEditDialogFragment.onTextImageBeforeClick(dialog, p0);
                break;
            case 12:
                GraffitiTextEditDialogFragment.onGradientDirectionRightClick(dialog, p0);
                break;
            case 13:
                GraffitiTextEditDialogFragment.onHighLightSettingShow(dialog, p0);
                break;
            case 14:
                GraffitiTextEditDialogFragment.onTextImageAfterClick(dialog, p0);
                break;
            case 15:
                GraffitiTextEditDialogFragment.onFontUnifontClick(dialog, p0);
                break;
            case 16:
                GraffitiTextEditDialogFragment.onFontDtUnifontClick(dialog, p0);
                break;
            case 17:
                GraffitiTextEditDialogFragment.onTextSize16Click(dialog, p0);
                break;
            case 18:
                GraffitiTextEditDialogFragment.onTextSize24Click(dialog, p0);
                break;
            case 19:
                GraffitiTextEditDialogFragment.onTextSize32Click(dialog, p0);
                break;
            default:
                GraffitiTextEditDialogFragment.onScrollLeftClick(dialog, p0);
                break;
        }
    }
}
