/*
 * Stores a club list response as JSON under KEY_HOMEPAGE_CLUB_LIST, the key the loader reads back
 * when offline.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.homepage.entity.ClubCache
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils

internal suspend fun saveRecommendClubCache(response: ListResponse<ClubEntity>?) {
    DataStoreUtils.saveStringData(
        "KEY_HOMEPAGE_CLUB_LIST",
        JsonUtils.toJson(
            ClubCache(
                clubList = response?.records ?: emptyList(),
            ),
        ),
    )
}
