/*
 * Wraps one of two ScrawlDetailV2Activity UI steps as a Runnable, chosen by the stored action
 * index, so the step can be handed to anything that accepts a Runnable. run calls the chosen
 * static method with the activity.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail;

// Runs the ScrawlDetailV2Activity task picked by the action index.
public final class ScrawlDetailRunnable implements Runnable {
    public final ScrawlDetailV2Activity activity;
    public final int action;

    public ScrawlDetailRunnable(ScrawlDetailV2Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Index 0 shows the not-connected dialog, and every other value shows the connected icon.
        switch (action) {
            case 0:
                ScrawlDetailV2Activity.showDeviceNotConnectedDialog(activity);
                return;
            default:
                ScrawlDetailV2Activity.showDeviceConnectedIcon(activity);
                return;
        }
    }
}
