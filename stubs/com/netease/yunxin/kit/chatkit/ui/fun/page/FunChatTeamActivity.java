// Stand-in for the NetEase IM UI kit (not served): the page of a team chat
// (imkit://chat/teamChat.fun.page).
package com.netease.yunxin.kit.chatkit.ui.fun.page;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class FunChatTeamActivity extends FunChatP2PActivity {
    @Override
    protected SessionTypeEnum sessionType() {
        return SessionTypeEnum.Team;
    }
}
