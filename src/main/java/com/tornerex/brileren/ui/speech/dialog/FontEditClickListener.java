/*
 * Routes a click on one of the font editing dialog's views to a static handler on the owning
 * dialog fragment, chosen by an index fixed at construction. One listener class serves many views.
 * Each view gets its own instance with a different index, and onClick passes the owner and the
 * clicked view to the matching handler.
 */
package com.tornerex.brileren.ui.speech.dialog;

import android.view.View;

public final class FontEditClickListener implements View.OnClickListener {
    // Selects which handler of the owner this listener dispatches to.
    public final int caseIndex;
    /**
     * Fragment whose handlers receive the click. It is passed back as their first argument because
     * the handlers are static.
     */
    public final FontEditDialogFragment owner;

    public FontEditClickListener(FontEditDialogFragment dialogFragment, int i) {
        this.caseIndex = i;
        this.owner = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Indexes 0 to 9 each pick one handler. Any other value, including a negative one, falls
        // through to the scroll-left handler.
        switch (this.caseIndex) {
            case 0:
                FontEditDialogFragment.onTypeTabClick(this.owner, view);
                return;
            case 1:
                FontEditDialogFragment.onScrollWaveClick(this.owner, view);
                return;
            case 2:
                FontEditDialogFragment.onColorTabClick(this.owner, view);
                return;
            case 3:
                FontEditDialogFragment.onSpeedTabClick(this.owner, view);
                return;
            case 4:
                FontEditDialogFragment.onUnifontClick(this.owner, view);
                return;
            case 5:
                FontEditDialogFragment.onDtUnifontClick(this.owner, view);
                return;
            case 6:
                FontEditDialogFragment.onFontSize16Click(this.owner, view);
                return;
            case 7:
                FontEditDialogFragment.onFontSize24Click(this.owner, view);
                return;
            case 8:
                FontEditDialogFragment.onFontSize32Click(this.owner, view);
                return;
            case 9:
                FontEditDialogFragment.onFontSize64Click(this.owner, view);
                return;
            default:
                FontEditDialogFragment.onScrollLeftClick(this.owner, view);
                return;
        }
    }
}
