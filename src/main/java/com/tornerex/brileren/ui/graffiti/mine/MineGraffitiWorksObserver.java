package com.tornerex.brileren.ui.graffiti.mine;

import androidx.lifecycle.Observer;

/**
 * Receives string values from an androidx lifecycle observable and forwards each one to the works
 * fragment. Each instance handles one kind of event, so observing both refresh and delete needs
 * two instances with different codes.
 */
public final class MineGraffitiWorksObserver implements Observer<String> {
    /** 控制执行哪段代码：0=handleRefreshEvent，其他=handleDeleteEvent */
    public final int action;
    public final MineGraffitiWorksFragment fragment;

    /**
     * @param fragment MineGraffitiWorksFragment 实例
     * @param action   0=执行 handleRefreshEvent，其他=执行 handleDeleteEvent
     */
    public MineGraffitiWorksObserver(MineGraffitiWorksFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String id) {
        // Any code other than 0, such as 1 or -1, takes the delete path. The received value, null
        // included, is passed to the handler unchanged.
        switch (action) {
            case 0:
                MineGraffitiWorksFragment.handleRefreshEvent(fragment, id);
                break;
            default:
                MineGraffitiWorksFragment.handleDeleteEvent(fragment, id);
                break;
        }
    }
}
