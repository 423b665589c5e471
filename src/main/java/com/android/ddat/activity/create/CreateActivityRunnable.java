/*
 * Lets CreateActivity hand either of two callbacks to code that expects a Runnable. The code picks
 * onLayoutReady for 0 and onInputReady for anything else.
 */
package com.android.ddat.activity.create;

public final class CreateActivityRunnable implements Runnable {
    public final int action;

    public final CreateActivity activity;

    public CreateActivityRunnable(CreateActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                CreateActivity.onLayoutReady(this.activity);
                return;
            default:
                CreateActivity.onInputReady(this.activity);
                return;
        }
    }
}
