/*
 * Handles two clicks of TopicUserActivity. Selector 0 calls onBackClick, and any other value calls
 * retryLoad. Each call gets the held activity and the clicked view.
 */
package com.tornerex.brileren.ui.founds.topic.user;

import android.view.View;

public final class TopicUserClickListener implements View.OnClickListener {
    public final int selector;
    public final TopicUserActivity activity;

    public TopicUserClickListener(TopicUserActivity topicUserActivity, int selector) {
        this.selector = selector;
        this.activity = topicUserActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                TopicUserActivity.onBackClick(this.activity, view);
                return;
            default:
                TopicUserActivity.retryLoad(this.activity, view);
                return;
        }
    }
}
