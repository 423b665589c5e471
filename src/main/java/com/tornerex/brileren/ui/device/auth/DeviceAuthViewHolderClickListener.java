/*
 * Dispatches a click inside a device authorization list item to the view holder's static handlers,
 * passing the stored item view and holder along with the clicked view. Which handler runs depends
 * on which constructor built the listener, since the two constructors differ only in parameter
 * order.
 */
package com.tornerex.brileren.ui.device.auth;

import android.view.View;

public final class DeviceAuthViewHolderClickListener implements View.OnClickListener {
    // 0: auth status click, otherwise play time statistic
    public final int clickType;
    public final View itemView;
    public final DeviceAuthEntityViewBinder.ViewHolder holder;

    /**
     * Passing the view before the holder selects type 1, while the swapped order below selects
     * type 0.
     */
    public DeviceAuthViewHolderClickListener(final View view, final DeviceAuthEntityViewBinder.ViewHolder viewHolder) {
        this.clickType = 1;
        this.itemView = view;
        this.holder = viewHolder;
    }

    public DeviceAuthViewHolderClickListener(final DeviceAuthEntityViewBinder.ViewHolder viewHolder, final View view) {
        this.clickType = 0;
        this.holder = viewHolder;
        this.itemView = view;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.clickType) {
            case 0:
                DeviceAuthEntityViewBinder.ViewHolder.onAuthStatusClick(this.itemView, this.holder, view);
                return;
            default:
                DeviceAuthEntityViewBinder.ViewHolder.openPlayTimeStatistic(this.itemView, this.holder, view);
                return;
        }
    }
}
