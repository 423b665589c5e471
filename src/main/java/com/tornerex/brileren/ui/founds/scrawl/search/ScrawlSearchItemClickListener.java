/*
 * Adapts BaseQuickAdapter.OnItemClickListener for two lists in ScrawlSearchActivity. The selector
 * chooses the handler, which receives the activity, the adapter, the clicked item view and its
 * position.
 */
package com.tornerex.brileren.ui.founds.scrawl.search;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class ScrawlSearchItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final int selector;
    public final ScrawlSearchActivity activity;

    public ScrawlSearchItemClickListener(ScrawlSearchActivity scrawlSearchActivity, int selector) {
        this.selector = selector;
        this.activity = scrawlSearchActivity;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener
    public final void onClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        switch (this.selector) {
            case 0:
                ScrawlSearchActivity.onGuessItemClick(this.activity, baseQuickAdapter, view, position);
                return;
            // Selector 0 is the guess list. Any other selector treats the click as a history item,
            // so the history list can be wired with 1 or any non-zero value.
            default:
                ScrawlSearchActivity.onHistoryItemClick(this.activity, baseQuickAdapter, view, position);
                return;
        }
    }
}
