/*
 * Collects HisignDialog button callbacks from many unrelated screens into one listener type. These
 * include the animation editor, GraffitiFragment, DevicePageManager, InnerUpdateManager,
 * personal-account pages, speech and frame-board dialogs. Only a selector is stored, with no
 * screen reference. Each case therefore calls a static handler that receives just the dialog and
 * the index of the pressed action, and any handler needing screen state must get it another way.
 */
package com.tornerex.brileren.ui.graffiti.animation;

import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment;
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment$initView$100;
import com.tornerex.brileren.ui.pagemanager.DevicePageManager;
import com.tornerex.brileren.ui.personal.about.update.InnerUpdateManager;
import com.tornerex.brileren.ui.personal.account.AccountActivity;
import com.tornerex.brileren.ui.personal.account.AiTuAccountActivity;
import com.tornerex.brileren.ui.personal.account.PersonalBackgroundImageActivity;
import com.tornerex.brileren.ui.personal.advice.AdviceActivity;
import com.tornerex.brileren.ui.personal.custom.CustomServiceActvity;
import com.tornerex.brileren.ui.personal.follow.FollowFragment;
import com.tornerex.brileren.ui.personal.follow.newfans.NewFansActivity;
import com.tornerex.brileren.ui.personal.gallery.LocalDialog;
import com.tornerex.brileren.ui.personal.gallery.TemplateGraffitiPreviewDialogFragment;
import com.tornerex.brileren.ui.personal.likes.LikesActivity;
import com.tornerex.brileren.ui.personal.safety.verify.CancellationVerifyActivity;
import com.tornerex.brileren.ui.speech.SpeechInteractiveABActivity;
import com.tornerex.brileren.ui.speech.dialog.FrameBoardChooseDialogFragment;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;

public final class GraffitiAnimationDialogActionListener implements HisignDialogAction.ActionListener {
    /**
     * This is the only state the listener holds. One number decides the target across thirty
     * routes spread over many classes.
     */
    public final int selector;

    public GraffitiAnimationDialogActionListener(int selector) {
        this.selector = selector;
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int index) {
        // A selector number is shared by every call site that builds this listener. Renumbering a
        // case silently changes which handler those call sites reach.
        switch (this.selector) {
            // Selectors 0 to 2 belong to GraffitiAnimationActivity: screen parameters, frame
            // deletion and the multi-frame dialog.
            case 0:
                GraffitiAnimationActivity.onScreenParamDialogResult(hisignDialog, index);
                return;
            case 1:
                GraffitiAnimationActivity.confirmDeleteFrame(hisignDialog, index);
                return;
            case 2:
                GraffitiAnimationActivity.onMultiFrameDialogResult(hisignDialog, index);
                return;
            // Selector 3 is the image-import tips dialog. Selectors 4 to 8 are GraffitiFragment
            // dialogs, and 9 is a template-cancel handler on GraffitiFragment$initView$100.
            case 3:
                GraffitiImageImportDialogFragment.onTipsDismiss(hisignDialog, index);
                return;
            case 4:
                GraffitiFragment.showCopy2FrameDialog2(hisignDialog, index);
                return;
            case 5:
                GraffitiFragment.showTipsDialog2(hisignDialog, index);
                return;
            case 6:
                GraffitiFragment.onScreenParamDialogClick(hisignDialog, index);
                return;
            case 7:
                GraffitiFragment.onTextTemplateDialogAction(hisignDialog, index);
                return;
            case 8:
                GraffitiFragment.forwardDeleteStickers183(hisignDialog, index);
                return;
            case 9:
                GraffitiFragment$initView$100.onTemplateCancelIgnored(hisignDialog, index);
                return;
            // Selectors 10 to 13 go to DevicePageManager for the Bluetooth and microphone dialogs
            // and hints. Selectors 14 and 15 go to InnerUpdateManager.
            case 10:
                DevicePageManager.ignoreBluetoothDialogClick(hisignDialog, index);
                return;
            case 11:
                DevicePageManager.ignoreMicDialogClick(hisignDialog, index);
                return;
            case 12:
                DevicePageManager.ignoreMicHintClick(hisignDialog, index);
                return;
            case 13:
                DevicePageManager.ignoreBluetoothHintClick(hisignDialog, index);
                return;
            case 14:
                InnerUpdateManager.ignoreDialogClick(hisignDialog, index);
                return;
            case 15:
                InnerUpdateManager.ignoreDialogCancel(hisignDialog, index);
                return;
            // Selectors 16 to 27 serve personal-area screens: account, background image, advice,
            // customer service, follow lists, local gallery, likes and cancellation verification.
            case 16:
                AccountActivity.ignoreTipsDialog(hisignDialog, index);
                return;
            case 17:
                AiTuAccountActivity.onTipsDialogNoop(hisignDialog, index);
                return;
            case 18:
                PersonalBackgroundImageActivity.onTipsDialogCancel(hisignDialog, index);
                return;
            case 19:
                AdviceActivity.onTipsDialogCancel(hisignDialog, index);
                return;
            case 20:
                CustomServiceActvity.onServiceDialogResult(hisignDialog, index);
                return;
            case 21:
                FollowFragment.onMessageDialogClick(hisignDialog, index);
                return;
            case 22:
                NewFansActivity.onUnfollowDismissed(hisignDialog, index);
                return;
            case 23:
                LocalDialog.onNoopDialogAction(hisignDialog, index);
                return;
            case 24:
                LocalDialog.ignoreEditDialogAction(hisignDialog, index);
                return;
            case 25:
                TemplateGraffitiPreviewDialogFragment.onConnectTipsCancel(hisignDialog, index);
                return;
            case 26:
                LikesActivity.onDialogCancel(hisignDialog, index);
                return;
            case 27:
                CancellationVerifyActivity.onDialogCancel(hisignDialog, index);
                return;
            case 28:
                SpeechInteractiveABActivity.onUnConnectDialogCancelled(hisignDialog, index);
                return;
            // Selector 28 is the speech screen's unconnected dialog. Any value of 29 or above, or
            // any negative value, calls FrameBoardChooseDialogFragment.onCancelDeleteClick.
            default:
                FrameBoardChooseDialogFragment.onCancelDeleteClick(hisignDialog, index);
                return;
        }
    }
}
