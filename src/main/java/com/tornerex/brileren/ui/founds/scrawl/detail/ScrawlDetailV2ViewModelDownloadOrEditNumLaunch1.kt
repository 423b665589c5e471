/*
 * Switches to Dispatchers.Main and hands every argument unchanged to
 * ScrawlDetailV2ViewModelDownloadOrEditNumLaunch2, which runs the DownloadOrEditNum request chain.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ScrawlDetailV2ViewModelDownloadOrEditNumLaunch1(
	isShowDialog: Boolean,
	baseViewModel: BaseViewModel,
	scrawlViewModel: ScrawlDetailV2ViewModel,
	downloadOrEditNumRequest: DownloadOrEditNumRequest,
	needToToast: Boolean,
	downloadOrEditNumRequest1: DownloadOrEditNumRequest
) {
	// withContext suspends until Launch2 returns, so the caller resumes only after the request,
	// its result handling and the dialog reset have all finished.
	withContext(Dispatchers.Main) {
		ScrawlDetailV2ViewModelDownloadOrEditNumLaunch2(
			isShowDialog = isShowDialog,
			baseViewModel = baseViewModel,
			scrawlViewModel = scrawlViewModel,
			downloadOrEditNumRequest = downloadOrEditNumRequest,
			needToToast = needToToast,
			downloadOrEditNumRequest1 = downloadOrEditNumRequest1
		)
	}
}
