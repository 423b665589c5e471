/*
 * Dispatches clicks from the text editing dialog fragment to its static handlers, one per button,
 * using the code fixed in the constructor. The handlers span text entry, scroll and wave,
 * monochrome and gradient colouring with direction, the highlight and settings panels, stepping
 * through text images, two fonts and three text sizes. The listener keeps no state beyond the
 * fragment reference and the code, so it keeps that fragment reachable for as long as a view holds
 * it.
 */
package com.tornerex.brileren.ui.graffiti.graffiti.dialog;

import android.view.View;

public final class GraffitiTextEditClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; values 0 through 19 select a named handler, and anything else runs
     * onScrollLeftClick.
     */
    public final int action;

    public final GraffitiTextEditDialogFragment dialog;

    public GraffitiTextEditClickListener(GraffitiTextEditDialogFragment graffitiTextEditDialogFragment, int action) {
        this.action = action;
        dialog = graffitiTextEditDialogFragment;
    }

    @Override
    public void onClick(View view) {
        // The numbering is not grouped by feature. The two gradient direction handlers are 10 and
        // 12, with onTextImageBeforeClick at 11 between them. The three text sizes sit at 17, 18
        // and 19, so each code must be looked up here rather than inferred.
        switch (this.action) {
            case 0:
                GraffitiTextEditDialogFragment.onEditTextClick(dialog, view);
                break;
            case 1:
                GraffitiTextEditDialogFragment.onScrollWaveClick(dialog, view);
                break;
            case 2:
                GraffitiTextEditDialogFragment.onMonochromeClick(dialog, view);
                break;
            case 3:
                GraffitiTextEditDialogFragment.onGradientToggleClick(dialog, view);
                break;
            case 4:
                GraffitiTextEditDialogFragment.onMonochromeModeClick(dialog, view);
                break;
            case 5:
                GraffitiTextEditDialogFragment.onGradientPanelHideClick(dialog, view);
                break;
            case 6:
                GraffitiTextEditDialogFragment.onColorPickerOpenClick(dialog, view);
                break;
            case 7:
                GraffitiTextEditDialogFragment.onHighlightPanelShowClick(dialog, view);
                break;
            case 8:
                GraffitiTextEditDialogFragment.onHighlightPanelHideClick(dialog, view);
                break;
            case 9:
                GraffitiTextEditDialogFragment.onSettingPanelHideClick(dialog, view);
                break;
            case 10:
                GraffitiTextEditDialogFragment.onGradientDirectionLeftClick(dialog, view);
                break;
            case 11:
                GraffitiTextEditDialogFragment.onTextImageBeforeClick(dialog, view);
                break;
            case 12:
                GraffitiTextEditDialogFragment.onGradientDirectionRightClick(dialog, view);
                break;
            case 13:
                GraffitiTextEditDialogFragment.onHighLightSettingShow(dialog, view);
                break;
            case 14:
                GraffitiTextEditDialogFragment.onTextImageAfterClick(dialog, view);
                break;
            case 15:
                GraffitiTextEditDialogFragment.onFontUnifontClick(dialog, view);
                break;
            case 16:
                GraffitiTextEditDialogFragment.onFontDtUnifontClick(dialog, view);
                break;
            case 17:
                GraffitiTextEditDialogFragment.onTextSize16Click(dialog, view);
                break;
            case 18:
                GraffitiTextEditDialogFragment.onTextSize24Click(dialog, view);
                break;
            case 19:
                GraffitiTextEditDialogFragment.onTextSize32Click(dialog, view);
                break;
            default:
                // The default branch catches code 20 and every value outside 0 to 19, such as -1,
                // so a mistyped code scrolls left instead of doing nothing.
                GraffitiTextEditDialogFragment.onScrollLeftClick(dialog, view);
                break;
        }
    }
}
