package com.android.ddat.activity.clubmember

import com.android.ddat.activity.response.ClubCreateUserResponse

/**
 * Returns the club creator details by delegating to getClubCreateUser with the same club id.
 */
internal suspend fun ClubMemberListViewModel.getAdminResponse(clubId: String): ClubCreateUserResponse {
    return getClubCreateUser(clubId)
}
