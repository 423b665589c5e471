/*
 * Defers a loading-state update: a Boolean goes to the loading-dialog observer, and an Integer
 * goes to the context-loading observer.
 */
package com.tornerex.common.base.view;

public final class ActivityValueRunnable implements Runnable {
    public final int action; // 0 = Boolean 值处理, else Integer 值处理
    public final Object value;
    public final BaseUVActivity activity;

    /**
     * Each constructor pairs its action code with the value type that run later casts to, so the
     * Boolean cast for 0 and the Integer cast otherwise match the stored value.
     */
    public ActivityValueRunnable(Boolean value, BaseUVActivity activity) {
        action = 0;
        this.value = value;
        this.activity = activity;
    }

    public ActivityValueRunnable(BaseUVActivity activity, Integer value) {
        action = 1;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                LoadingStateObserver.Companion.runLoadingDialogUpdateUi((Boolean) value, activity);
                break;
            default:
                LoadingTextObserver.Companion.runContextLoadingUpdateUi(activity, (Integer) value);
                break;
        }
    }
}
