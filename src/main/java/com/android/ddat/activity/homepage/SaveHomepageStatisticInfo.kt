/*
 * Converts the statistic response, which may be null, to JSON and stores it under
 * KEY_HOMEPAGE_STATISTIC.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.response.HomepageStatisticResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.DataStoreUtils

suspend fun saveHomepageStatisticInfo(response: HomepageStatisticResponse?) {
    val homepageStatisticJson = JsonUtils.toJson(response)
    DataStoreUtils.saveStringData("KEY_HOMEPAGE_STATISTIC", homepageStatisticJson)
}
