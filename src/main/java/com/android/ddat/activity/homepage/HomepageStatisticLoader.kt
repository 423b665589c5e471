/*
 * Fetches the club statistic for the current city from the repository and hands the raw response
 * to HomepageStatisticResponseHandler on the main dispatcher. The city code and name are read on
 * each call from the ICityCacheManager service, which is resolved through DRouter.
 */
package com.android.ddat.activity.homepage

import com.didi.drouter.api.DRouter
import com.android.ddat.activity.request.CityCodeRequest
import com.android.ddat.activityexport.ICityCacheManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomepageStatisticLoader(
    private val baseViewModel: BaseViewModel,
    private val viewModel: CommunityViewModel
) {
    suspend operator fun invoke() {
        val cacheManager = DRouter.build(ICityCacheManager::class.java).getService()
        val cityCode = cacheManager.cityCode
        val cityName = cacheManager.cityName
        val response = viewModel.mRepo.getClubStatisticInfo(CityCodeRequest(cityCode, cityName))
        // The handler writes view model values, so it runs on Main. Exceptions from the repository
        // call propagate to the caller.
        withContext(Dispatchers.Main) {
            HomepageStatisticResponseHandler(response, baseViewModel, viewModel).invoke()
        }
    }
}
