/*
 * Adapts BaseQuickAdapter child-item clicks to one of three static CustomServiceActvity handlers,
 * selected by the type given at construction. The adapter, the clicked child view and the position
 * are passed through unchanged, so each handler receives exactly the arguments the adapter
 * supplied.
 */
package com.tornerex.brileren.ui.personal.custom;

import android.view.View;

import com.chad.library.adapter4.BaseQuickAdapter;

public final class CustomServiceItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final CustomServiceActvity activity;
    public final int clickType;

    public CustomServiceItemClickListener(CustomServiceActvity customServiceActvity, int clickType) {
        this.clickType = clickType;
        this.activity = customServiceActvity;
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemChildClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The position is the adapter position reported by BaseQuickAdapter for the item whose
        // child view was clicked.
        switch (this.clickType) {
            case 0:
                CustomServiceActvity.onMessageChildClick(this.activity, baseQuickAdapter, view, position);
                return;
            case 1:
                CustomServiceActvity.onQuestionChildClick(this.activity, baseQuickAdapter, view, position);
                return;
            // Every type other than 0 and 1 reaches the order handler.
            default:
                CustomServiceActvity.onOrderChildClick(this.activity, baseQuickAdapter, view, position);
                return;
        }
    }
}
