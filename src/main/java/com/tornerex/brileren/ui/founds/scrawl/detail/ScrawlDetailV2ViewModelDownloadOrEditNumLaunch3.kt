/*
 * Calls the repository's downloadOrEditNum with the first request on the caller's dispatcher, then
 * moves to Dispatchers.Main to pass the Response and the second request to Launch4.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ScrawlDetailV2ViewModelDownloadOrEditNumLaunch3(
	baseViewModel: BaseViewModel,
	scrawlViewModel: ScrawlDetailV2ViewModel,
	downloadOrEditNumRequest: DownloadOrEditNumRequest,
	needToToast: Boolean,
	downloadOrEditNumRequest1: DownloadOrEditNumRequest
) {
	// Any exception thrown here reaches the catch in Launch2; downloadOrEditNumRequest1 is not
	// used in this call and is only passed on.
	val result = scrawlViewModel.mRepository.downloadOrEditNum(downloadOrEditNumRequest)
	withContext(Dispatchers.Main) {
		ScrawlDetailV2ViewModelDownloadOrEditNumLaunch4(
			result = result,
			baseViewModel = baseViewModel,
			scrawlViewModel = scrawlViewModel,
			needToToast = needToToast,
			downloadOrEditNumRequest1
		)
	}
}
