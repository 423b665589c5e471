/*
 * Routes callbacks from many listener interfaces to static handlers on the screens and components
 * they belong to, so one small class can stand in for many listeners. The constructor stores a
 * target object and a route id. Each interface method casts the target to the type it expects and
 * forwards the event arguments to a static method on that type. Methods shared by several screens
 * switch on the route id, and their default branch catches every id not listed. Callers must pair
 * each id with a target of the matching type and register the instance only as the interface meant
 * for that id.
 */
package app.media;

import android.graphics.Canvas;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornerex.brileren.ui.imagepicker.activity.PBaseLoaderFragment;
import com.tornerex.brileren.ui.message.MessageFragment;
import com.tornerex.brileren.ui.personal.diamond.DiamondMonthChooseDialogFragment;
import com.tornerex.brileren.ui.personal.follow.FollowFragment;
import com.tornerex.brileren.ui.personal.gallery.GalleryFragment;
import com.tornerex.brileren.ui.personal.gallery.LocalGraffitiFragment;
import com.tornerex.brileren.ui.personal.me.AiTuMineFragment;
import com.tornerex.brileren.ui.personal.me.MineFragment;
import com.tornerex.brileren.ui.personal.message.MessageActivity;
import com.tornerex.brileren.ui.personal.settings.SettingsActivity;
import com.tornerex.brileren.ui.personal.wxbind.email.WxBindEmailActivity;
import com.tornerex.brileren.ui.personal.wxbind.phone.WxBindPhoneActivity;
import com.tornerex.brileren.ui.shop.address.AddressListActivity;
import com.tornerex.brileren.ui.shop.goods.ShopFragment;
import com.tornerex.brileren.ui.shop.order.list.OrderListFragment;
import com.tornerex.brileren.ui.speech.dialog.FrameBoardChooseDialogFragment;
import com.tornerex.brileren.ui.speech.playlist.PlayListActivity;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.netease.nimlib.m.j_2;
import com.netease.nimlib.network.NetworkBroadcastReceiver;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MsgDeleteSelfOption;
import com.netease.nimlib.sdk.msg.model.SessionAckInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import picker.OptionSelectListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

// Shared callback: routeId selects which target type and handler a call is forwarded to.
public final class ActivityCallbackRouter implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener, OptionSelectListener, OnLoadMoreListener, AccessibilityViewCommand, CanvasCompat.CanvasOperation, com.netease.nimlib.p.f_2.a_2, com.netease.nimlib.net.a.d.b_2.a_2, com.netease.nimlib.push.b.a_2.a_3, NetworkBroadcastReceiver.a_2, com.netease.nimlib.network.b_2 {
    /**
     * Selects the branch in methods that switch on it; methods with a single destination ignore
     * it. The value must match the target's type for the interface the instance is registered as,
     * or the cast in that method throws ClassCastException.
     */
    public final int routeId;
    /**
     * Receives every forwarded call, and each method casts it to the type its route expects. In
     * transform's default route it is a List rather than a screen or component.
     */
    public final Object target;

    public ActivityCallbackRouter(Object obj, int i) {
        this.routeId = i;
        this.target = obj;
    }

    /**
     * Ignores routeId. The target is always treated as a DiamondMonthChooseDialogFragment, and the
     * selected index and value are passed through unchanged.
     */
    @Override
    public final void onOptionSelected(int i, Object obj) {
        DiamondMonthChooseDialogFragment.onYearSelected((DiamondMonthChooseDialogFragment) this.target, i, obj);
    }

    /**
     * Only id 4 reaches GalleryFragment. For example, new ActivityCallbackRouter(gallery, 4) calls
     * GalleryFragment.onRefreshRequested, while any other id casts the target to
     * LocalGraffitiFragment.
     */
    @Override
    public final void onLoadMore(SmartRefreshLayout smartRefreshLayout) {
        if (this.routeId != 4) {
            LocalGraffitiFragment.onRefreshLayout((LocalGraffitiFragment) this.target, smartRefreshLayout);
        } else {
            GalleryFragment.onRefreshRequested((GalleryFragment) this.target, smartRefreshLayout);
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The type of the result object depends on the route: case 0 expects a Boolean and every
        // other case an ActivityResult. Ids not listed here fall through to PlayListActivity.
        switch (this.routeId) {
            case 0:
                PBaseLoaderFragment pBaseLoaderFragment = (PBaseLoaderFragment) this.target;
                Boolean bool = (Boolean) obj;
                int i = PBaseLoaderFragment.REQUEST_CODE;
                pBaseLoaderFragment.getClass();
                // Only a true result calls onPermissionGranted and false is ignored. A null result
                // would fail when unboxed.
                if (bool.booleanValue()) {
                    pBaseLoaderFragment.onPermissionGranted();
                    return;
                }
                return;
            case 6:
                AiTuMineFragment.onSettingsResult((AiTuMineFragment) this.target, (ActivityResult) obj);
                return;
            case 7:
                MineFragment.onSettingsResult((MineFragment) this.target, (ActivityResult) obj);
                return;
            case 9:
                SettingsActivity.onActivityResult((SettingsActivity) this.target, (ActivityResult) obj);
                return;
            case 10:
                WxBindEmailActivity.onBindResult((WxBindEmailActivity) this.target, (ActivityResult) obj);
                return;
            case 11:
                WxBindPhoneActivity.onBindResult((WxBindPhoneActivity) this.target, (ActivityResult) obj);
                return;
            case 12:
                AddressListActivity.onAddressEditResult((AddressListActivity) this.target, (ActivityResult) obj);
                return;
            case 15:
                FrameBoardChooseDialogFragment.onPlaylistResult((FrameBoardChooseDialogFragment) this.target, (ActivityResult) obj);
                return;
            default:
                PlayListActivity.onActivityResultReceived((PlayListActivity) this.target, (ActivityResult) obj);
                return;
        }
    }

    /**
     * This callback and the two network callbacks after it ignore routeId. Each forwards its
     * arguments unchanged to a static method on the target's class.
     */
    @Override
    public final void onNetworkBroadcastCallback(boolean z, com.netease.nimlib.network.a.a_2 a_2Var) {
        com.netease.nimlib.network.e_2.b((com.netease.nimlib.network.e_2) this.target, z, a_2Var);
    }

    @Override
    public final void onNetworkCheckResult(boolean z) {
        com.netease.nimlib.network.h_2.b((com.netease.nimlib.network.h_2) this.target, z);
    }

    @Override
    public final void onNetworkEvent(com.netease.nimlib.push.b.b_2.a_2 a_2Var) {
        com.netease.nimlib.chatroom.d_2.a((com.netease.nimlib.chatroom.d_2) this.target, a_2Var);
    }

    @Override
    public final void onRefresh() {
        // Ids 1, 3, 8 and 13 pick the refresh handler of their own screen; any other id is treated
        // as an OrderListFragment.
        switch (this.routeId) {
            case 1:
                MessageFragment.onRefreshLayoutRefresh((MessageFragment) this.target);
                return;
            case 3:
                FollowFragment.onSwipeRefresh((FollowFragment) this.target);
                return;
            case 8:
                MessageActivity.triggerRefresh((MessageActivity) this.target);
                return;
            case 13:
                ShopFragment.onRefreshRequested((ShopFragment) this.target);
                return;
            default:
                OrderListFragment.onRefreshRequested((OrderListFragment) this.target);
                return;
        }
    }

    @Override
    public final void onResponse(String str, int i, Throwable th) {
        // Id 21 goes to the class in the abtest package and every other id to the one in the apm
        // package. The name, code and throwable are passed through unchanged.
        if (this.routeId != 21) {
            com.netease.nimlib.apm.b_2.a((com.netease.nimlib.apm.b_2) this.target, str, i, th);
        } else {
            com.netease.nimlib.abtest.c.e((com.netease.nimlib.abtest.c) this.target, str, i, th);
        }
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // Returns whatever the drag handle's static method returns, so the accessibility action
        // reports success or failure from there.
        return BottomSheetDragHandleView.a((BottomSheetDragHandleView) this.target, view, commandArguments);
    }

    @Override // com.google.android.material.canvas.CanvasCompat.CanvasOperation
    public final void run(Canvas canvas) {
        // Id 18 draws through MaskableFrameLayout; any other id draws through NavigationView.
        if (this.routeId != 18) {
            NavigationView.a((NavigationView) this.target, canvas);
        } else {
            MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
        }
    }

    @Override
    public final Object transform(Object obj) {
        // Returns the converted value from the selected static method. Ids 20, 23, 24 and 26 name
        // their target types, and any other id treats the target as a List and passes the incoming
        // IMMessage with it.
        switch (this.routeId) {
            case 20:
                return com.netease.nimlib.abtest.c.c((com.netease.nimlib.abtest.a.a_2) this.target, (com.netease.nimlib.abtest.a.c) obj);
            case 23:
                return com.netease.nimlib.biz.c.i.c.e((com.netease.nimlib.biz.c.i.c) this.target, (MsgDeleteSelfOption) obj);
            case 24:
                return com.netease.nimlib.biz.d.i.a_2.d((com.netease.nimlib.biz.d.i.a_2) this.target, (Pair) obj);
            case 26:
                return com.netease.nimlib.m.b_2.c((com.netease.nimlib.m.b_2) this.target, (SessionAckInfo) obj);
            default:
                return j_2.d((List) this.target, (IMMessage) obj);
        }
    }
}
