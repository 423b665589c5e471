/*
 * Drives nine click targets of OtherPersonalPageActivity from one View.OnClickListener type. Each
 * instance stores the activity and a selector, and every click calls the static handler that the
 * selector names, passing the activity and the clicked view. Building one instance per view with a
 * distinct selector gives each view its own action.
 */
package com.tornerex.brileren.ui.founds.scrawl.others;

import android.view.View;

public final class OtherPersonalPageClickListener implements View.OnClickListener {
    public final int selector;
    public final OtherPersonalPageActivity activity;

    public OtherPersonalPageClickListener(OtherPersonalPageActivity otherPersonalPageActivity, int selector) {
        this.selector = selector;
        this.activity = otherPersonalPageActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The cases run in a fixed order from 0 to 7: background, back, medal, medal list, close,
        // follow, chat and share. Changing a number changes the action of every view built with
        // it.
        switch (this.selector) {
            case 0:
                OtherPersonalPageActivity.onBackgroundClick(this.activity, view);
                return;
            case 1:
                OtherPersonalPageActivity.onBackClick(this.activity, view);
                return;
            case 2:
                OtherPersonalPageActivity.onMedalClick(this.activity, view);
                return;
            case 3:
                OtherPersonalPageActivity.onMedalListClick(this.activity, view);
                return;
            case 4:
                OtherPersonalPageActivity.onCloseClick(this.activity, view);
                return;
            case 5:
                OtherPersonalPageActivity.onFollowClick(this.activity, view);
                return;
            case 6:
                OtherPersonalPageActivity.onChatClick(this.activity, view);
                return;
            case 7:
                OtherPersonalPageActivity.onShareClick(this.activity, view);
                return;
            // Selector 8 and any value outside 0 to 7 reach onMoreClick.
            default:
                OtherPersonalPageActivity.onMoreClick(this.activity, view);
                return;
        }
    }
}
