/*
 * Sends view clicks on TopicDetailActivity to either its back handler or a second handler, chosen
 * by the type code stored at construction.
 */
package com.android.ddat.activity.topic;

import android.view.View;

public final class TopicDetailClickListener implements View.OnClickListener {
    // Selects which activity handler receives the click
    public final int type;
    public final TopicDetailActivity activity;

    public TopicDetailClickListener(TopicDetailActivity topicDetailActivity, int type) {
        this.type = type;
        this.activity = topicDetailActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        TopicDetailActivity topicDetailActivity = this.activity;
        // Type 0 is the back action; every other code reaches handleSecondViewClick.
        switch (i) {
            case 0:
                TopicDetailActivity.handleBackClick(topicDetailActivity, view);
                return;
            default:
                TopicDetailActivity.handleSecondViewClick(topicDetailActivity, view);
                return;
        }
    }
}
