/*
 * Dispatches clicks on the main graffiti editor controls to GraffitiFragment, one target per
 * construction-time type. Image selection, text editing, preview, saving, frames, layers and
 * scaling all share this one class. Routing depends only on the switch, so the number given at
 * construction is the whole contract between a view and its handler.
 */
package com.tornerex.brileren.ui.graffiti.graffiti;

import android.view.View;

public final class GraffitiClickListener implements View.OnClickListener {
    public final GraffitiFragment fragment;
    public final int type;

    /**
     * Both fields are final and no range check is made, so a mistyped number still yields a
     * working listener that silently calls the default handler.
     */
    public GraffitiClickListener(GraffitiFragment graffitiFragment, int type) {
        this.type = type;
        this.fragment = graffitiFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        GraffitiFragment graffitiFragment = this.fragment;
        // Cases 0 to 28 are explicit. Every other value, including negatives and anything above
        // 28, falls to onTextShadowClick. Renumbering a case reroutes existing views, so a new
        // target needs the current default moved into its own case first.
        switch (type) {
            // Cases 0 through 19 pass the fragment twice, once as receiver and once as the first
            // argument, followed by the view.
            case 0:
                graffitiFragment.onSelectImageFirstClick(graffitiFragment, view);
                return;
            case 1:
                graffitiFragment.onSelectImageSecondClick(graffitiFragment, view);
                return;
            case 2:
                graffitiFragment.onSelectImageThirdClick(graffitiFragment, view);
                return;
            case 3:
                graffitiFragment.onTextEditClick(graffitiFragment, view);
                return;
            case 4:
                graffitiFragment.onSaveEditingClick(graffitiFragment, view);
                return;
            case 5:
                graffitiFragment.onShowTextEditClick(graffitiFragment, view);
                return;
            case 6:
                graffitiFragment.onPreviewClick(graffitiFragment, view);
                return;
            case 7:
                graffitiFragment.onTextEditFinishClick(graffitiFragment, view);
                return;
            case 8:
                graffitiFragment.onStopAnimClick(graffitiFragment, view);
                return;
            case 9:
                graffitiFragment.onKeyboardHideClick(graffitiFragment, view);
                return;
            case 10:
                graffitiFragment.onStopAnimAndPreviewClick(graffitiFragment, view);
                return;
            case 11:
                graffitiFragment.onSendDeviceClick(graffitiFragment, view);
                return;
            case 12:
                graffitiFragment.onPreviewToggleClick(graffitiFragment, view);
                return;
            case 13:
                graffitiFragment.onTextInputClick(graffitiFragment, view);
                return;
            case 14:
                graffitiFragment.onTextTemplateEditClick(graffitiFragment, view);
                return;
            case 15:
                graffitiFragment.onSave2AnimationClick(graffitiFragment, view);
                return;
            case 16:
                graffitiFragment.onOperationWindowToggleClick(graffitiFragment, view);
                return;
            case 17:
                graffitiFragment.onSynchronousCheckedClick(graffitiFragment, view);
                return;
            case 18:
                graffitiFragment.onHideShapeGroupClick(graffitiFragment, view);
                return;
            case 19:
                graffitiFragment.onAddFrameClick(graffitiFragment, view);
                return;
            case 20:
                // Types 20 and 21 call no-argument methods, so the clicked view is not forwarded.
                graffitiFragment.showOperationWindow();
                return;
            case 21:
                graffitiFragment.textEditFinish();
                return;
            case 22:
                // Types 22 to 25 and 28 forward only the view, without the extra fragment argument
                // used by the lower cases.
                graffitiFragment.onHiddenLayerMaskClick(view);
                return;
            case 23:
                graffitiFragment.onAddLayerClick(view);
                return;
            case 24:
                graffitiFragment.onResetScaleClick(view);
                return;
            case 25:
                graffitiFragment.onTextTemplateAddClick(view);
                return;
            case 26:
                graffitiFragment.showQuitTextTemplateEdit();
                return;
            case 27:
                graffitiFragment.exitTextTemplateEditMode();
                return;
            case 28:
                graffitiFragment.onBackspaceClick(view);
                return;
            default:
                // onTextShadowClick is also the target of type 0 in GraffitiViewClickListener. Two
                // different listener classes therefore reach this same handler, and a change to
                // its behavior affects views wired through either one.
                graffitiFragment.onTextShadowClick(view);
                return;
        }
    }
}
