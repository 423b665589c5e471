/*
 * Gives Gson the full ListResponse<ClubEntity> type, which a plain class reference would lose.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.entity.ClubEntity
import com.tornerex.common.data.model.ListResponse
import com.google.gson.reflect.TypeToken

internal class RecommendClubListTypeToken : TypeToken<ListResponse<ClubEntity>>()
