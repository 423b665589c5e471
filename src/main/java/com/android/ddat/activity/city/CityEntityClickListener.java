/*
 * Shares one click-listener class across view holders in several packages. Each instance holds a
 * captured View and an id, and onClick passes both the captured view and the clicked view to the
 * static ViewHolder handler that the id selects.
 */
package com.android.ddat.activity.city;

import android.view.View;

import com.android.ddat.redenvelope.detail.RedEnvelopeEntityViewBinder;
import com.android.ddat.task.center.adapter.TaskCenterEmptyEntityViewBinder;
import com.android.ddat.task.center.adapter.UserIncomeResponseViewBinder;

public final class CityEntityClickListener implements View.OnClickListener {
    public final int $r8$classId;
    public final View f$0;

    public CityEntityClickListener(View view, int i) {
        this.$r8$classId = i;
        this.f$0 = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.$r8$classId;
        // Held as a plain View, so nothing here checks which holder built the listener; the id
        // alone picks the target.
        View capturedView = this.f$0;
        // 0 calls NoLocationPermissionViewBinder's onClickRequestPermission, and 1 to 3 go to the
        // red-envelope, task-center-empty and user-income holders. Any id of 4 or more, or below
        // 0, goes to onDeviceAuthNumberClick.
        switch (i) {
            case 0:
                NoLocationPermissionViewBinder.ViewHolder.onClickRequestPermission(capturedView, view);
                return;
            case 1:
                RedEnvelopeEntityViewBinder.ViewHolder.onPayChargeClick(capturedView, view);
                return;
            case 2:
                TaskCenterEmptyEntityViewBinder.ViewHolder.onPublishTaskClick(capturedView, view);
                return;
            case 3:
                UserIncomeResponseViewBinder.ViewHolder.onDeviceAuthTitleClick(capturedView, view);
                return;
            default:
                UserIncomeResponseViewBinder.ViewHolder.onDeviceAuthNumberClick(capturedView, view);
                return;
        }
    }
}
