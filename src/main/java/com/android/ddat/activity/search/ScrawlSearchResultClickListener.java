/*
 * Routes view clicks to one of two static handlers on ScrawlSearchResultActivity, letting one
 * listener class serve two click targets through a type code fixed at construction.
 */
package com.android.ddat.activity.search;

import android.view.View;

public final class ScrawlSearchResultClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final ScrawlSearchResultActivity activity;

    public ScrawlSearchResultClickListener(ScrawlSearchResultActivity scrawlSearchResultActivity, int type) {
        this.type = type;
        this.activity = scrawlSearchResultActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        ScrawlSearchResultActivity scrawlSearchResultActivity = this.activity;
        // Only type 0 reaches handleFirstViewClick; 1 and any other value, including negatives,
        // fall through to handleSecondViewClick.
        switch (i) {
            case 0:
                ScrawlSearchResultActivity.handleFirstViewClick(scrawlSearchResultActivity, view);
                return;
            default:
                ScrawlSearchResultActivity.handleSecondViewClick(scrawlSearchResultActivity, view);
                return;
        }
    }
}
