/*
 * A single Observer<Object> type serves four LiveData streams of ScrawlDetailV2Activity. The
 * action index set at construction decides both which handler runs and which cast is applied to
 * each emitted value before it is passed on.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

import androidx.lifecycle.Observer;

import com.android.ddat.graffiti.export.entity.ScrawlResponse;

// Forwards a LiveData value to the ScrawlDetailV2Activity handler picked by the action index.
public final class ScrawlDetailObserver implements Observer<Object> {
    public final ScrawlDetailV2Activity activity;
    public final int action;

    public ScrawlDetailObserver(ScrawlDetailV2Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each cast must match what the observed LiveData emits, because a value of another type
        // throws ClassCastException. A null value passes any of these casts unchanged.
        switch (action) {
            case 0:
                ScrawlDetailV2Activity.onScrawlItemRefreshed(activity, (ScrawlResponse) obj);
                return;
            case 1:
                ScrawlDetailV2Activity.onFollowAuthorEvent(activity, (String) obj);
                return;
            case 2:
                ScrawlDetailV2Activity.onDownloadNumChanged(activity, (Integer) obj);
                return;
            default:
                ScrawlDetailV2Activity.onScrawlDetailEdit(activity, (String) obj);
                return;
        }
    }
}
