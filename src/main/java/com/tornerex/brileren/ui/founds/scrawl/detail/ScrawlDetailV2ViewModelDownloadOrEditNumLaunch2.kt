/*
 * Wraps the IO-side request in dialog and error handling: it raises showDialog when asked, runs
 * Launch3 on Dispatchers.IO, turns any failure into errorMessage text and lowers the dialog in
 * finally.
 */
package com.tornerex.brileren.ui.founds.scrawl.detail

import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.DownloadOrEditNumRequest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ScrawlDetailV2ViewModelDownloadOrEditNumLaunch2(
	isShowDialog: Boolean,
	baseViewModel: BaseViewModel,
	scrawlViewModel: ScrawlDetailV2ViewModel,
	downloadOrEditNumRequest: DownloadOrEditNumRequest,
	needToToast: Boolean,
	downloadOrEditNumRequest1: DownloadOrEditNumRequest
) {
	// The same flag gates raising here and lowering in finally, so a dialog is closed only by the
	// call that opened it.
	if (isShowDialog) {
		baseViewModel.showDialog.value = true
	}
	// Every Throwable from the IO call except cancellation is caught here and ends up as
	// errorMessage text.
	try {
		withContext(Dispatchers.IO) {
			ScrawlDetailV2ViewModelDownloadOrEditNumLaunch3(
				baseViewModel,
				scrawlViewModel,
				downloadOrEditNumRequest,
				needToToast,
				downloadOrEditNumRequest1
			)
		}
	} catch (e: CancellationException) {
		// Rethrown so that coroutine cancellation still propagates instead of being shown as an
		// error.
		throw e
	} catch (e: Throwable) {
		if (e.message.toString().contains("Unable to resolve host")) {
			scrawlViewModel.errorMessage.value = e.message
		} else {
			scrawlViewModel.errorMessage.value = e.message
		}
	} finally {
		if (isShowDialog) {
			baseViewModel.showDialog.value = false
		}
	}

}
