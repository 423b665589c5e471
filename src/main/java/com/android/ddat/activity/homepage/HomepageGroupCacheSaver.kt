/*
 * Wraps a homepage group list in a GroupCache and serializes it to JSON. The JSON is stored under
 * the KEY_HOMEPAGE_GROUP_LIST key through DataStoreUtils.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.homepage.entity.GroupCache
import com.android.ddat.activity.response.HomepageGroupEntity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils

internal class HomepageGroupCacheSaver(
    private val entities: List<HomepageGroupEntity>?
) {
    suspend operator fun invoke() {
        // A null list is saved as an empty cache rather than skipped.
        val cache = GroupCache(entities ?: emptyList())
        val json = JsonUtils.toJson(cache)
        DataStoreUtils.saveStringData("KEY_HOMEPAGE_GROUP_LIST", json)
    }
}
