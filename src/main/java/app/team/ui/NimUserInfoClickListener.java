/*
 * Routes a click on a member entry to a static method of either the fun or the normal team-setting
 * member adapter, passing the clicked view and the user.
 */
package app.team.ui;

import android.view.View;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;
import com.netease.yunxin.kit.teamkit.ui.fun.adapter.FunTeamSettingMemberAdapter;
import com.netease.yunxin.kit.teamkit.ui.normal.adapter.TeamSettingMemberAdapter;

/**Forwards a user click to the fun or normal team setting member adapter, chosen by viewType.**/
public final class NimUserInfoClickListener implements View.OnClickListener {
    public final int viewType;
    public final NimUserInfo userInfo;

    public NimUserInfoClickListener(UserInfo info, int type) {
        this.viewType = type;
        // The cast happens at construction, so info must be a NimUserInfo or null, or construction
        // fails with a ClassCastException.
        this.userInfo = (NimUserInfo) info;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 selects the fun adapter; 1 and any other value fall through to the normal one.
        switch (viewType) {
            case 0:
                FunTeamSettingMemberAdapter.b(userInfo, v);
                break;
            case 1:
            default:
                TeamSettingMemberAdapter.b(userInfo, v);
        }
    }
}
