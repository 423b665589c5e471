/*
 * Relays observed values to DynamicEntityCardViewBinder. Each case casts the value to the type its
 * handler takes: a DynamicEntity to refresh likes, a String id to remove a dynamic, or a
 * DynamicStateChangeEntity to update state.
 */
package com.android.ddat.activity.dynamic;

import androidx.lifecycle.Observer;

import com.android.ddat.activityexport.entity.DynamicEntity;
import com.android.ddat.activityexport.entity.DynamicStateChangeEntity;

public final class DynamicEntityObserver implements Observer {
    /**
     * 0 refreshes likes, 1 removes by id, and any other value updates state. The observed source
     * must emit the matching type, or the cast throws ClassCastException.
     */
    public final int type;
    public final DynamicEntityCardViewBinder binder;


    public DynamicEntityObserver(DynamicEntityCardViewBinder dynamicEntityCardViewBinder, int type) {
        this.type = type;
        this.binder = dynamicEntityCardViewBinder;
    }

    @Override
    public final void onChanged(Object value) {
        int type = this.type;
        DynamicEntityCardViewBinder dynamicEntityCardViewBinder = this.binder;
        switch (type) {
            case 0:
                DynamicEntityCardViewBinder.refreshDynamicLike(dynamicEntityCardViewBinder, (DynamicEntity) value);
                return;
            case 1:
                DynamicEntityCardViewBinder.removeDynamicById(dynamicEntityCardViewBinder, (String) value);
                return;
            default:
                DynamicEntityCardViewBinder.updateDynamicState(dynamicEntityCardViewBinder, (DynamicStateChangeEntity) value);
                return;
        }
    }
}
