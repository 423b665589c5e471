/*
 * One listener type for click handlers that take only the view and need no owner instance: an int
 * code picks which static method receives the click. Nothing is captured but the code, so
 * instances differ only by action.
 */
package com.android.ddat.activity.calendar;

import android.view.View;

import com.android.ddat.activity.clubdetail.ClubDetailActivity;
import com.android.ddat.activity.homepage.ActivityCommunityFragment;
import com.android.ddat.rank.SocialRankActivity;
import com.android.ddat.social.invite.InviteUserDialogFragment;
import com.android.ddat.task.center.adapter.UserIncomeResponseViewBinder;
import com.tornerex.brileren.ui.device.list.DeviceListActivity;
import com.tornerex.brileren.ui.founds.carlife.circle.join.CarCircleJoinApplyActivity;
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailActivity;
import com.tornerex.brileren.ui.founds.founds.aitu.AiTuFoundsFragment;
import com.tornerex.brileren.ui.founds.founds.socail.FoundsFragment;
import com.tornerex.brileren.ui.founds.scrawl.detail.TemplateScrawlDialogFragment;
import com.tornerex.brileren.ui.founds.scrawl.others.OtherPersonalPageActivity;
import com.tornerex.brileren.ui.graffiti.graffiti.GraffitiFragment;

// Shared click listener for static handlers; action selects the handler.
public final class CalendarMenuClickListener implements View.OnClickListener {
    /**
     * The only state the listener holds; because no target is kept, every handler reached from
     * here must be static.
     */
    public final int action;

    public CalendarMenuClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 1 go to CalendarActivity, codes 2 to 17 go to handlers on other screens,
        // dialogs and a view binder, and codes 18 onward go to GraffitiFragment.
        switch (this.action) {
            case 0:
                CalendarActivity.onBlankClick(view);
                return;
            case 1:
                CalendarActivity.onBlankTouch(view);
                return;
            case 2:
                ClubDetailActivity.onEmptyViewClick(view);
                return;
            case 3:
                ActivityCommunityFragment.onNoOpClick(view);
                return;
            case 4:
                SocialRankActivity.onNoOpClickA(view);
                return;
            case 5:
                SocialRankActivity.onNoOpClickB(view);
                return;
            case 6:
                InviteUserDialogFragment.noopClick1(view);
                return;
            case 7:
                InviteUserDialogFragment.noopClick2(view);
                return;
            case 8:
                // Cases 8 and 9 reach static methods on the ViewHolder nested inside
                // UserIncomeResponseViewBinder, not on the binder itself.
                UserIncomeResponseViewBinder.ViewHolder.onPublishAdTaskClick(view);
                return;
            case 9:
                UserIncomeResponseViewBinder.ViewHolder.onEnrollAdTaskClick(view);
                return;
            case 10:
                DeviceListActivity.onEmptyClickIgnored(view);
                return;
            case 11:
                CarCircleJoinApplyActivity.onApplyAllClick(view);
                return;
            case 12:
                DynamicDetailActivity.onEmptyAreaClick(view);
                return;
            case 13:
                // Cases 13 and 14 both target AiTuFoundsFragment but call different methods:
                // swallowTap and swallowClick.
                AiTuFoundsFragment.swallowTap(view);
                return;
            case 14:
                AiTuFoundsFragment.swallowClick(view);
                return;
            case 15:
                FoundsFragment.onEmptyClick(view);
                return;
            case 16:
                TemplateScrawlDialogFragment.onPlaceholderClick(view);
                return;
            case 17:
                OtherPersonalPageActivity.onEmptyClick(view);
                return;
            case 18:
                // Cases 18 through 28 all call GraffitiFragment.consumeClick, so giving one of
                // them a different handler means changing only that case, while the rest and the
                // default keep the shared call.
                GraffitiFragment.consumeClick(view);
                return;
            case 19:
                GraffitiFragment.consumeClick(view);
                return;
            case 20:
                GraffitiFragment.consumeClick(view);
                return;
            case 21:
                GraffitiFragment.consumeClick(view);
                return;
            case 22:
                GraffitiFragment.consumeClick(view);
                return;
            case 23:
                GraffitiFragment.consumeClick(view);
                return;
            case 24:
                GraffitiFragment.consumeClick(view);
                return;
            case 25:
                GraffitiFragment.consumeClick(view);
                return;
            case 26:
                GraffitiFragment.consumeClick(view);
                return;
            case 27:
                GraffitiFragment.consumeClick(view);
                return;
            case 28:
                GraffitiFragment.consumeClick(view);
                return;
            // Any value above 28 or below 0 ends here, so an out-of-range action still reaches
            // GraffitiFragment.consumeClick instead of being ignored.
            default:
                GraffitiFragment.consumeClick(view);
                return;
        }
    }
}
