/*
 * Observes values for the my-car-circle screen and forwards each one to a static
 * MyCarCircleActivity handler. The index selects both the handler and the type the value is cast
 * to.
 */
package com.tornerex.brileren.ui.founds.carlife.circle.my;

import androidx.lifecycle.Observer;

import com.android.ddat.app.export.entity.ClubResponse;

/**
 * 我的车友圈观察者
 */
public final class MyCarCircleObserver implements Observer<Object> {

    public final MyCarCircleActivity activity;
    public final int index;

    public MyCarCircleObserver(MyCarCircleActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object result) {
        // The expected payload depends on index: ClubResponse for 0 and String for anything else.
        // An Observer<Object> instance works only when it watches a source emitting the type its
        // index implies.
        switch (index) {
            case 0: // single club refresh
                MyCarCircleActivity.onSingleClubRefresh(activity, (ClubResponse) result);
                break;
            default: // login required
                MyCarCircleActivity.onLoginRequired(activity, (String) result);
                break;
        }
    }
}
