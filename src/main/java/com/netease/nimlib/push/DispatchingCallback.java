/*
 * Adapts one object to many listener interfaces at once: each instance holds a target object and
 * an integer kind, and each callback casts the target to a concrete type and forwards its
 * arguments to a static handler on that type. Callbacks with a switch use the kind to pick both
 * the target's type and the handler. Callbacks without a switch ignore the kind entirely. The
 * creator must pair each kind with a target of the matching type. A mismatch is not caught when
 * the instance is built, only when the callback fires and the cast throws ClassCastException.
 */
package com.netease.nimlib.push;

import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.netease.nimlib.network.NetworkCheckCallback;
import com.netease.nimlib.transform.Transformer.SelectionListener;
import com.netease.nimlib.push.net.lbs.LbsNetworkProbe;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.session.MessageSessionUtil;
import com.netease.nimlib.session.transform.SessionTransformer;
import com.netease.yunxin.kit.chatkit.model.UserInfoWithTeam;
import com.netease.yunxin.kit.chatkit.ui.normal.view.MessageBottomLayout;
import com.netease.yunxin.kit.chatkit.ui.page.adapter.AitContactAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitContactSelectorDialog;
import com.netease.yunxin.kit.chatkit.ui.view.ait.AitManager;
import com.netease.yunxin.kit.chatkit.ui.view.input.IPermissionRequest;
import com.netease.yunxin.kit.contactkit.ui.blacklist.BaseBlackListActivity;
import com.netease.yunxin.kit.contactkit.ui.model.ContactFriendBean;
import com.netease.yunxin.kit.contactkit.ui.selector.BaseContactSelectorActivity;
import com.netease.yunxin.kit.contactkit.ui.selector.BaseSelectedListAdapter;
import com.netease.yunxin.kit.contactkit.ui.userinfo.BaseUserInfoActivity;
import com.netease.yunxin.kit.teamkit.ui.activity.BaseTeamInfoActivity;
import com.netease.yunxin.kit.teamkit.ui.activity.BaseTeamMemberListActivity;
import com.netease.yunxin.kit.teamkit.ui.activity.BaseTeamSettingActivity;
import com.netease.yunxin.kit.teamkit.ui.adapter.BaseTeamMemberListAdapter;
import com.netease.yunxin.kit.teamkit.ui.fun.activity.FunTeamMemberSelectActivity;
import com.netease.yunxin.kit.teamkit.ui.normal.activity.TeamMemberSelectActivity;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.internal.Util;

public final class DispatchingCallback implements NetworkCheckCallback, SelectionListener, IPermissionRequest, AitContactAdapter.OnItemSelectListener, ActivityResultCallback, BaseSelectedListAdapter.ItemClickListener, BaseTeamMemberListAdapter.ItemClickListener, EventListener.Factory {
    /**
     * Chooses the handler inside the switching callbacks; the values handled are 1, 4 and 6 to 12,
     * and any other value falls to each switch's default branch.
     */
    public final int kind;
    /**
     * Passed as the first argument to the chosen handler, so its runtime type must suit every
     * callback the instance is registered for.
     */
    public final Object target;

    /**
     * The object comes first and the kind second.
     */
    public DispatchingCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // okhttp3.EventListener.Factory
    public final EventListener create(Call call) {
        // Used as an event-listener factory: the target must itself be an EventListener, and it is
        // handed with the call to Util.b.
        return Util.b((EventListener) this.target, call);
    }

    @Override // com.netease.yunxin.kit.teamkit.ui.adapter.BaseTeamMemberListAdapter.ItemClickListener
    public final void onActionClick(String str, View view, UserInfoWithTeam userInfoWithTeam, int i) {
        // Kind 10 goes to BaseTeamMemberListActivity and kind 12 to FunTeamMemberSelectActivity.
        // Kind 11 and every other value go to TeamMemberSelectActivity, so kind 4 here would cast
        // the target to TeamMemberSelectActivity.
        int i2 = this.kind;
        Object obj = this.target;
        switch (i2) {
            case 10:
                BaseTeamMemberListActivity.onItemAction((BaseTeamMemberListActivity) obj, str, view, userInfoWithTeam, i);
                return;
            case 11:
            default:
                TeamMemberSelectActivity.onItemAction((TeamMemberSelectActivity) obj, str, view, userInfoWithTeam, i);
                return;
            case 12:
                FunTeamMemberSelectActivity.onItemAction((FunTeamMemberSelectActivity) obj, str, view, userInfoWithTeam, i);
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // The incoming result is always cast to ActivityResult. Kind 7 and any unlisted kind go to
        // BaseTeamSettingActivity.
        switch (i) {
            case 6:
                BaseBlackListActivity.onActivityResult((BaseBlackListActivity) obj2, (ActivityResult) obj);
                return;
            case 7:
            default:
                BaseTeamSettingActivity.onActivityResult((BaseTeamSettingActivity) obj2, (ActivityResult) obj);
                return;
            case 8:
                BaseUserInfoActivity.onActivityResult((BaseUserInfoActivity) obj2, (ActivityResult) obj);
                return;
            case 9:
                BaseTeamInfoActivity.onActivityResult((BaseTeamInfoActivity) obj2, (ActivityResult) obj);
                return;
        }
    }

    @Override // com.netease.yunxin.kit.contactkit.ui.selector.BaseSelectedListAdapter.ItemClickListener
    public final void onItemClick(ContactFriendBean contactFriendBean) {
        // Ignores the kind; the target must be a BaseContactSelectorActivity.
        BaseContactSelectorActivity.onItemSelected((BaseContactSelectorActivity) this.target, contactFriendBean);
    }

    @Override // com.netease.nimlib.network.NetworkCheckCallback
    public final void onNetworkCheckResult(boolean z) {
        // Ignores the kind; the target must be an LbsNetworkProbe, and the boolean check result is
        // passed to the helper unchanged.
        LbsNetworkHelper.handleNetworkCheck((LbsNetworkProbe) this.target, z);
    }

    @Override // com.netease.yunxin.kit.chatkit.ui.page.adapter.AitContactAdapter.OnItemSelectListener
    public final void onSelect(UserInfoWithTeam userInfoWithTeam) {
        int i = this.kind;
        Object obj = this.target;
        // Kind 4 routes to the selector dialog; every other kind goes to AitManager.
        switch (i) {
            case 4:
                AitContactSelectorDialog.onSelect((AitContactSelectorDialog) obj, userInfoWithTeam);
                return;
            default:
                AitManager.onSelect((AitManager) obj, userInfoWithTeam);
                return;
        }
    }

    @Override // com.netease.yunxin.kit.chatkit.ui.view.input.IPermissionRequest
    public final boolean requestPermission(String str) {
        // Returns the layout's permission check result as is; the kind is not consulted.
        return MessageBottomLayout.checkPermission((MessageBottomLayout) this.target, str);
    }

    @Override // com.netease.nimlib.transform.Transformer.SelectionListener
    public final Object transform(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // The two branches swap roles. With kind 1, the target is the SessionTransformer and the
        // incoming object is a Pair. With any other kind, the target itself is a captured Pair and
        // the incoming object is the IMMessage.
        switch (i) {
            case 1:
                return SessionTransformer.transform((SessionTransformer) obj2, (Pair) obj);
            default:
                Pair pair = (Pair) obj2;
                IMMessage iMMessage = (IMMessage) obj;
                return MessageSessionUtil.transform(pair, iMMessage);
        }
    }
}
