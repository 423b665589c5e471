/*
 * Passes each touch to CreateActivity.onViewTouch and returns its result as the consumed flag; it
 * holds no state.
 */
package com.android.ddat.activity.create;

import android.view.MotionEvent;
import android.view.View;

public final class CreateActivityTouchListener implements View.OnTouchListener {
    public CreateActivityTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return CreateActivity.onViewTouch(view, motionEvent);
    }
}
