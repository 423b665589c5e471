/*
 * Dispatches clicks from the toolbar-style buttons of AiTuOtherPersonalPageActivity. The selector
 * stored at construction chooses among four static handlers, and each click forwards the held
 * activity and the clicked view.
 */
package com.tornerex.brileren.ui.founds.scrawl.others;

import android.view.View;

public final class AiTuOtherPersonalClickListener implements View.OnClickListener {
    public final int selector;
    public final AiTuOtherPersonalPageActivity activity;

    public AiTuOtherPersonalClickListener(AiTuOtherPersonalPageActivity aiTuOtherPersonalPageActivity, int selector) {
        this.selector = selector;
        this.activity = aiTuOtherPersonalPageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                AiTuOtherPersonalPageActivity.onBackClick(this.activity, view);
                return;
            case 1:
                AiTuOtherPersonalPageActivity.onFollowClick(this.activity, view);
                return;
            case 2:
                AiTuOtherPersonalPageActivity.onShareClick(this.activity, view);
                return;
            // Selectors 0, 1 and 2 map to back, follow and share. Any other number, negative or
            // too large, ends here at onMoreClick.
            default:
                AiTuOtherPersonalPageActivity.onMoreClick(this.activity, view);
                return;
        }
    }
}
