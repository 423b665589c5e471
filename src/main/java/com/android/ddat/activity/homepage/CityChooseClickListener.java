/*
 * Dispatches clicks in the city-choose dialog to CityChooseDialogFragment. Type 0 picks the
 * location city, type 1 dismisses on switch, and anything else dismisses on browse.
 */
package com.android.ddat.activity.homepage;

import android.view.View;

public final class CityChooseClickListener implements View.OnClickListener {
    public final int type;
    public final CityChooseDialogFragment fragment;


    public CityChooseClickListener(CityChooseDialogFragment cityChooseDialogFragment, int type) {
        this.type = type;
        this.fragment = cityChooseDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        CityChooseDialogFragment cityChooseDialogFragment = this.fragment;
        // An unlisted type, such as 2 or 9, falls to the browse dismissal.
        switch (type) {
            case 0:
                CityChooseDialogFragment.chooseLocationCity(cityChooseDialogFragment, view);
                return;
            case 1:
                CityChooseDialogFragment.dismissOnSwitchClick(cityChooseDialogFragment, view);
                return;
            default:
                CityChooseDialogFragment.dismissOnBrowseClick(cityChooseDialogFragment, view);
                return;
        }
    }
}
