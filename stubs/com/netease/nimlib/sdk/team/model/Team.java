// Stand-in for the NetEase IM SDK (not served): a team (group chat) as the cloud keeps it.
package com.netease.nimlib.sdk.team.model;

import java.util.List;

public class Team {
    private final String id;
    private final String name;
    private final String icon;
    private final List<String> members;

    public Team(String id, String name, String icon, List<String> members) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getMembers() {
        return members;
    }
}
