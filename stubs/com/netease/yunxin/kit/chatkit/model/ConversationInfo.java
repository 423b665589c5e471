// Stand-in for the NetEase IM UI kit (not served): one conversation of the logged-in account with
// the contact's profile or the team, its last message and unread count.
package com.netease.yunxin.kit.chatkit.model;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment;
import com.netease.yunxin.kit.corekit.im.model.UserInfo;

public class ConversationInfo {
    private final RecentContact contact;
    private final UserInfo userInfo;
    private final Team teamInfo;

    public ConversationInfo(RecentContact contact) {
        this.contact = contact;
        boolean team = contact.getSessionType() == SessionTypeEnum.Team;
        this.userInfo = team ? null : UserInfo.of(contact.getContactId());
        this.teamInfo = team ? NIMClient.getService(TeamService.class).queryTeamBlock(contact.getContactId()) : null;
    }

    public String getContactId() {
        return contact.getContactId();
    }

    public SessionTypeEnum getSessionType() {
        return contact.getSessionType();
    }

    /** null for a team conversation. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** null for a one-to-one conversation. */
    public Team getTeamInfo() {
        return teamInfo;
    }

    public String getName() {
        if (teamInfo != null) {
            return teamInfo.getName();
        }
        return userInfo != null ? userInfo.getName() : contact.getContactId();
    }

    public String getAvatar() {
        if (teamInfo != null) {
            return teamInfo.getIcon();
        }
        return userInfo != null ? userInfo.getAvatar() : null;
    }

    public int getUnreadCount() {
        return contact.getUnreadCount();
    }

    /** The last message as text: its content, or its custom attachment's. */
    public String getContent() {
        IMMessage last = contact.getLastMessage();
        if (last == null) {
            return "";
        }
        if (last.getAttachment() instanceof CustomAttachment) {
            String content = ((CustomAttachment) last.getAttachment()).getContent();
            if (content != null) {
                return content;
            }
        }
        return last.getContent() == null ? "" : last.getContent();
    }

    @Override
    public String toString() {
        return "ConversationInfo{" + contact + "}";
    }
}
