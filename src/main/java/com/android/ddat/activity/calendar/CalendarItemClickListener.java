/*
 * Serves as one click listener for many list rows across the calendar screen and several chat,
 * contact and team views. Each instance captures a target object, the row's item, its position and
 * an action code. onClick casts the target and the item to the types that action expects, then
 * hands them, along with the position and the clicked view, to a static method on the target's
 * class. The fields are final, so a row's listener keeps the item and position it was built with.
 */
package com.android.ddat.activity.calendar;

import android.view.View;
import android.widget.TextView;

import com.netease.yunxin.kit.chatkit.model.UserInfoWithTeam;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.FunReaderViewHolder;
import com.netease.yunxin.kit.chatkit.ui.fun.viewholder.FunSearchMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.model.ChatReadUserBean;
import com.netease.yunxin.kit.chatkit.ui.model.ChatSearchBean;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.ReadUserViewHolder;
import com.netease.yunxin.kit.chatkit.ui.normal.viewholder.SearchMessageViewHolder;
import com.netease.yunxin.kit.chatkit.ui.view.input.ActionsPanelAdapter;
import com.netease.yunxin.kit.chatkit.ui.view.input.InputActionAdapter;
import com.netease.yunxin.kit.common.ui.action.ActionItem;
import com.netease.yunxin.kit.common.ui.activities.adapter.CommonMoreAdapter;
import com.netease.yunxin.kit.contactkit.ui.fun.search.viewholder.FunSearchFriendViewHolder;
import com.netease.yunxin.kit.contactkit.ui.fun.search.viewholder.FunSearchTeamViewHolder;
import com.netease.yunxin.kit.contactkit.ui.fun.view.viewholder.FunContactViewHolder;
import com.netease.yunxin.kit.contactkit.ui.fun.view.viewholder.FunEntranceViewHolder;
import com.netease.yunxin.kit.contactkit.ui.model.BaseContactBean;
import com.netease.yunxin.kit.contactkit.ui.model.SearchFriendBean;
import com.netease.yunxin.kit.contactkit.ui.model.SearchTeamBean;
import com.netease.yunxin.kit.contactkit.ui.normal.search.viewholder.FriendViewHolder;
import com.netease.yunxin.kit.contactkit.ui.normal.search.viewholder.TeamViewHolder;
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.ContactViewHolder;
import com.netease.yunxin.kit.contactkit.ui.normal.view.viewholder.EntranceViewHolder;
import com.netease.yunxin.kit.teamkit.ui.fun.adapter.FunTeamMemberListAdapter;
import com.netease.yunxin.kit.teamkit.ui.normal.adapter.TeamMemberListAdapter;

// Shared click listener: action selects which owner's handler receives the item and its position.
public final class CalendarItemClickListener implements View.OnClickListener {
    /**
     * Selects the branch and also fixes the runtime types that target and item must have, since
     * each case casts them.
     */
    public final int action;
    /**
     * Held as Object so one class can serve owners of unrelated types; the matching case casts it
     * back to its own class.
     */
    public final Object target;
    /**
     * The row's data: every case except 7 casts it to a concrete type, while case 7 passes it on
     * as Object.
     */
    public final Object item;
    public final int position;

    /**
     * The parameters come in a different order from the fields (target, position, action, item),
     * so callers must pass the position second and the action third.
     */
    public CalendarItemClickListener(Object target, int position, int action, Object item) {
        this.action = action;
        this.target = target;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // If the action and the target's type don't match, the cast throws ClassCastException when
        // the view is clicked, not when the listener is built. For example, action 3 with a
        // FunReaderViewHolder target fails at the ReadUserViewHolder cast.
        switch (this.action) {
            case 0:
                // Only case 0 belongs to CalendarActivity, and its item is cast to TextView.
                CalendarActivity.onDayClick((CalendarActivity) this.target, (TextView) this.item, this.position, view);
                return;
            case 1:
                FunReaderViewHolder.a((FunReaderViewHolder) this.target, (ChatReadUserBean) this.item, this.position, view);
                return;
            case 2:
                FunSearchMessageViewHolder.a((FunSearchMessageViewHolder) this.target, (ChatSearchBean) this.item, this.position, view);
                return;
            case 3:
                ReadUserViewHolder.a((ReadUserViewHolder) this.target, (ChatReadUserBean) this.item, this.position, view);
                return;
            case 4:
                SearchMessageViewHolder.a((SearchMessageViewHolder) this.target, (ChatSearchBean) this.item, this.position, view);
                return;
            case 5:
                ActionsPanelAdapter.a((ActionsPanelAdapter) this.target, (ActionItem) this.item, this.position, view);
                return;
            case 6:
                InputActionAdapter.a((InputActionAdapter) this.target, (ActionItem) this.item, this.position, view);
                return;
            case 7:
                // The target here is cast to the CommonMoreAdapter.ItemClickListener interface
                // rather than to an adapter class, so any implementation of that interface may be
                // passed.
                CommonMoreAdapter.a((CommonMoreAdapter.ItemClickListener) this.target, this.item, this.position, view);
                return;
            case 8:
                FunSearchFriendViewHolder.a((FunSearchFriendViewHolder) this.target, (SearchFriendBean) this.item, this.position, view);
                return;
            case 9:
                FunSearchTeamViewHolder.a((FunSearchTeamViewHolder) this.target, (SearchTeamBean) this.item, this.position, view);
                return;
            case 10:
                FunContactViewHolder.a((FunContactViewHolder) this.target, (BaseContactBean) this.item, this.position, view);
                return;
            case 11:
                FunEntranceViewHolder.a((FunEntranceViewHolder) this.target, (BaseContactBean) this.item, this.position, view);
                return;
            case 12:
                FriendViewHolder.a((FriendViewHolder) this.target, (SearchFriendBean) this.item, this.position, view);
                return;
            case 13:
                TeamViewHolder.a((TeamViewHolder) this.target, (SearchTeamBean) this.item, this.position, view);
                return;
            case 14:
                // ContactViewHolder is reached through its static method b, not a as in the
                // neighbouring holder cases.
                ContactViewHolder.b((ContactViewHolder) this.target, (BaseContactBean) this.item, this.position, view);
                return;
            case 15:
                EntranceViewHolder.a((EntranceViewHolder) this.target, (BaseContactBean) this.item, this.position, view);
                return;
            case 16:
                // Both team member list cases take UserInfoWithTeam items; case 16 calls d on
                // FunTeamMemberListAdapter.
                FunTeamMemberListAdapter.d((FunTeamMemberListAdapter) this.target, (UserInfoWithTeam) this.item, this.position, view);
                return;
            default:
                // Action 17 and any unknown code end here, so an unknown code has its target cast
                // to TeamMemberListAdapter.
                TeamMemberListAdapter.e((TeamMemberListAdapter) this.target, (UserInfoWithTeam) this.item, this.position, view);
                return;
        }
    }
}
