package com.tornerex.brileren.ui.homepage;

import androidx.lifecycle.Observer;

import com.android.ddat.user.export.entity.ITaskCompleteResponse;
import com.android.ddat.user.export.entity.MedalEntity;

/**
 * Forwards observed values to the HomePageActivity handler selected by {@code kind}.
 */
public final class HomePageObserver implements Observer<Object> {

    public final int kind;
    public final HomePageActivity activity;

    public HomePageObserver(HomePageActivity homePageActivity, int kind) {
        this.kind = kind;
        this.activity = homePageActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        HomePageActivity homePageActivity = this.activity;
        // Each kind fixes the type the observed value must have: 0 a String, 1 an
        // ITaskCompleteResponse (a post's TaskFinishResponse or a club's JoinClubResponse),
        // anything else a MedalEntity. A mismatched value throws ClassCastException in onChanged.
        switch (this.kind) {
            case 0:
                HomePageActivity.switchToHomeTab(homePageActivity, (String) value);
                return;
            case 1:
                HomePageActivity.showTaskCompleteDialog(homePageActivity, (ITaskCompleteResponse) value);
                return;
            default:
                HomePageActivity.showMedalDialog(homePageActivity, (MedalEntity) value);
                return;
        }
    }
}
