/*
 * Forwards LiveData changes to one of two static handlers on UserActivityFragment, so one observer
 * class can serve two observed streams depending on the type code it was built with.
 */
package com.android.ddat.activity.mine;

import androidx.lifecycle.Observer;

import com.android.ddat.app.export.entity.CreateDynamicEvent;

public final class UserActivityLiveDataObserver implements Observer {
    // Selects which fragment handler receives the value
    public final int type;
    public final UserActivityFragment fragment;

    public UserActivityLiveDataObserver(UserActivityFragment userActivityFragment, int type) {
        this.type = type;
        this.fragment = userActivityFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.type;
        UserActivityFragment userActivityFragment = this.fragment;
        // Type 0 casts the value to String, and every other code casts it to CreateDynamicEvent,
        // so pairing a type with the wrong stream fails with ClassCastException on the first
        // change.
        switch (i) {
            case 0:
                UserActivityFragment.handleStringChanged(userActivityFragment, (String) obj);
                return;
            default:
                UserActivityFragment.handleCreateDynamicEvent(userActivityFragment, (CreateDynamicEvent) obj);
                return;
        }
    }
}
