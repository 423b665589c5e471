/*
 * Routes checked-state changes from compound buttons to nine unrelated owners, among them a Kotlin
 * callback used with ActivitySettingLineView, several activities, PasswordInputView, a dialog
 * fragment, Chip and ContactInfoView. A type code picks the handler, and the target is kept as a
 * plain Object and cast only when an event arrives. Each handler gets the button and its new
 * checked state unchanged.
 */
package com.android.ddat.activity.widght;

import android.widget.CompoundButton;

import com.android.ddat.device.ui.group.DeviceGroupDetailActivity;
import com.android.ddat.login.login.BaseLoginActivity;
import com.android.ddat.task.setting.AdTaskInfoSettingActivity;
import com.android.ddat.widght.PasswordInputView;
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiTextEditDialogFragment;
import com.tornerex.brileren.ui.personal.notification.NotificationActivity;
import com.google.android.material.chip.Chip;
import com.netease.yunxin.kit.contactkit.ui.view.ContactInfoView;

import kotlin.jvm.functions.Function1;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which handler receives the change, and the type of target
    public final int type;
    /**
     * The target's real class must match the type code; a mismatched pair compiles and fails with
     * ClassCastException only on the first toggle.
     */
    public final Object target;

    public CheckedChangeListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                // Case 0 is the only case whose target is a Kotlin Function1 rather than an
                // instance of the class that owns the handler.
                ActivitySettingLineView.handleCheckedChanged((Function1) obj, compoundButton, z);
                return;
            case 1:
                DeviceGroupDetailActivity.handleCheckedChanged((DeviceGroupDetailActivity) obj, compoundButton, z);
                return;
            case 2:
                BaseLoginActivity.handleCheckedChanged((BaseLoginActivity) obj, compoundButton, z);
                return;
            case 3:
                AdTaskInfoSettingActivity.handleCheckedChanged((AdTaskInfoSettingActivity) obj, compoundButton, z);
                return;
            case 4:
                PasswordInputView.handleCheckedChanged((PasswordInputView) obj, compoundButton, z);
                return;
            case 5:
                GraffitiTextEditDialogFragment.handleCheckedChanged((GraffitiTextEditDialogFragment) obj, compoundButton, z);
                return;
            case 6:
                NotificationActivity.handleCheckedChanged((NotificationActivity) obj, compoundButton, z);
                return;
            case 7:
                // Case 7 hands the event to Chip's static method, and the default, which catches 8
                // and any other code, sends it to ContactInfoView's.
                Chip.a((Chip) obj, compoundButton, z);
                return;
            default:
                ContactInfoView.a((ContactInfoView) obj, compoundButton, z);
                return;
        }
    }
}
