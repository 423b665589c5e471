// Stand-in for the NetEase IM SDK (not served): the teams of the logged-in account.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public interface TeamService {
    InvocationFuture<List<Team>> queryTeamList();

    /** null for an unknown team. */
    Team queryTeamBlock(String teamId);
}
