/*
 * Delivers changed values from one Observer implementation to handlers on many screens:
 * activities, fragments, a custom view and a view binder. The constructor stores an untyped target
 * together with a case number. onChanged casts both the target and the value to the types that
 * case requires, then calls a static handler on the target's class. Depending on the case, values
 * arrive as Boolean, String, Integer or entity objects, so the target, the type and the observed
 * source must all agree or a ClassCastException is thrown. Cases 0 to 28 are matched explicitly,
 * and every other number reaches LocalPlayListActivity.
 */
package com.android.ddat.activity.homepage;

import androidx.lifecycle.Observer;

import com.android.ddat.activity.square.ClubSquareActivity;
import com.android.ddat.activity.square.ClubSquareFragment;
import com.android.ddat.activity.widght.ActivityCardView;
import com.android.ddat.activityexport.entity.ActivityStateChangeEntity;
import com.android.ddat.activityexport.entity.DynamicEntity;
import com.android.ddat.aitu.safety.AccountSafetyActivity;
import com.android.ddat.app.export.entity.CreateDynamicEvent;
import com.android.ddat.graffiti.export.entity.ScrawlResponse;
import com.android.ddat.login.login.BaseLoginActivity;
import com.android.ddat.pay.ChargeFragment;
import com.android.ddat.payexport.entity.WechatPayCallbackResult;
import com.android.ddat.social.safety.SocialAccountSafetyActivity;
import com.android.ddat.task.enroll.BaseEnrollAdTaskActivity;
import com.android.ddat.task.partner.detail.RentOrderDetailActivity;
import com.android.ddat.task.partner.list.RentOrderListActivity;
import com.android.ddat.task.rent.CreateRentOrderActivity;
import com.tornerex.brileren.ui.device.animations.AddAnimationsActivity;
import com.tornerex.brileren.ui.device.info.DeviceInfoActivity;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower.FlowerFragment;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.DynamicLikedFragment;
import com.tornerex.brileren.ui.graffiti.mine.MineBuyGraffitiFragment;
import com.tornerex.brileren.ui.message.MessageFragment;
import com.tornerex.brileren.ui.personal.account.AccountActivity;
import com.tornerex.brileren.ui.personal.account.AiTuAccountActivity;
import com.tornerex.brileren.ui.personal.account.PreviewPhotoActivity;
import com.tornerex.brileren.ui.personal.gallery.OtherScrawlViewBinder;
import com.tornerex.brileren.ui.personal.me.UserPostFragment;
import com.tornerex.brileren.ui.personal.message.MessageActivity;
import com.tornerex.brileren.ui.personal.notification.BlacklistActivity;
import com.tornerex.brileren.ui.personal.safety.verify.CancellationVerifyActivity;
import com.tornerex.brileren.ui.personal.settings.SettingsActivity;
import com.tornerex.brileren.ui.personal.task.TaskCenterActivity;
import com.tornerex.brileren.ui.shop.order.list.OrderListFragment;
import com.tornerex.brileren.ui.speech.playlist.LocalPlayListActivity;

// Shared observer; the type selects which target receives the changed value.
public final class HomepageEventObserver implements Observer {
    /**
     * Selects one of thirty branches in onChanged. Only 0 through 28 are named explicitly, and
     * every other value goes to the default.
     */
    public final int type;
    /**
     * Held as Object so that any screen can be a target. The cast in onChanged must agree with the
     * type; for example, type 6 needs a ChargeFragment.
     */
    public final Object target;


    /**
     * The target comes first and the case number second, the reverse of the field order.
     */
    public HomepageEventObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                // Casting null to Boolean or any other reference type succeeds, so a null value is
                // passed to the handler unchanged in every case.
                ActivityCommunityFragment.onDynamicSwitchChanged((ActivityCommunityFragment) target, (Boolean) value);
                return;
            case 1:
                ClubSquareActivity.removeClubById((ClubSquareActivity) target, (String) value);
                return;
            case 2:
                ClubSquareFragment.removeClub((ClubSquareFragment) target, (String) value);
                return;
            case 3:
                // This is the only case whose target is a view, an ActivityCardView, and whose
                // value is an ActivityStateChangeEntity.
                ActivityCardView.onActivityStateChange((ActivityCardView) target, (ActivityStateChangeEntity) value);
                return;
            case 4:
                AccountSafetyActivity.onDeleteAccountEvent((AccountSafetyActivity) target, (String) value);
                return;
            case 5:
                BaseLoginActivity.onWeChatCodeReceived((BaseLoginActivity) target, (String) value);
                return;
            case 6:
                // Cases 6, 9, 10 and 11 all expect a WechatPayCallbackResult, and each hands it to
                // a different payment screen.
                ChargeFragment.onWechatPayResult((ChargeFragment) target, (WechatPayCallbackResult) value);
                return;
            case 7:
                SocialAccountSafetyActivity.onAccountDeleted((SocialAccountSafetyActivity) target, (String) value);
                return;
            case 8:
                BaseEnrollAdTaskActivity.dismissLoadingOnEvent((BaseEnrollAdTaskActivity) target, (String) value);
                return;
            case 9:
                RentOrderDetailActivity.onWechatPayResult((RentOrderDetailActivity) target, (WechatPayCallbackResult) value);
                return;
            case 10:
                RentOrderListActivity.handlePayCallback((RentOrderListActivity) target, (WechatPayCallbackResult) value);
                return;
            case 11:
                CreateRentOrderActivity.onWechatPayResult((CreateRentOrderActivity) target, (WechatPayCallbackResult) value);
                return;
            case 12:
                AddAnimationsActivity.onRefreshLocalEvent((AddAnimationsActivity) target, (String) value);
                return;
            case 13:
                // This is the only case whose value is cast to Integer.
                DeviceInfoActivity.onShowUpgradeDialog((DeviceInfoActivity) target, (Integer) value);
                return;
            case 14:
                FlowerFragment.onEventReceived((FlowerFragment) target, (String) value);
                return;
            case 15:
                DynamicLikedFragment.onLikeRefreshEvent((DynamicLikedFragment) target, (DynamicEntity) value);
                return;
            case 16:
                MineBuyGraffitiFragment.onUnlockSuccess((MineBuyGraffitiFragment) target, (String) value);
                return;
            case 17:
                // Cases 17, 18, 19 and 27 send the same kind of String value to onLoginOvertime
                // handlers on four different screens.
                MessageFragment.onLoginOvertime((MessageFragment) target, (String) value);
                return;
            case 18:
                AccountActivity.onLoginOvertime((AccountActivity) target, (String) value);
                return;
            case 19:
                AiTuAccountActivity.onLoginOvertime((AiTuAccountActivity) target, (String) value);
                return;
            case 20:
                PreviewPhotoActivity.onExitPreview((PreviewPhotoActivity) target, (String) value);
                return;
            case 21:
                // The value is a ScrawlResponse, and the target is a view binder rather than a
                // screen.
                OtherScrawlViewBinder.onScrawlChanged((OtherScrawlViewBinder) target, (ScrawlResponse) value);
                return;
            case 22:
                // Expects a CreateDynamicEvent as the value.
                UserPostFragment.onCreateDynamicEvent((UserPostFragment) target, (CreateDynamicEvent) value);
                return;
            case 23:
                MessageActivity.checkLoginState((MessageActivity) target, (String) value);
                return;
            case 24:
                BlacklistActivity.onBlacklistChanged((BlacklistActivity) target, (String) value);
                return;
            case 25:
                CancellationVerifyActivity.onSuccessFinish((CancellationVerifyActivity) target, (String) value);
                return;
            case 26:
                SettingsActivity.onAccountDeleted((SettingsActivity) target, (String) value);
                return;
            case 27:
                TaskCenterActivity.onLoginOvertime((TaskCenterActivity) target, (String) value);
                return;
            case 28:
                OrderListFragment.onSearchChanged((OrderListFragment) target, (String) value);
                return;
            // Handles 29 and every number outside 0 to 28, including negative ones. In each of
            // these cases the target is cast to LocalPlayListActivity.
            default:
                LocalPlayListActivity.onRefreshEvent((LocalPlayListActivity) target, (String) value);
                return;
        }
    }
}
