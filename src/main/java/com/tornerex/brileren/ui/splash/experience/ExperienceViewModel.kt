/*
 * Loads paged scrawl records for ExperienceActivity. scrawlPage runs the repository request
 * through the base launcher, stores the reported total, and then posts the records to scrawlList;
 * failures are posted to errorMessage.
 */
package com.tornerex.brileren.ui.splash.experience

import androidx.lifecycle.MutableLiveData
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.brileren.data.bean.request.PaggingScrawRequestBody
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse

class ExperienceViewModel : BaseViewModel() {
	
	private val mRepository: ExperienceRepository by lazy { ExperienceRepository() }
	
	var scrawlList: MutableLiveData<List<ScrawlResponse>> = MutableLiveData()
	/**
	 * Holds the last non-null total, which stays as it was when a response is null.
	 */
	var total = 0

	
	fun scrawlPage(req: PaggingScrawRequestBody) {
		launchWithComposeWithBaseResponse<ScrawlPaggingResponse>(
			{ mRepository.requestScrawlPage(req) },
			{
				if (it != null) {
                    total = it.total
				}
				// A null response posts a null list.
				scrawlList.value = it?.records
			},
			{ msg ->
				errorMessage.value = msg
			}
		)
	}
}
