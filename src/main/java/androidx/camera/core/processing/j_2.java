/*
 * Packs three captured objects into one object that can act as a surface transformation listener,
 * a transform function, two forward callbacks, a dialog action listener or a permission callback.
 * Each interface method dispatches on the kind in its own switch, so a kind value has meaning only
 * relative to the method that will be invoked. For example, kind 0 reaches a device upgrade retry
 * from onClick but a location permission handler from onGranted.
 */
package androidx.camera.core.processing;

import android.content.Context;

import tornerex.brileren.data.bean.database.DeviceEntity;

import androidx.camera.core.SurfaceOutput;
import androidx.camera.core.SurfaceRequest;
import androidx.fragment.app.FragmentActivity;

import com.android.ddat.device.DeviceCommandProxy;
import com.android.ddat.device.export.entity.DeviceUpgradeEntity;
import com.android.ddat.map.NaviInfoManager;
import com.tornerex.brileren.ui.device.ProxyDevicePageManager;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;
import com.netease.nimlib.abtest.a.c;
import com.netease.nimlib.p.f_2;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.yunxin.kit.chatkit.ui.fun.FunChatMessageForwardConfirmDialog;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatPinActivity;
import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatFragment;
import com.netease.yunxin.kit.chatkit.ui.normal.ChatMessageForwardConfirmDialog;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatPinActivity;
import com.netease.yunxin.kit.chatkit.ui.normal.page.fragment.NormalChatFragment;

import app.device2.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public final class j_2 implements SurfaceRequest.TransformationInfoListener, f_2.a_2, FunChatMessageForwardConfirmDialog.ForwardCallback, ChatMessageForwardConfirmDialog.ForwardCallback, HisignDialogAction.ActionListener, PermissionCallback {
    public final int a;
    public final Object b;
    public final Object c_3;
    public final Object d;

    /**
     * The first, second and third arguments go to b, c_3 and d. Their expected types depend on
     * both the kind and which interface method is later called.
     */
    public j_2(Object first, Object second, int kind, Object third) {
        this.a = kind;
        this.b = first;
        this.c_3 = second;
        this.d = third;
    }

    @Override
    public void onClick(HisignDialog hisignDialog, int which) {
        // Only kind 0 is matched here. Every other kind reaches the audio permission request,
        // which reads b as the Context and c_3 as the page manager.
        switch (this.a) {
            case 0:
                DeviceCommandProxy.retryUpgradeFromDialog((DeviceCommandProxy) this.b, (String) this.c_3, (DeviceUpgradeEntity) this.d, hisignDialog, which);
                return;
            default:
                ProxyDevicePageManager.requestAudioPermission((Context) this.b, (ProxyDevicePageManager) this.c_3, (DeviceEntity) this.d, hisignDialog, which);
                return;
        }
    }

    @Override
    public void onForward(String str) {
        // Kinds 3 to 5 are matched. Any other kind goes to NormalChatFragment.q, with the
        // forwarded text passed last.
        switch (this.a) {
            case 3:
                FunChatPinActivity.m((FunChatPinActivity) this.b, (ArrayList) this.c_3, (SessionTypeEnum) this.d, str);
                return;
            case 4:
                FunChatFragment.q((FunChatFragment) this.b, (ArrayList) this.c_3, (SessionTypeEnum) this.d, str);
                return;
            case 5:
                ChatPinActivity.m((ChatPinActivity) this.b, (ArrayList) this.c_3, (SessionTypeEnum) this.d, str);
                return;
            default:
                NormalChatFragment.q((NormalChatFragment) this.b, (ArrayList) this.c_3, (SessionTypeEnum) this.d, str);
                return;
        }
    }

    @Override
    public void onGranted(List list, boolean allGranted) {
        // The default branch reads b as the page manager and c_3 as the Context, which is the
        // reverse of the onClick default. An instance built for one of these two methods would
        // therefore fail a cast if used for the other.
        switch (this.a) {
            case 0:
                NaviInfoManager.handleLocationPermissionResult((Function0) this.b, (NaviInfoManager) this.c_3, (FragmentActivity) this.d, list, allGranted);
                return;
            default:
                ProxyDevicePageManager.onAudioPermissionResult((ProxyDevicePageManager) this.b, (Context) this.c_3, (DeviceEntity) this.d, list, allGranted);
                return;
        }
    }

    @Override
    public void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        // Ignores the kind entirely. Every instance used as a transformation listener forwards the
        // output and the two settable surfaces with each new TransformationInfo.
        SurfaceProcessorNode.b((SurfaceOutput) this.b, (SettableSurface) this.c_3, (SettableSurface) this.d, transformationInfo);
    }

    @Override
    public Object transform(Object value) {
        // Returns whatever the target routine returns for the incoming value. Only kind 1 goes to
        // the abtest routine with its three arrays; every other kind goes to the session routine
        // with two session objects and a list.
        switch (this.a) {
            case 1:
                return com.netease.nimlib.abtest.c.d((boolean[]) this.b, (long[]) this.c_3, (boolean[]) this.d, (c) value);
            default:
                return com.netease.nimlib.session.a.c.o((com.netease.nimlib.session.a.d_2) this.b, (com.netease.nimlib.session.a.d_2) this.c_3, (ArrayList) this.d, (IMMessage) value);
        }
    }
}
