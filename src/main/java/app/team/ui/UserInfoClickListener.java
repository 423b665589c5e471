/*
 * Routes a click to a static method of either the fun or the normal team member list adapter,
 * passing the stored user and the clicked view.
 */
package app.team.ui;

import android.view.View;

import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.teamkit.ui.fun.adapter.FunTeamMemberListAdapter;
import com.netease.yunxin.kit.teamkit.ui.normal.adapter.TeamMemberListAdapter;

/**Forwards a user click to the fun or normal member list adapter, chosen by viewType.**/
public final class UserInfoClickListener implements View.OnClickListener {
    public final UserInfo userInfo;
    public final int viewType;

    public UserInfoClickListener(UserInfo info, int type) {
        this.userInfo = info;
        this.viewType = type;
    }
    @Override
    public final void onClick(View v) {
        // viewType 0 picks the fun adapter; 1 and every other value use the normal adapter.
        switch (viewType) {
            case 0:
                FunTeamMemberListAdapter.f(userInfo, v);
                break;
            case 1:
            default:
                TeamMemberListAdapter.f(userInfo, v);
        }
    }
}
