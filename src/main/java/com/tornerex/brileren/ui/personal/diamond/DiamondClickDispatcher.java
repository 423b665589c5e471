/*
 * A single click listener that serves many unrelated screens and list rows. Each instance stores
 * an owner object, an extra object and a click type. On a click, the type selects which static
 * handler to call with the owner, the extra and the clicked view. The caller must pair each type
 * with objects of the classes that case casts to, because the casts run only when the click
 * arrives. Cases 0 to 11 route to this app's own screens and view binders; the remaining cases
 * route into Snackbar and into the chat, contact and conversation UI kits.
 */
package com.tornerex.brileren.ui.personal.diamond;

import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import com.tornerex.brileren.ui.personal.gallery.OtherScrawlViewBinder;
import com.tornerex.brileren.ui.personal.likes.LikesAdapter;
import com.tornerex.brileren.ui.personal.me.MeEntranceViewBinder;
import com.tornerex.brileren.ui.personal.settings.SettingsActivity;
import com.tornerex.brileren.ui.shop.address.AddressListActivity;
import com.tornerex.brileren.ui.speech.adapter.GradientColorViewBinder;
import com.tornerex.brileren.ui.speech.adapter.HighLightColorViewBinder;
import com.tornerex.brileren.ui.speech.adapter.SingleColorViewBinder;
import com.tornerex.brileren.ui.speech.playlist.PlayListActivity;
import com.tornerex.brileren.ui.template.TemplateActivity;
import com.google.android.material.snackbar.Snackbar;
import com.netease.yunxin.kit.chatkit.model.UserInfoWithTeam;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.ChatAudioMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.view.message.viewholder.FunChatBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.model.ChatMessageBean;
import com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.NormalChatBaseMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.page.adapter.AitContactAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.message.viewholder.options.MessageStatusUIOption;
import com.netease.yunxin.kit.common.ui.action.ActionItem;
import com.netease.yunxin.kit.common.ui.dialog.BaseBottomChoiceDialog;
import com.netease.yunxin.kit.common.ui.widgets.ContentListPopView;
import com.netease.yunxin.kit.contactkit.ui.fun.search.FunSearchActivity;
import com.netease.yunxin.kit.contactkit.ui.fun.selector.FunSelectedListAdapter;
import com.netease.yunxin.kit.contactkit.ui.fun.view.viewholder.FunBlackListViewHolder;
import com.netease.yunxin.kit.contactkit.ui.fun.view.viewholder.FunContactViewHolder;
import com.netease.yunxin.kit.contactkit.ui.fun.view.viewholder.FunTeamListViewHolder;
import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean;
import com.netease.yunxin.kit.contactkit.ui.model.ContactFriendBean;
import com.netease.yunxin.kit.contactkit.ui.normal.selector.SelectedListAdapter;
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.BlackListViewHolder;
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.ContactViewHolder;
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.TeamListViewHolder;
import com.netease.yunxin.kit.conversationkit.ui.model.ConversationBean;
import com.netease.yunxin.kit.conversationkit.ui.normal.viewholder.SelectorViewHolder;

import java.util.Map;

public final class DiamondClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Selects the handler in onClick. Values 0 to 28 have their own case, and anything else,
     * negative values included, goes to the default branch.
     */
    public final int clickType;
    /**
     * The second argument of the chosen handler. Its required class depends on clickType: for
     * example, a ViewHolder for the view-binder cases, an ActivityResultLauncher for case 5, or an
     * AddressListActivity for case 6.
     */
    public final Object extra;
    /**
     * The first argument of the chosen handler. It is usually a callback interface, activity,
     * adapter or view holder, but case 6 puts an ActivityResultLauncher here and cases 3 and 4 put
     * a View.
     */
    public final Object owner;

    /**
     * Nothing is checked at construction. An owner or extra of the wrong class for the given
     * clickType only surfaces as a ClassCastException when the view is clicked.
     */
    public DiamondClickDispatcher(Object owner, Object extra, int clickType) {
        this.clickType = clickType;
        this.owner = owner;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.clickType) {
            case 0:
                // The view-binder cases pass the row's callback interface as owner and the bound
                // ViewHolder as extra, so the static handler receives both the callback and the
                // clicked holder.
                ScoreMonthViewBinder.ViewHolder.onMonthClick((ScoreMonthViewBinder.IMonthClickListener) this.owner, (ScoreMonthViewBinder.ViewHolder) this.extra, view);
                return;
            case 1:
                OtherScrawlViewBinder.ViewHolder.onScrawlClick((OtherScrawlViewBinder.IScrawlClickListener) this.owner, (OtherScrawlViewBinder.ViewHolder) this.extra, view);
                return;
            case 2:
                LikesAdapter.ViewHolder.onLikesClick((LikesAdapter.ILikesListener) this.owner, (LikesAdapter.ViewHolder) this.extra, view);
                return;
            case 3:
                // Cases 3 and 4 pass a plain View as owner instead of a callback interface.
                LikesAdapter.ViewHolder.onItemViewClick((View) this.owner, (LikesAdapter.ViewHolder) this.extra, view);
                return;
            case 4:
                MeEntranceViewBinder.ViewHolder.onEntranceClick((View) this.owner, (MeEntranceViewBinder.ViewHolder) this.extra, view);
                return;
            case 5:
                // Cases 5 and 10 give the activity as owner and its ActivityResultLauncher as
                // extra. Case 6 reverses that order, so reusing one of these call sites for
                // another requires swapping the two arguments.
                SettingsActivity.onLaunchClick((SettingsActivity) this.owner, (ActivityResultLauncher) this.extra, view);
                return;
            case 6:
                AddressListActivity.onLaunchClick((ActivityResultLauncher) this.owner, (AddressListActivity) this.extra, view);
                return;
            case 7:
                GradientColorViewBinder.ViewHolder.onGradientColorClick((GradientColorViewBinder.IGradientColorClickListener) this.owner, (GradientColorViewBinder.ViewHolder) this.extra, view);
                return;
            case 8:
                HighLightColorViewBinder.ViewHolder.onHighLightColorClick((HighLightColorViewBinder.IHighLightColorClickListener) this.owner, (HighLightColorViewBinder.ViewHolder) this.extra, view);
                return;
            case 9:
                SingleColorViewBinder.ViewHolder.onSingleColorClick((SingleColorViewBinder.ISingleColorClickListener) this.owner, (SingleColorViewBinder.ViewHolder) this.extra, view);
                return;
            case 10:
                PlayListActivity.onLaunchClick((PlayListActivity) this.owner, (ActivityResultLauncher) this.extra, view);
                return;
            case 11:
                // The Map is a raw type, so the compiler enforces no key or value types here.
                // Whatever the caller stored is handed on as is.
                TemplateActivity.onTemplateClick((TemplateActivity) this.owner, (Map) this.extra, view);
                return;
            case 12:
                // From here on, every case casts owner and extra to library classes, keeping the
                // same owner-then-extra argument order.
                Snackbar.a((Snackbar) this.owner, (View.OnClickListener) this.extra, view);
                return;
            case 13:
                ChatAudioMessageViewHolder.n((ChatAudioMessageViewHolder) this.owner, (ChatMessageBean) this.extra, view);
                return;
            case 14:
                FunChatBaseMessageViewHolder.l((FunChatBaseMessageViewHolder) this.owner, (MessageStatusUIOption) this.extra, view);
                return;
            case 15:
                // The fully qualified name is needed because the ChatAudioMessageViewHolder
                // imported for case 13 belongs to a different package. These are two distinct
                // classes with the same simple name.
                com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatAudioMessageViewHolder.o((com.netease.yunxin.kit.chatkit.ui.normal.view.message.viewholder.ChatAudioMessageViewHolder) this.owner, (ChatMessageBean) this.extra, view);
                return;
            case 16:
                NormalChatBaseMessageViewHolder.m((NormalChatBaseMessageViewHolder) this.owner, (ChatMessageBean) this.extra, view);
                return;
            case 17:
                AitContactAdapter.a((AitContactAdapter) this.owner, (UserInfoWithTeam) this.extra, view);
                return;
            case 18:
                BaseBottomChoiceDialog.a((BaseBottomChoiceDialog) this.owner, (ActionItem) this.extra, view);
                return;
            case 19:
                ContentListPopView.a((ContentListPopView) this.owner, (ContentListPopView.Item) this.extra, view);
                return;
            case 20:
                FunSearchActivity.l((FunSearchActivity) this.owner, (AlertDialog) this.extra, view);
                return;
            case 21:
                FunSelectedListAdapter.a((FunSelectedListAdapter) this.owner, (ContactFriendBean) this.extra, view);
                return;
            case 22:
                FunBlackListViewHolder.a((FunBlackListViewHolder) this.owner, (BaseContactBean) this.extra, view);
                return;
            case 23:
                FunContactViewHolder.b((FunContactViewHolder) this.owner, (BaseContactBean) this.extra, view);
                return;
            case 24:
                FunTeamListViewHolder.a((FunTeamListViewHolder) this.owner, (BaseContactBean) this.extra, view);
                return;
            case 25:
                SelectedListAdapter.a((SelectedListAdapter) this.owner, (ContactFriendBean) this.extra, view);
                return;
            case 26:
                BlackListViewHolder.a((BlackListViewHolder) this.owner, (BaseContactBean) this.extra, view);
                return;
            case 27:
                ContactViewHolder.a((ContactViewHolder) this.owner, (BaseContactBean) this.extra, view);
                return;
            case 28:
                TeamListViewHolder.a((TeamListViewHolder) this.owner, (BaseContactBean) this.extra, view);
                return;
            // Reached for clickType 29 and any value outside 0 to 28. A mistyped click type
            // therefore casts owner to SelectorViewHolder, which can throw ClassCastException.
            default:
                SelectorViewHolder.b((SelectorViewHolder) this.owner, (ConversationBean) this.extra, view);
                return;
        }
    }
}
