/*
 * Sends view clicks to one of two static handlers on SearchResultActivity, chosen by the type code
 * stored when the listener was created.
 */
package com.android.ddat.activity.search;

import android.view.View;

public final class SearchResultClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final SearchResultActivity activity;

    public SearchResultClickListener(SearchResultActivity searchResultActivity, int type) {
        this.type = type;
        this.activity = searchResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        SearchResultActivity searchResultActivity = this.activity;
        // Type 0 goes to the first handler and every other code to the second, so an unexpected
        // code lands on handleSecondViewClick rather than being dropped.
        switch (i) {
            case 0:
                SearchResultActivity.handleFirstViewClick(searchResultActivity, view);
                return;
            default:
                SearchResultActivity.handleSecondViewClick(searchResultActivity, view);
                return;
        }
    }
}
