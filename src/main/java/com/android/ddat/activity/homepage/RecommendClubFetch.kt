/*
 * Asks the repository for recommended clubs in the city held by the ICityCacheManager service that
 * DRouter finds.
 */
package com.android.ddat.activity.homepage

import com.android.ddat.activity.request.RecommendListRequest
import com.android.ddat.activityexport.ICityCacheManager
import com.didi.drouter.api.DRouter

internal suspend fun CommunityViewModel.fetchRecommendClubs() =
    (DRouter.build(ICityCacheManager::class.java).getService() as ICityCacheManager).let { manager ->
        mRepo.getRecommendClubList(
            RecommendListRequest(
                manager.cityCode,
                manager.cityName,
                1,
                3,
            ),
        )
    }
