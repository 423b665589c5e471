/*
 * Routes clicks on PartnerDeviceListFragment to its static search, scan or clear-search handler,
 * selected by the constructor's int. The fragment instance is passed explicitly because the
 * handlers are static.
 */
package com.android.ddat.task.partner;

import android.view.View;

public final class PartnerDeviceListClickListener implements View.OnClickListener {
    public final int type;
    public final PartnerDeviceListFragment fragment;

    public PartnerDeviceListClickListener(PartnerDeviceListFragment partnerDeviceListFragment, int i) {
        this.type = i;
        this.fragment = partnerDeviceListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 and 1 are matched, so type 2, or any other value, clears the search.
        switch (this.type) {
            case 0:

                PartnerDeviceListFragment.onSearchClick(this.fragment, view);
                return;
            case 1:

                PartnerDeviceListFragment.onScanClick(this.fragment, view);
                return;
            default:

                PartnerDeviceListFragment.onClearSearchClick(this.fragment, view);
                return;
        }
    }
}
