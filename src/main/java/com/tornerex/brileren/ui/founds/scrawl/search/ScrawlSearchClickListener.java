/*
 * Dispatches the button clicks of ScrawlSearchActivity. The selector given at construction picks
 * one of five static handlers, and each handler receives the held activity and the clicked view.
 */
package com.tornerex.brileren.ui.founds.scrawl.search;

import android.view.View;

public final class ScrawlSearchClickListener implements View.OnClickListener {
    public final int selector;
    public final ScrawlSearchActivity activity;

    public ScrawlSearchClickListener(ScrawlSearchActivity scrawlSearchActivity, int selector) {
        this.selector = selector;
        this.activity = scrawlSearchActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ScrawlSearchActivity.onBackClick(this.activity, view);
                return;
            case 1:
                ScrawlSearchActivity.onSearchClick(this.activity, view);
                return;
            case 2:
                ScrawlSearchActivity.onClearInputClick(this.activity, view);
                return;
            case 3:
                ScrawlSearchActivity.onDeleteHistoryClick(this.activity, view);
                return;
            // Selectors 0 to 3 map to back, search, clear input and delete history. Every other
            // value, including any beyond 4, calls onChangeGuessClick.
            default:
                ScrawlSearchActivity.onChangeGuessClick(this.activity, view);
                return;
        }
    }
}
