package com.android.ddat.activity.clubmember

import com.android.ddat.activity.entity.User
import com.tornerex.common.data.model.ListResponse

/**
 * Returns the first page of the club's members by delegating to firstPageClubMember with the same
 * id.
 */
internal suspend fun ClubMemberListViewModel.getMemberResponse(clubId: String): ListResponse<User> {
    return firstPageClubMember(clubId)
}
