/*
 * Implements five unrelated callback interfaces in one class, using the constructor's id to choose
 * which static method a callback forwards to. The same number means different targets per
 * interface: 0 in transform calls IMMessageImpl.toStringSimple, while 0 in onClick calls
 * TaskQueueManager.onQueueDialogAction. An instance therefore behaves as intended only through the
 * interface its id was chosen for. onConfigureTab and onCompleted ignore the id entirely. The
 * class holds no state beyond the id, so one instance can be reused wherever the same target is
 * wanted.
 */
package com.android.ddat.task;

import android.view.ViewGroup;

import com.android.ddat.task.edit.activity.CreateTaskActivity;
import com.android.ddat.task.mine.MinePublishInfoFragment;
import com.android.ddat.task.mine.adapter.MyPublishTaskInfoViewBinder;
import com.android.ddat.task.partner.QRCodeScanActivity;
import com.android.ddat.task.partner.detail.RentOrderDetailActivity;
import com.android.ddat.task.scan.DeviceCodeScanActivity;
import com.tornerex.brileren.ui.device.ProxyDevicePageManager;
import com.tornerex.brileren.ui.device.auth.DeviceAuthEntityViewBinder;
import com.tornerex.brileren.ui.device.info.DeviceInfoActivity;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailActivity;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.DynamicLikedFragment;
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.ReleaseDynamicActivity;
import com.tornerex.brileren.ui.founds.founds.aitu.AdResponseViewBinder;
import com.tornerex.brileren.ui.founds.scrawl.complain.ComplainActivity;
import com.tornerex.brileren.ui.founds.scrawl.detail.ScrawlDetailV2Activity;
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateScrawlDialogFragment;
import com.tornerex.brileren.ui.founds.scrawl.detail.UnlockScrawlDialogFragment;
import com.tornerex.brileren.ui.founds.scrawl.others.AiTuOtherPersonalPageActivity;
import com.tornerex.brileren.ui.founds.scrawl.others.OtherPersonalMenuDialogFragment;
import com.tornerex.brileren.ui.founds.scrawl.others.OtherPersonalPageActivity;
import com.tornerex.brileren.ui.founds.topic.user.TopicUserActivity;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.netease.nimlib.p.f_2;
import com.netease.nimlib.session.IMMessageImpl;
import com.netease.nimlib.session.a.c;
import com.netease.yunxin.artemis.Artemis.YXArtemis;
import com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback;
import com.netease.yunxin.kit.chatkit.ui.fun.page.FunChatSearchActivity;
import com.netease.yunxin.kit.chatkit.ui.fun.page.fragment.FunChatReaderFragment;
import com.netease.yunxin.kit.chatkit.ui.normal.page.ChatSearchActivity;
import com.netease.yunxin.kit.chatkit.ui.normal.page.fragment.ChatReaderFragment;
import com.netease.yunxin.kit.chatkit.ui.page.ChatReaderBaseActivity;
import com.netease.yunxin.kit.common.ui.viewholder.BaseViewHolder;
import com.netease.yunxin.kit.common.ui.viewholder.IViewHolderFactory;

public final class ListenerDispatcher implements HisignDialogAction.ActionListener, f_2.a_2, YXArtemisRunTaskCallback, IViewHolderFactory, TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Selector read by transform, createViewHolder and onClick, each against its own table of
     * cases. It is set once and never changes.
     */
    public final int id;

    /**
     * The constructor only stores the id and checks nothing, so callers must pass a number taken
     * from the switch of the interface the instance will serve.
     */
    public ListenerDispatcher(int i) {
        this.id = i;
    }

    @Override
    // com.netease.nimlib.p.f_2.a_2
    public final Object transform(Object obj) {
        // Cases 0 to 5 have explicit targets. Every other id reaches the default, including 6 and
        // the view-holder ids 8 to 11.
        switch (this.id) {
            case 0:
                // The casts tie the argument type to the case: ids 0, 1, 3 and the default expect
                // an IMMessageImpl, 2 and 5 a String, and 4 a com.netease.nimlib.push.packet.b.c.
                // A non-null argument of another type throws ClassCastException.
                return IMMessageImpl.toStringSimple((IMMessageImpl) obj);
            case 1:
                return c.l((IMMessageImpl) obj);
            case 2:
                return c.c((String) obj);
            case 3:
                return c.k((IMMessageImpl) obj);
            case 4:
                return c.g((com.netease.nimlib.push.packet.b.c) obj);
            case 5:
                return c.e((String) obj);
            default:
                return c.i((IMMessageImpl) obj);
        }
    }

    @Override
    // com.netease.yunxin.kit.common.ui.viewholder.IViewHolderFactory
    public final BaseViewHolder createViewHolder(ViewGroup viewGroup, int i) {
        // Ids 8, 9 and 10 pick FunChatSearchActivity, FunChatReaderFragment and
        // ChatSearchActivity. Any other id, including 0 to 7, falls to ChatReaderFragment. Parent
        // and view type pass through unchanged, so the chosen static method alone decides which
        // holder is built.
        switch (this.id) {
            case 8:
                return FunChatSearchActivity.i(viewGroup, i);
            case 9:
                return FunChatReaderFragment.f(viewGroup, i);
            case 10:
                return ChatSearchActivity.h(viewGroup, i);
            default:
                return ChatReaderFragment.f(viewGroup, i);
        }
    }

    @Override
    // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // Ignores the id: every instance hands the tab and its position to ChatReaderBaseActivity
        // in the same way.
        ChatReaderBaseActivity.e(tab, i);
    }

    @Override // com.tornerex.library.commondialog.HisignDialogAction.ActionListener
    public final void onClick(HisignDialog hisignDialog, int i) {
        // There are thirty targets: ids 0 to 28 are listed and any other id goes to
        // TopicUserActivity. An out-of-range id therefore does not fail but runs that handler. The
        // dialog and the action index are passed through untouched.
        switch (this.id) {
            case 0:
                TaskQueueManager.onQueueDialogAction(hisignDialog, i);
                return;
            case 1:
                CreateTaskActivity.dismissDialog(hisignDialog, i);
                return;
            case 2:
                MinePublishInfoFragment.onCancelDeleteClick(hisignDialog, i);
                return;
            case 3:
                MyPublishTaskInfoViewBinder.ViewHolder.onDialogAcknowledged(hisignDialog, i);
                return;
            case 4:
                QRCodeScanActivity.onTipsDialogCancel(hisignDialog, i);
                return;
            case 5:
                RentOrderDetailActivity.onCancelRefundDismissed(hisignDialog, i);
                return;
            case 6:
                DeviceCodeScanActivity.onScanDialogAction(hisignDialog, i);
                return;
            case 7:
                ProxyDevicePageManager.onRationaleDialogIgnored(hisignDialog, i);
                return;
            case 8:
                ProxyDevicePageManager.onSettingsDialogIgnored(hisignDialog, i);
                return;
            case 9:
                DeviceAuthEntityViewBinder.ViewHolder.onDialogCancel(hisignDialog, i);
                return;
            case 10:
                DeviceInfoActivity.ignoreDialogAction(hisignDialog, i);
                return;
            case 11:
                DynamicDetailActivity.onUnfollowDialogCancel(hisignDialog, i);
                return;
            case 12:
                DynamicLikedFragment.onDialogCancelled(hisignDialog, i);
                return;
            case 13:
                ReleaseDynamicActivity.onExitCancel(hisignDialog, i);
                return;
            case 14:
                AdResponseViewBinder.ViewHolder.dismissDialog(hisignDialog, i);
                return;
            case 15:
                ComplainActivity.ignoreDialogAction(hisignDialog, i);
                return;
            case 16:
                // Six ids, 16 to 21, all lead to ScrawlDetailV2Activity, each to a different
                // static method. Code that builds this class with one of these numbers depends on
                // this exact order, so renumbering a case changes which handler runs.
                ScrawlDetailV2Activity.onDeviceNotConnectedIgnored(hisignDialog, i);
                return;
            case 17:
                ScrawlDetailV2Activity.onShareDialogIgnored(hisignDialog, i);
                return;
            case 18:
                ScrawlDetailV2Activity.onFollowDialogIgnored(hisignDialog, i);
                return;
            case 19:
                ScrawlDetailV2Activity.onDeleteDialogDismiss(hisignDialog, i);
                return;
            case 20:
                ScrawlDetailV2Activity.onUnlockDialogDismiss(hisignDialog, i);
                return;
            case 21:
                ScrawlDetailV2Activity.onDownloadDialogDismiss(hisignDialog, i);
                return;
            case 22:
                TemplateScrawlDialogFragment.onDeviceTipsCancel(hisignDialog, i);
                return;
            case 23:
                UnlockScrawlDialogFragment.dismissDialog(hisignDialog, i);
                return;
            case 24:
                // Ids 24 and 25 go to AiTuOtherPersonalPageActivity and 27 and 28 to
                // OtherPersonalPageActivity, with 26 between them for
                // OtherPersonalMenuDialogFragment.
                AiTuOtherPersonalPageActivity.onEmptyDialogAction(hisignDialog, i);
                return;
            case 25:
                AiTuOtherPersonalPageActivity.onBlacklistDialogIgnored(hisignDialog, i);
                return;
            case 26:
                OtherPersonalMenuDialogFragment.onDeleteDialogNoOp(hisignDialog, i);
                return;
            case 27:
                OtherPersonalPageActivity.ignoreBlacklistDialogConfirm(hisignDialog, i);
                return;
            case 28:
                OtherPersonalPageActivity.ignoreFollowDialogCancel(hisignDialog, i);
                return;
            default:
                TopicUserActivity.onCancelDialog(hisignDialog, i);
                return;
        }
    }

    @Override // com.netease.yunxin.artemis.Artemis.YXArtemisRunTaskCallback
    public final void onCompleted(String str) {
        // Ignores the id: every completed run passes its string straight to the static
        // YXArtemis.a.
        YXArtemis.a(str);
    }
}
