/*
 * Routes clicks from many unrelated screens, dialogs, views and list holders through one
 * View.OnClickListener. Each instance pairs an owner object with an integer route code. onClick
 * casts the owner to the class that code expects and passes it, with the clicked view, to that
 * class's static handler. The pair is fixed at construction, so one instance always follows one
 * route. Codes 0 to 28 each have a branch, and every other code, negatives included, goes to
 * SocialPasswordSettingActivity.onSubmitClick after the switch.
 */
package com.android.ddat.activity.activitydetail;

import android.view.View;

import com.android.ddat.activity.activitydetail.dialog.ActivitySignInSuccessDialogFragment;
import com.android.ddat.activity.activitydetail.widght.ActivityActionButton;
import com.android.ddat.activity.city.CityChooseActivity;
import com.android.ddat.activity.city.CitySearchActivity;
import com.android.ddat.activity.clubmember.ClubMemberListActivity;
import com.android.ddat.activity.comment.ReplyCommentDialogFragment;
import com.android.ddat.activity.contacts.RecentContactsActivity;
import com.android.ddat.activity.create.ActivityCategoryChooseDialogFragment;
import com.android.ddat.activity.create.ActivityEnrollDateChooseDialogFragment;
import com.android.ddat.activity.create.HistoryTemplateChooseDialogFragment;
import com.android.ddat.activity.create.adapter.AddImageViewBinder;
import com.android.ddat.activity.flower.FlowerDialogFragment;
import com.android.ddat.activity.form.ActivityFormSettingActivity;
import com.android.ddat.activity.homepage.PostFragment;
import com.android.ddat.activity.square.CreateClubWarningDialogFragment;
import com.android.ddat.activity.topic.TopicPostFragment;
import com.android.ddat.activity.widght.ActivitySettingLineView;
import com.android.ddat.amap.map.UnSupportActivity;
import com.android.ddat.device.ui.auth.DeviceAuthTipsDialogFragment;
import com.android.ddat.device.ui.auth.DeviceTakePhotoDemoDialogFragment;
import com.android.ddat.device.ui.connect.BleDeviceScanConnectV2Activity;
import com.android.ddat.library.keyboard.KeyboardDialogFragment;
import com.android.ddat.login.setpwd.SetPasswordSuccessActivity;
import com.android.ddat.login.social.SocialPhoneSmsVerifyActivity;
import com.android.ddat.login.widght.SmsCodeView;
import com.android.ddat.navi.adapter.ClearPoiHistoryViewBinder;
import com.android.ddat.navi.agreement.NaviAgreementDialogFragment;
import com.android.ddat.rank.SocialUserRankFragment;
import com.android.ddat.social.SocialPasswordSettingActivity;

// Shared click listener; type selects which target's handler receives the click.
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Route code chosen by the caller; it decides both which static handler runs and which class
     * target must be an instance of. Nothing checks it, so a code outside 0 to 28 takes the
     * fallback route instead of failing.
     */
    public final int type;
    /**
     * Held as Object and cast only inside onClick, so a mismatch between target and type is not
     * caught when the listener is built but surfaces as a ClassCastException on the first click. A
     * null target passes every cast and reaches the handler as null.
     */
    public final Object target;

    /**
     * Argument order is (target, type), the reverse of the field declarations; for example new
     * ActivityClickListener(cityChooseActivity, 3) routes every click to
     * CityChooseActivity.handleViewClick.
     */
    public ActivityClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its handler, so exactly one handler runs per click;
        // dropping a return would let control fall into the next case, whose cast would throw for
        // a target of another class.
        switch (this.type) {
            case 0:
                ActivityCommentsFragment.onAddCommentClick((ActivityCommentsFragment) this.target, view);
                return;
            case 1:
                ActivitySignInSuccessDialogFragment.dismissOnClick((ActivitySignInSuccessDialogFragment) this.target, view);
                return;
            case 2:
                ActivityActionButton.onButtonClick((ActivityActionButton) this.target, view);
                return;
            case 3:
                CityChooseActivity.handleViewClick((CityChooseActivity) this.target, view);
                return;
            case 4:
                CitySearchActivity.handleClearClick((CitySearchActivity) this.target, view);
                return;
            case 5:
                ClubMemberListActivity.handleMoreClick((ClubMemberListActivity) this.target, view);
                return;
            case 6:
                ReplyCommentDialogFragment.onSendButtonClick((ReplyCommentDialogFragment) this.target, view);
                return;
            case 7:
                RecentContactsActivity.onShareButtonClick((RecentContactsActivity) this.target, view);
                return;
            case 8:
                ActivityCategoryChooseDialogFragment.onCloseClick((ActivityCategoryChooseDialogFragment) this.target, view);
                return;
            case 9:
                ActivityEnrollDateChooseDialogFragment.onConfirmClick((ActivityEnrollDateChooseDialogFragment) this.target, view);
                return;
            case 10:
                HistoryTemplateChooseDialogFragment.onCloseClick((HistoryTemplateChooseDialogFragment) this.target, view);
                return;
            case 11:
                // Route 11 casts to the AddImageViewBinder.OnAddImageClickListener interface
                // rather than a concrete class, so any implementation may be the target; the
                // handler is on the nested ViewHolder.
                AddImageViewBinder.ViewHolder.onAddImageClick2((AddImageViewBinder.OnAddImageClickListener) this.target, view);
                return;
            case 12:
                FlowerDialogFragment.onChargeClicked((FlowerDialogFragment) this.target, view);
                return;
            case 13:
                ActivityFormSettingActivity.onSubmitFormClick((ActivityFormSettingActivity) this.target, view);
                return;
            case 14:
                PostFragment.onRetryClicked((PostFragment) this.target, view);
                return;
            case 15:
                CreateClubWarningDialogFragment.onCancelClick((CreateClubWarningDialogFragment) this.target, view);
                return;
            case 16:
                TopicPostFragment.onRetryClick((TopicPostFragment) this.target, view);
                return;
            case 17:
                // Route 17 likewise accepts any implementation of
                // ActivitySettingLineView.IOnSettingClickListener as target.
                ActivitySettingLineView.onSettingClick((ActivitySettingLineView.IOnSettingClickListener) this.target, view);
                return;
            case 18:
                UnSupportActivity.onButtonClick((UnSupportActivity) this.target, view);
                return;
            case 19:
                DeviceAuthTipsDialogFragment.onTakePhotoClick((DeviceAuthTipsDialogFragment) this.target, view);
                return;
            case 20:
                DeviceTakePhotoDemoDialogFragment.onIKnowClick((DeviceTakePhotoDemoDialogFragment) this.target, view);
                return;
            case 21:
                BleDeviceScanConnectV2Activity.onScanButtonClick((BleDeviceScanConnectV2Activity) this.target, view);
                return;
            case 22:
                KeyboardDialogFragment.onToggleClick((KeyboardDialogFragment) this.target, view);
                return;
            case 23:
                SetPasswordSuccessActivity.onGoLoginClick((SetPasswordSuccessActivity) this.target, view);
                return;
            case 24:
                SocialPhoneSmsVerifyActivity.onSubmitClick((SocialPhoneSmsVerifyActivity) this.target, view);
                return;
            case 25:
                SmsCodeView.onSendClick((SmsCodeView) this.target, view);
                return;
            case 26:
                // Route 26 targets the ClearPoiHistoryViewBinder.IItemClickListener interface and
                // calls the handler on its nested ViewHolder.
                ClearPoiHistoryViewBinder.ViewHolder.onClearHistoryClick((ClearPoiHistoryViewBinder.IItemClickListener) this.target, view);
                return;
            case 27:
                NaviAgreementDialogFragment.onAgreeClick((NaviAgreementDialogFragment) this.target, view);
                return;
            case 28:
                SocialUserRankFragment.onActionTextClick((SocialUserRankFragment) this.target, view);
                return;
        }
        // Reached for every code the switch does not list, so 29, 42 and -1 alike end here, and
        // the target must then be a SocialPasswordSettingActivity or the cast throws. A new route
        // needs its own case above; changing this line would redirect every unlisted code.
        SocialPasswordSettingActivity.onSubmitClick((SocialPasswordSettingActivity) this.target, view);
    }
}
