/*
 * Routes item-child clicks from a BaseQuickAdapter list to one of two static FollowFragment
 * handlers. It passes along the stored RecyclerView and fragment together with the adapter, the
 * clicked child view and its position. Which handler runs is fixed by the argument order used at
 * construction.
 */
package com.tornerex.brileren.ui.personal.follow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class FollowItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    // Selects which FollowFragment handler this instance forwards to.
    public final int kind;
    public final RecyclerView recyclerView;
    public final FollowFragment fragment;

    /**
     * Passing the RecyclerView first sets kind 1, so clicks reach l.
     */
    public FollowItemClickListener(RecyclerView recyclerView, FollowFragment fragment) {
        this.kind = 1;
        this.recyclerView = recyclerView;
        this.fragment = fragment;
    }

    /**
     * Passing the fragment first sets kind 0, so clicks reach k.
     */
    public FollowItemClickListener(FollowFragment fragment, RecyclerView recyclerView) {
        this.kind = 0;
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Only kinds 0 and 1 are ever set, so the default branch serves kind 1.
        switch (this.kind) {
            case 0:
                FollowFragment.k(this.recyclerView, this.fragment, baseQuickAdapter, view, position);
                return;
            default:
                FollowFragment.l(this.recyclerView, this.fragment, baseQuickAdapter, view, position);
                return;
        }
    }
}
