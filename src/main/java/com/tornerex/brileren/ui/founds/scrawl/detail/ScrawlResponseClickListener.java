/*
 * Each instance ties one ScrawlResponseViewBinder.ViewHolder to an IScrawlItemClickListener and an
 * action index. onClick passes the listener, the holder and the view to the static ViewHolder
 * method for that index. Ten targets are covered: send, follow, comment, download, reward, reward
 * icon, like, auditing, more, and the send animation on the default branch.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import android.view.View;

// Routes a click on a scrawl item to the view holder handler picked by the action index.
public final class ScrawlResponseClickListener implements View.OnClickListener {
    public final ScrawlResponseViewBinder.IScrawlItemClickListener listener;
    public final ScrawlResponseViewBinder.ViewHolder holder;
    public final int action;

    /**
     * The two-argument constructor, which takes the holder first, always sets the action to 3, so
     * listeners built this way handle the download click.
     */
    public ScrawlResponseClickListener(ScrawlResponseViewBinder.ViewHolder holder, ScrawlResponseViewBinder.IScrawlItemClickListener listener) {
        this.action = 3;
        this.holder = holder;
        this.listener = listener;
    }

    /**
     * The parameter order differs from the two-argument form: the listener comes first and the
     * index is given explicitly.
     */
    public ScrawlResponseClickListener(ScrawlResponseViewBinder.IScrawlItemClickListener listener, ScrawlResponseViewBinder.ViewHolder holder, int action) {
        this.action = action;
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Index 9, and any value outside 0 to 8, runs sendAnimClick.
        switch (action) {
            case 0:
                ScrawlResponseViewBinder.ViewHolder.sendClick(listener, holder, view);
                return;
            case 1:
                ScrawlResponseViewBinder.ViewHolder.followClick(listener, holder, view);
                return;
            case 2:
                ScrawlResponseViewBinder.ViewHolder.commentClick(listener, holder, view);
                return;
            case 3:
                ScrawlResponseViewBinder.ViewHolder.downloadClick(listener, holder, view);
                return;
            case 4:
                ScrawlResponseViewBinder.ViewHolder.rewardClick(listener, holder, view);
                return;
            case 5:
                ScrawlResponseViewBinder.ViewHolder.rewardIconClick(listener, holder, view);
                return;
            case 6:
                ScrawlResponseViewBinder.ViewHolder.likeClick(listener, holder, view);
                return;
            case 7:
                ScrawlResponseViewBinder.ViewHolder.auditingClick(listener, holder, view);
                return;
            case 8:
                ScrawlResponseViewBinder.ViewHolder.moreClick(listener, holder, view);
                return;
            default:
                ScrawlResponseViewBinder.ViewHolder.sendAnimClick(listener, holder, view);
                return;
        }
    }
}
