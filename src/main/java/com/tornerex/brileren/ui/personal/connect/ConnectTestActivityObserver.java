/*
 * Forwards observer updates to one of two static ConnectTestActivity callbacks, picked by the
 * event type given at construction. Every delivered value is treated as a String.
 */
package com.tornerex.brileren.ui.personal.connect;

import androidx.lifecycle.Observer;

public final class ConnectTestActivityObserver implements Observer {
    public final ConnectTestActivity activity;
    public final int eventType;

    public ConnectTestActivityObserver(ConnectTestActivity connectTestActivity, int eventType) {
        this.eventType = eventType;
        this.activity = connectTestActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.eventType) {
            case 0:
                // The cast requires the observed value to be a String or null. Any other type
                // throws ClassCastException at the moment the change is delivered.
                ConnectTestActivity.onStatusChanged(this.activity, (String) obj);
                return;
            // Every event type other than 0 goes to the message callback.
            default:
                ConnectTestActivity.onMessageChanged(this.activity, (String) obj);
                return;
        }
    }
}
