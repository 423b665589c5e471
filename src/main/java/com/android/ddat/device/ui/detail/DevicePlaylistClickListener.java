/*
 * Forwards a view click to one of five playlist fragment handlers chosen by the int given at
 * construction.
 */
package com.android.ddat.device.ui.detail;

import android.view.View;

public final class DevicePlaylistClickListener implements View.OnClickListener {
    // selects which handler the click is forwarded to
    public final int type;
    public final DevicePlaylistDialogFragment fragment;

    public DevicePlaylistClickListener(DevicePlaylistDialogFragment devicePlaylistDialogFragment, int i) {
        type = i;
        fragment = devicePlaylistDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Types 0 to 3 call onPlaylistViewClick1 to 4, one higher than the type; any other value,
        // such as 4 or 10, calls onPlaylistViewClick5.
        switch (type) {
            case 0:
                DevicePlaylistDialogFragment.onPlaylistViewClick1(fragment, view);
                return;
            case 1:
                DevicePlaylistDialogFragment.onPlaylistViewClick2(fragment, view);
                return;
            case 2:
                DevicePlaylistDialogFragment.onPlaylistViewClick3(fragment, view);
                return;
            case 3:
                DevicePlaylistDialogFragment.onPlaylistViewClick4(fragment, view);
                return;
            default:
                DevicePlaylistDialogFragment.onPlaylistViewClick5(fragment, view);
                return;
        }
    }
}
