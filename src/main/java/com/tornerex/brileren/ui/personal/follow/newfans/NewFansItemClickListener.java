/*
 * Routes item-child clicks from a BaseQuickAdapter list to one of two static NewFansActivity
 * handlers. It passes along the stored RecyclerView and activity with the adapter, the clicked
 * child view and its position. The constructor's argument order alone picks the handler.
 */
package com.tornerex.brileren.ui.personal.follow.newfans;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class NewFansItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    // Selects which NewFansActivity handler this instance forwards to.
    public final int kind;
    public final RecyclerView recyclerView;
    public final NewFansActivity activity;

    /**
     * Passing the RecyclerView first sets kind 1, so clicks reach n.
     */
    public NewFansItemClickListener(RecyclerView recyclerView, NewFansActivity activity) {
        this.kind = 1;
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    /**
     * Passing the activity first sets kind 0, so clicks reach o.
     */
    public NewFansItemClickListener(NewFansActivity activity, RecyclerView recyclerView) {
        this.kind = 0;
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The constructors set only kinds 0 and 1, so the default branch serves kind 1.
        switch (this.kind) {
            case 0:
                NewFansActivity.o(this.recyclerView, this.activity, baseQuickAdapter, view, position);
                return;
            default:
                NewFansActivity.n(this.recyclerView, this.activity, baseQuickAdapter, view, position);
                return;
        }
    }
}
