/*
 * Dispatches a button press on a HisignDialog to one of twenty static handlers spread across
 * unrelated activities and fragments, so a single class stands in for many small dialog callbacks.
 * The owner is held only as a View.OnCreateContextMenuListener, a type that Android activities and
 * AndroidX fragments implement, and each case casts it back to the concrete class its handler
 * expects. The dialog and the pressed button index are forwarded unchanged, so each handler
 * decides what the index means.
 */
package com.android.ddat.activity.comment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.ddat.activity.enroll.FillResisterInfoActivity;
import com.android.ddat.login.login.LoginActivity;
import com.android.ddat.redenvelope.setting.RedEnvelopeSettingActivity;
import com.android.ddat.task.SocialTaskCenterActivity;
import com.android.ddat.task.edit.activity.CreateTaskActivity;
import com.tornerex.brileren.ui.device.animations.AddAnimationsActivity;
import com.tornerex.brileren.ui.device.info.DeviceInfoActivity;
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.ReleaseDynamicActivity;
import com.tornerex.brileren.ui.founds.scrawl.complain.ComplainActivity;
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateScrawlDialogFragment;
import com.tornerex.brileren.ui.founds.scrawl.others.OtherPersonalMenuDialogFragment;
import com.tornerex.brileren.ui.personal.about.update.InnerUpdateManager;
import com.tornerex.brileren.ui.personal.advice.AdviceActivity;
import com.tornerex.brileren.ui.personal.custom.CustomServiceActvity;
import com.tornerex.brileren.ui.personal.gallery.LocalDialog;
import com.tornerex.brileren.ui.personal.gallery.TemplateGraffitiPreviewDialogFragment;
import com.tornerex.brileren.ui.personal.safety.verify.CancellationVerifyActivity;
import com.tornerex.brileren.ui.speech.SpeechInteractiveABActivity;
import com.tornerex.brileren.ui.splash.experience.ExperienceActivity;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class CommentActionDialogListener implements HisignDialogAction.ActionListener {
    /**
     * Selects the branch in onClick and must agree with the runtime class of target, because each
     * case casts without checking first.
     */
    public final int action;

    /**
     * Owner whose static handler receives the event; its loose type lets one field hold any of the
     * owners.
     */
    public final View.OnCreateContextMenuListener target;

    /**
     * The caller must pair each code with a matching owner, for example 0 with a
     * CommentActionDialogFragment or 12 with any FragmentActivity. A mismatch is not caught here
     * and only shows up as a ClassCastException when the button is pressed.
     */
    public CommentActionDialogListener(View.OnCreateContextMenuListener target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(HisignDialog dialog, int which) {
        // Codes 0 to 18 each name one handler; every other value, including 19 and negative
        // numbers, reaches the ExperienceActivity branch, so the target must then be an
        // ExperienceActivity.
        switch (this.action) {
            case 0:
                CommentActionDialogFragment.confirmDelete((CommentActionDialogFragment) this.target, dialog, which);
                return;
            case 1:
                FillResisterInfoActivity.onExitConfirmed((FillResisterInfoActivity) this.target, dialog, which);
                return;
            case 2:
                LoginActivity.onWechatBindPhoneConfirm((LoginActivity) this.target, dialog, which);
                return;
            case 3:
                RedEnvelopeSettingActivity.onBalanceNotEnoughConfirm((RedEnvelopeSettingActivity) this.target, dialog, which);
                return;
            case 4:
                SocialTaskCenterActivity.openCalendarFromDialog((SocialTaskCenterActivity) this.target, dialog, which);
                return;
            case 5:
                CreateTaskActivity.dismissDialogAndFinish((CreateTaskActivity) this.target, dialog, which);
                return;
            case 6:
                AddAnimationsActivity.finishOnQuitConfirm((AddAnimationsActivity) this.target, dialog, which);
                return;
            case 7:
                DeviceInfoActivity.onAuthConnectConfirm((DeviceInfoActivity) this.target, dialog, which);
                return;
            case 8:
                ReleaseDynamicActivity.onExitConfirm((ReleaseDynamicActivity) this.target, dialog, which);
                return;
            case 9:
                ComplainActivity.onPermissionDialogConfirm((ComplainActivity) this.target, dialog, which);
                return;
            case 10:
                TemplateScrawlDialogFragment.onDeviceTipsAction((TemplateScrawlDialogFragment) this.target, dialog, which);
                return;
            case 11:
                OtherPersonalMenuDialogFragment.onDeleteConfirmed((OtherPersonalMenuDialogFragment) this.target, dialog, which);
                return;
            case 12:
                // Unlike the other cases, this one casts only to FragmentActivity, so any such
                // activity can use code 12 to reach InnerUpdateManager's handler.
                InnerUpdateManager.openInstallSourceSettings((FragmentActivity) this.target, dialog, which);
                return;
            case 13:
                AdviceActivity.onTipsDialogConfirm((AdviceActivity) this.target, dialog, which);
                return;
            case 14:
                CustomServiceActvity.onDialogAction((CustomServiceActvity) this.target, dialog, which);
                return;
            case 15:
                LocalDialog.onConnectDeviceTipsConfirm((LocalDialog) this.target, dialog, which);
                return;
            case 16:
                TemplateGraffitiPreviewDialogFragment.onConnectTipsOpenDeviceList((TemplateGraffitiPreviewDialogFragment) this.target, dialog, which);
                return;
            case 17:
                CancellationVerifyActivity.onDeleteConfirm((CancellationVerifyActivity) this.target, dialog, which);
                return;
            case 18:
                SpeechInteractiveABActivity.onUnConnectDialogConfirmed((SpeechInteractiveABActivity) this.target, dialog, which);
                return;
            default:
                ExperienceActivity.onExitConfirmed((ExperienceActivity) this.target, dialog, which);
                return;
        }
    }
}
