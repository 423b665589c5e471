/*
 * Forwards callbacks from many listener interfaces to static handlers on one target object. The
 * constructor stores a selector int and the target. Some callback methods always forward to one
 * fixed handler. The others switch on the selector to pick both the handler and the type the
 * target is cast to. Selector values are read separately by each interface, so 0 means
 * WaitForRepeatingRequestStart in attachCompleter but TakePhotoForAuthActivity in onGranted, and
 * any unmatched value falls to that method's default branch.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.impl.CameraRepository;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.core.internal.YuvToJpegProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.ddat.activity.activitydetail.ActivityCommentsFragment;
import com.android.ddat.activity.choose.ActivityListFragment;
import com.android.ddat.activity.chooseclub.ChooseClubListFragment;
import com.android.ddat.activity.clubdetail.ClubDetailActivity;
import com.android.ddat.activity.clubmember.ClubMemberListActivity;
import com.android.ddat.activity.create.HistoryTemplateChooseDialogFragment;
import com.android.ddat.activity.search.SearchResultActivityListFragment;
import com.android.ddat.activity.search.SearchResultClubListFragment;
import com.android.ddat.chat.plugin.ChatMessageFilterPlugin;
import com.android.ddat.device.ui.auth.TakePhotoForAuthActivity;
import com.android.ddat.redenvelope.detail.RedEnvelopeDetailActivity;
import com.android.ddat.redenvelope.setting.RedEnvelopeSettingActivity;
import com.android.ddat.social.challenge.ChallengeActivity;
import com.android.ddat.social.challenge.MonthChooseDialogFragment;
import com.android.ddat.task.edit.dialog.AreaChooseDialogFragment;
import com.android.ddat.task.edit.dialog.OrderTypeChooseDialogFragment;
import com.android.ddat.task.edit.dialog.SingleItemChooseDialogFragment;
import com.android.ddat.task.edit.dialog.TimeRangeChooseDialogFragment;
import com.android.ddat.task.scan.DeviceCodeScanActivity;
import com.tornerex.brileren.ui.founds.FoundPageManager;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicCommentFragment;
import com.tornerex.brileren.ui.founds.carlife.dynamic.release.PreviewReleaseDynamicActivity;
import com.tornerex.brileren.ui.founds.scrawl.complain.ComplainActivity;
import com.tornerex.brileren.ui.founds.scrawl.detail.comments.ScrawlCommentsDialogFragment;
import com.tornerex.brileren.ui.founds.scrawl.group.ScrawlGroupFragment;
import com.tornerex.brileren.ui.graffiti.animation.GraffitiAnimationActivity;
import com.tornerex.brileren.ui.graffiti.animation.GraffitiImageImportDialogFragment;
import com.tornerex.brileren.ui.graffiti.color.ColorPickerActivity;
import com.tornerex.brileren.ui.graffiti.graffiti.dialog.GraffitiTextEditDialogFragment;
import com.tornerex.brileren.ui.personal.advice.AdviceActivity;
import com.tornerex.brileren.ui.personal.device.DeviceActivity;
import com.tornerex.brileren.ui.personal.message.MessageDetailActivity;
import com.tornerex.brileren.ui.personal.notification.BlacklistActivity;
import com.tornerex.brileren.ui.personal.task.TaskCenterActivity;
import com.tornerex.brileren.ui.speech.playlist.PlayListActivity;
import com.tornerex.library.commondialog.HisignDialog;
import com.tornerex.library.commondialog.HisignDialogAction;
import com.tornerex.library.commondialog.HisignDialogBuilder;
import com.tornerex.library.utils.DialogActionListener;
import app.device2.PermissionCallback;
import com.chad.library.adapter4.BaseQuickAdapter;
import com.google.common.util.concurrent.ListenableFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import kotlin.jvm.functions.Function0;

import paging.PagingLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import chooser.OnItemChooseListener;
import chooser.OnTimeRangeChooseListener;

/**
 * Every method reads only the two final fields, so an instance holds no mutable state. Whichever
 * callback fires, the stored object must have the type that the chosen branch casts it to.
 */
public final class a_2 implements CallbackToFutureAdapter.Resolver, InputConnectionCompat.OnCommitContentListener, OnRefreshListener, HisignDialogBuilder.CloseBottonListener, OnLoadMoreListener, IMMessageFilter, DialogActionListener, ActivityResultCallback, OnItemChooseListener, OnTimeRangeChooseListener, SwipeRefreshLayout.OnRefreshListener, PermissionCallback, BaseQuickAdapter.OnItemClickListener, HisignDialogAction.ActionListener {
    /**
     * Selector set once at construction. Methods with a switch use it to pick the handler, and the
     * rest ignore it.
     */
    public final int a;
    /**
     * Target handed to the chosen handler. It is stored as Object and cast inside each callback,
     * so a mismatched type throws ClassCastException when the callback fires, not at construction.
     */
    public final Object b;

    @Override
    public final void onRefresh(SmartRefreshLayout layout) {
        // Ignores the selector: always casts the target to HistoryTemplateChooseDialogFragment and
        // passes the layout along.
        HistoryTemplateChooseDialogFragment.onRefresh((HistoryTemplateChooseDialogFragment) this.b, layout);
    }

    @Override // com.netease.nimlib.sdk.team.model.IMMessageFilter
    public final boolean shouldIgnore(IMMessage iMMessage) {
        // Ignores the selector; the plugin's boolean is returned as is.
        return ChatMessageFilterPlugin.shouldIgnoreMessage((ChatMessageFilterPlugin) this.b, iMMessage);
    }

    @Override
    public final void onLoadMore(PagingLayout refreshLayout) {
        // Only 7, 8, 9, 11, 13, 14, 17 and 19 are matched. Any other value, for example 10 or 0,
        // reaches the default and casts the target to ScrawlCommentsDialogFragment.
        switch (this.a) {
            case 7:
                ActivityCommentsFragment.onLoadMore((ActivityCommentsFragment) this.b, refreshLayout);
                return;
            case 8:
                ActivityListFragment.onLoadMore((ActivityListFragment) this.b, refreshLayout);
                return;
            case 9:
                ChooseClubListFragment.onLoadMore((ChooseClubListFragment) this.b, refreshLayout);
                return;
            case 11:
                ClubMemberListActivity.onLoadMore((ClubMemberListActivity) this.b, refreshLayout);
                return;
            case 13:
                SearchResultActivityListFragment.onLoadMore((SearchResultActivityListFragment) this.b, refreshLayout);
                return;
            case 14:
                SearchResultClubListFragment.onLoadMore((SearchResultClubListFragment) this.b, refreshLayout);
                return;
            case 17:
                RedEnvelopeDetailActivity.onLoadMore((RedEnvelopeDetailActivity) this.b, refreshLayout);
                return;
            case 19:
                ChallengeActivity.onLoadMore((ChallengeActivity) this.b, refreshLayout);
                return;
            default:
                ScrawlCommentsDialogFragment.onLoadMore((ScrawlCommentsDialogFragment) this.b, refreshLayout);
                return;
        }
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // Only 18 goes to RedEnvelopeSettingActivity, and every other selector goes to
        // GraffitiTextEditDialogFragment. Both branches cast the result to ActivityResult, so this
        // callback expects a launcher whose output is an ActivityResult.
        switch (this.a) {
            case 18:
                RedEnvelopeSettingActivity.handleActivityResult((RedEnvelopeSettingActivity) this.b, (ActivityResult) obj);
                return;
            default:
                GraffitiTextEditDialogFragment.handleActivityResult((GraffitiTextEditDialogFragment) this.b, (ActivityResult) obj);
                return;
        }
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Cases 0 to 4 pick the owner whose static helper receives the completer, while 5 and
        // above, and negatives, reach YuvToJpegProcessor. Whatever the helper returns is handed
        // back to CallbackToFutureAdapter unchanged.
        switch (this.a) {
            case 0:
                return WaitForRepeatingRequestStart.b((WaitForRepeatingRequestStart) this.b, completer);
            case 1:
                return CameraRepository.b((CameraRepository) this.b, completer);
            case 2:
                return DeferrableSurface.a((DeferrableSurface) this.b, completer);
            case 3:
                return LiveDataObservable.a((LiveDataObservable) this.b, completer);
            case 4:
                // Case 4 is the only branch here whose target is a ListenableFuture rather than an
                // owner object.
                return Futures.a((ListenableFuture) this.b, completer);
            default:
                return YuvToJpegProcessor.a((YuvToJpegProcessor) this.b, completer);
        }
    }

    @Override
    public final void onTimeRangeChosen(int first, int second, int third) {
        // Ignores the selector; the three ints are forwarded in the same order.
        TimeRangeChooseDialogFragment.onTimeRangeSelected((TimeRangeChooseDialogFragment) this.b, first, second, third);
    }

    @Override
    public final void onItemChosen(int i, Object obj) {
        // Only 20, 21 and 22 are matched explicitly. Any other value, such as 23, uses
        // SingleItemChooseDialogFragment, and the position and chosen object pass through
        // untouched.
        switch (this.a) {
            case 20:
                MonthChooseDialogFragment.onYearSelected((MonthChooseDialogFragment) this.b, i, obj);
                return;
            case 21:
                AreaChooseDialogFragment.onItemChosen((AreaChooseDialogFragment) this.b, i, obj);
                return;
            case 22:
                OrderTypeChooseDialogFragment.onOrderTypeSelected((OrderTypeChooseDialogFragment) this.b, i, obj);
                return;
            default:
                SingleItemChooseDialogFragment.onItemSelected((SingleItemChooseDialogFragment) this.b, i, obj);
                return;
        }
    }

    @Override
    public final void onGranted(List list, boolean allGranted) {
        // Here 3 expects a Function0 rather than a screen object, and anything above 3, or
        // negative, reaches PreviewReleaseDynamicActivity. The granted list and the allGranted
        // flag pass straight through.
        switch (this.a) {
            case 0:
                TakePhotoForAuthActivity.onCameraPermissionResult((TakePhotoForAuthActivity) this.b, list, allGranted);
                return;
            case 1:
                AreaChooseDialogFragment.onPermissionResult((AreaChooseDialogFragment) this.b, list, allGranted);
                return;
            case 2:
                DeviceCodeScanActivity.onPermissionResult((DeviceCodeScanActivity) this.b, list, allGranted);
                return;
            case 3:
                FoundPageManager.onCameraPermissionResult((Function0) this.b, list, allGranted);
                return;
            default:
                PreviewReleaseDynamicActivity.onPermissionResult((PreviewReleaseDynamicActivity) this.b, list, allGranted);
                return;
        }
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        // The target must be a View. The flags int and the Bundle are forwarded as given, and the
        // boolean result is returned unchanged.
        return InputConnectionCompat.a((View) this.b, inputContentInfoCompat, i, bundle);
    }

    @Override
    public final void onClick() {
        // No-argument click: ignores the selector and always calls ClubDetailActivity.handleClick
        // on the target.
        ClubDetailActivity.handleClick((ClubDetailActivity) this.b);
    }

    @Override // com.chad.library.adapter4.BaseQuickAdapter.OnItemClickListener
    public final void onClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // Cases 0 to 9 are explicit, and the default takes 10 and above. Case 8 is the one branch
        // whose target is a RecyclerView rather than a screen object, so the creator must pass the
        // list view for that selector.
        switch (this.a) {
            case 0:
                DynamicCommentFragment.onItemClick((DynamicCommentFragment) this.b, baseQuickAdapter, view, i);
                return;
            case 1:
                ComplainActivity.onPhotoItemClick((ComplainActivity) this.b, baseQuickAdapter, view, i);
                return;
            case 2:
                ScrawlGroupFragment.onItemClick((ScrawlGroupFragment) this.b, baseQuickAdapter, view, i);
                return;
            case 3:
                ColorPickerActivity.onItemClick((ColorPickerActivity) this.b, baseQuickAdapter, view, i);
                return;
            case 4:
                GraffitiTextEditDialogFragment.onColorItemClick((GraffitiTextEditDialogFragment) this.b, baseQuickAdapter, view, i);
                return;
            case 5:
                AdviceActivity.onPhotoItemClick((AdviceActivity) this.b, baseQuickAdapter, view, i);
                return;
            case 6:
                DeviceActivity.onDeviceItemClick((DeviceActivity) this.b, baseQuickAdapter, view, i);
                return;
            case 7:
                MessageDetailActivity.onItemClick((MessageDetailActivity) this.b, baseQuickAdapter, view, i);
                return;
            case 8:
                BlacklistActivity.onBlacklistItemClick((RecyclerView) this.b, baseQuickAdapter, view, i);
                return;
            case 9:
                TaskCenterActivity.onNewbieItemClick((TaskCenterActivity) this.b, baseQuickAdapter, view, i);
                return;
            default:
                PlayListActivity.onPlaylistConfirmClick((PlayListActivity) this.b, baseQuickAdapter, view, i);
                return;
        }
    }

    @Override
    public final void onClick(HisignDialog hisignDialog, int i) {
        // Only 0 maps to GraffitiAnimationActivity; every other selector goes to
        // GraffitiImageImportDialogFragment, with the dialog and the action index passed on.
        switch (this.a) {
            case 0:
                GraffitiAnimationActivity.onDialogAction((GraffitiAnimationActivity) this.b, hisignDialog, i);
                return;
            default:
                GraffitiImageImportDialogFragment.onDialogAction((GraffitiImageImportDialogFragment) this.b, hisignDialog, i);
                return;
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        // Swipe refresh takes no arguments. It ignores the selector, and the target must be a
        // ScrawlGroupFragment.
        ScrawlGroupFragment.onRefresh((ScrawlGroupFragment) this.b);
    }

    /**
     * Arguments come in target-then-selector order and neither is checked here, so a wrong pairing
     * only shows up when a callback casts b.
     */
    public a_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }
}
