/*
 * Sends a click to one of four static handlers in different classes, chosen by the action code.
 * Each handler receives the Context captured at construction and the clicked view.
 */
package com.android.ddat.ui;

import android.content.Context;
import android.view.View;

import com.tornerex.brileren.widgets.AiTuHomepageBottomTabLayout;
import com.netease.yunxin.kit.conversationkit.ui.fun.FunPopItemFactory;
import com.netease.yunxin.kit.conversationkit.ui.normal.PopItemFactory;

public final class ContextActionClickListener implements View.OnClickListener {
    public final int action;
    public final Context context;

    public ContextActionClickListener(Context context, int i) {
        this.action = i;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Context context = this.context;
        // Code 0 calls DTActionBarLayoutView.onActionViewClick, 1 calls
        // AiTuHomepageBottomTabLayout.openGraffitiPage and 2 calls FunPopItemFactory.b; any other
        // code, such as 3 or -1, calls PopItemFactory.b.
        switch (i) {
            case 0:
                DTActionBarLayoutView.onActionViewClick(context, view);
                return;
            case 1:
                AiTuHomepageBottomTabLayout.openGraffitiPage(context, view);
                return;
            case 2:
                FunPopItemFactory.b(context, view);
                return;
            default:
                PopItemFactory.b(context, view);
                return;
        }
    }
}
