/*
 * Rank response with a top list and one user's entry, both nullable.
 */
package com.android.ddat.api.response

import com.android.ddat.rank.entity.UserRankEntity

data class SocialUserRankResponse(val topLevel: List<UserRankEntity>? = null, val userInfo: UserRankEntity? = null)
