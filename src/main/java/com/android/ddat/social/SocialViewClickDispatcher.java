/*
 * One shared click listener serves many screens, dialogs, view holders and widgets. The action
 * code selects one of thirty static handlers, and the target object is cast to that handler's
 * owner type before the call. Control passes straight from onClick into the chosen handler with
 * the target and the clicked view, and nothing else is stored. Whoever builds the listener must
 * pair code and target correctly, since the compiler cannot check that the target matches the
 * code.
 */
package com.android.ddat.social;

import android.view.View;

import com.android.ddat.social.challenge.MonthChooseDialogFragment;
import com.android.ddat.social.medal.detail.MedalDetailActivity;
import com.android.ddat.social.medal.mine.MedalCategoryViewBinder;
import com.android.ddat.social.medal.mine.UserMedalDetailResponseViewBinder;
import com.android.ddat.task.TaskCompleteDialogFragment;
import com.android.ddat.task.center.TaskIncomeDialogFragment;
import com.android.ddat.task.center.adapter.TaskCenterTitleViewBinder;
import com.android.ddat.task.detail.TaskDetailForOwnerActivity;
import com.android.ddat.task.edit.dialog.OrderTypeChooseDialogFragment;
import com.android.ddat.task.edit.dialog.TimeRangeChooseDialogFragment;
import com.android.ddat.task.mine.MineEnrollInfoFragment;
import com.android.ddat.task.mine.MinePublishInfoFragment;
import com.android.ddat.task.partner.PartnerDeviceListActivity;
import com.android.ddat.task.partner.detail.RentOrderDetailItemViewBinder;
import com.android.ddat.task.partner.during.DeviceDuringStatisticActivity;
import com.android.ddat.task.partner.input.DeviceInputActivity;
import com.android.ddat.task.partner.list.RentOrderEntityViewBinder;
import com.android.ddat.task.partner.refund.RefundHistoryDialogFragment;
import com.android.ddat.task.partner.rent.PartnerRentQrCodeActivity;
import com.android.ddat.task.widget.CustomAddressPickerView;
import com.android.ddat.ui.emptyview.EmptyView;
import com.android.ddat.ui.likeview.LikeImageView;
import com.android.ddat.ui.settingline.SettingLineView;
import com.android.ddat.widght.InputWithErrorView;
import com.tornerex.brileren.ui.device.auth.DeviceAuthEntityViewBinder;
import com.tornerex.brileren.ui.device.auth.DeviceAuthListActivity;
import com.tornerex.brileren.ui.founds.ad.AdWebViewActivity;
import com.tornerex.brileren.ui.founds.carlife.circle.join.CarCircleJoinApplyActivity;
import com.tornerex.brileren.ui.founds.carlife.circle.join.CarCircleJoinApplyFragment;

public final class SocialViewClickDispatcher implements View.OnClickListener {
    /**
     * Selects the handler: values 0 to 28 each have their own case, and any other value goes to
     * the default branch.
     */
    public final int action;
    /**
     * Typed as Object so that one class can serve unrelated owners; its real type is only checked
     * by the cast inside onClick, when a click arrives.
     */
    public final Object target;

    /**
     * Takes the target first and the code second; both are stored as final, so a listener's route
     * never changes after construction.
     */
    public SocialViewClickDispatcher(Object target, int i) {
        this.action = i;
        this.target = target;
    }

    @Override 
    public final void onClick(View v) {
        int i = this.action;
        Object target = this.target;
        // A mismatched pair fails here with a ClassCastException at click time. For example, code
        // 2 with a DeviceInputActivity target fails because case 2 casts to MedalDetailActivity. A
        // null target passes every cast and is handed to the handler as null.
        switch (i) {
            case 0:
                VerifyStationActivity.onConfirmClick((VerifyStationActivity) target, v);
                return;
            case 1:
                MonthChooseDialogFragment.onConfirmClick((MonthChooseDialogFragment) target, v);
                return;
            case 2:
                MedalDetailActivity.onActionClick((MedalDetailActivity) target, v);
                return;
            case 3:
                MedalCategoryViewBinder.ViewHolder.onToggleExpendClick((MedalCategoryViewBinder.ViewHolder) target, v);
                return;
            case 4:
                UserMedalDetailResponseViewBinder.ViewHolder.onShowOrHideClick((UserMedalDetailResponseViewBinder.ViewHolder) target, v);
                return;
            case 5:
                TaskCompleteDialogFragment.onCloseClick((TaskCompleteDialogFragment) target, v);
                return;
            case 6:
                TaskIncomeDialogFragment.onCloseClicked((TaskIncomeDialogFragment) target, v);
                return;
            case 7:
                // This cast is to a listener interface, not a concrete class, so any object
                // implementing TaskCenterTitleViewBinder.ITaskCenterTitleClickListener is accepted
                // here.
                TaskCenterTitleViewBinder.ViewHolder.onTitleClick((TaskCenterTitleViewBinder.ITaskCenterTitleClickListener) target, v);
                return;
            case 8:
                TaskDetailForOwnerActivity.openTaskOrderList((TaskDetailForOwnerActivity) target, v);
                return;
            case 9:
                OrderTypeChooseDialogFragment.onConfirmClick((OrderTypeChooseDialogFragment) target, v);
                return;
            case 10:
                TimeRangeChooseDialogFragment.onConfirmClicked((TimeRangeChooseDialogFragment) target, v);
                return;
            case 11:
                MineEnrollInfoFragment.onButtonClick((MineEnrollInfoFragment) target, v);
                return;
            case 12:
                MinePublishInfoFragment.onEmptyButtonClick((MinePublishInfoFragment) target, v);
                return;
            case 13:
                PartnerDeviceListActivity.onScanClick((PartnerDeviceListActivity) target, v);
                return;
            case 14:
                RentOrderDetailItemViewBinder.ViewHolder.onItemClicked((RentOrderDetailItemViewBinder.ViewHolder) target, v);
                return;
            case 15:
                DeviceDuringStatisticActivity.onRulesClicked((DeviceDuringStatisticActivity) target, v);
                return;
            case 16:
                DeviceInputActivity.onSubmitClick((DeviceInputActivity) target, v);
                return;
            case 17:
                RentOrderEntityViewBinder.ViewHolder.payOrderOnClick((RentOrderEntityViewBinder.ViewHolder) target, v);
                return;
            case 18:
                RefundHistoryDialogFragment.onCloseClick((RefundHistoryDialogFragment) target, v);
                return;
            case 19:
                PartnerRentQrCodeActivity.onBackClick((PartnerRentQrCodeActivity) target, v);
                return;
            case 20:
                CustomAddressPickerView.onConfirmClick((CustomAddressPickerView) target, v);
                return;
            case 21:
                EmptyView.onNetworkClick((EmptyView) target, v);
                return;
            case 22:
                LikeImageView.onClickLike((LikeImageView) target, v);
                return;
            case 23:
                // Like case 7, this casts to an interface, so any implementor of
                // SettingLineView.IOnSettingClickListener can be the target.
                SettingLineView.onSettingLineClick((SettingLineView.IOnSettingClickListener) target, v);
                return;
            case 24:
                InputWithErrorView.clearOnClick((InputWithErrorView) target, v);
                return;
            case 25:
                // The target only needs to implement
                // DeviceAuthEntityViewBinder.IOnDeviceAuthListener, not be the view holder itself.
                DeviceAuthEntityViewBinder.ViewHolder.onUseDuringClick((DeviceAuthEntityViewBinder.IOnDeviceAuthListener) target, v);
                return;
            case 26:
                DeviceAuthListActivity.onRefreshClick((DeviceAuthListActivity) target, v);
                return;
            case 27:
                AdWebViewActivity.onBackClick((AdWebViewActivity) target, v);
                return;
            case 28:
                CarCircleJoinApplyActivity.onBackClick((CarCircleJoinApplyActivity) target, v);
                return;
            // Code 29 and any unlisted value, such as -1 or 40, reach this branch, so an
            // out-of-range code still casts the target to CarCircleJoinApplyFragment.
            default:
                CarCircleJoinApplyFragment.onEmptyViewReload((CarCircleJoinApplyFragment) target, v);
                return;
        }
    }
}
