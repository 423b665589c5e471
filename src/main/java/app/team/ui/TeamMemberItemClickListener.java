/*
 * Captures an adapter, an item binding, a member and a position when the item is bound, and on
 * click passes them with the clicked view to a static method of the fun or normal member list
 * adapter. The choice depends only on viewType.
 */
package app.team.ui;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.netease.yunxin.kit.chatkit.model.UserInfoWithTeam;
import com.netease.yunxin.kit.teamkit.ui.adapter.BaseTeamMemberListAdapter;
import com.netease.yunxin.kit.teamkit.ui.databinding.FunTeamMemberListItemBinding;
import com.netease.yunxin.kit.teamkit.ui.databinding.TeamMemberListItemBinding;
import com.netease.yunxin.kit.teamkit.ui.fun.adapter.FunTeamMemberListAdapter;
import com.netease.yunxin.kit.teamkit.ui.normal.adapter.TeamMemberListAdapter;

/**
 * Forwards a member item click to the fun or normal member list adapter, chosen by viewType.
 **/
public final class TeamMemberItemClickListener implements View.OnClickListener {
    public final ViewBinding binding;
    public final UserInfoWithTeam userInfo;
    public final int position;
    public final BaseTeamMemberListAdapter adapter;
    public final int viewType;

    public TeamMemberItemClickListener(BaseTeamMemberListAdapter teamMemberListAdapter, ViewBinding itemBinding,
            UserInfoWithTeam data, int pos, int type) {
        this.adapter = teamMemberListAdapter;
        this.binding = itemBinding;
        this.userInfo = data;
        // The position is fixed at construction, so it reflects the item's place when this
        // listener was made, not at click time.
        this.position = pos;
        this.viewType = type;
    }

    @Override
    public final void onClick(View v) {
        // The adapter and binding are cast to the class matching viewType: 0 needs the fun adapter
        // with FunTeamMemberListItemBinding, any other value needs the normal adapter with
        // TeamMemberListItemBinding. A mismatch throws ClassCastException at click time.
        switch (viewType) {
            case 0:
                FunTeamMemberListAdapter.e((FunTeamMemberListAdapter) adapter, (FunTeamMemberListItemBinding) binding,
                        userInfo, position, v);
                break;
            case 1:
            default:
                TeamMemberListAdapter.d((TeamMemberListAdapter) adapter, (TeamMemberListItemBinding) binding,
                        userInfo, position, v);
        }
    }
}
