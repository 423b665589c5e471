/*
 * Loads the user's bought scrawls in pages and removes single ones. A refresh requests page 1 and
 * a load-more requests the page after pageNo. Each response sets pageNo to the page it answered
 * and publishes a ListCallback that flags a fresh list and the end of data. A successful removal
 * publishes the removed id for observers.
 */
package com.tornerex.brileren.ui.graffiti.mine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.IdRequest
import com.tornerex.brileren.data.bean.request.SearchKeywordRequestBody
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.brileren.ui.personal.gallery.GalleryRepository

class MineBuyGraffitiViewModel : BaseViewModel() {
    private var total = 0
    private val mRepository by lazy { GalleryRepository() }
    private var pageNo = 1
    private val _otherUserScrawlListData: MutableLiveData<ListCallback<ScrawlResponse>> = MutableLiveData()
    val otherUserScrawlListData: LiveData<ListCallback<ScrawlResponse>> = _otherUserScrawlListData

    private val _deleteSuccessId: MutableLiveData<String> = MutableLiveData()
    val deleteSuccessId: LiveData<String> = _deleteSuccessId
    private fun getUserScrawlList(pageNumber: Int, loginUserId: String) {
        val params = SearchKeywordRequestBody(
            pageNo = pageNumber,
            pageSize = PAGE_SIZE
        )
        launchWithComposeWithBaseResponse<ScrawlPaggingResponse>(
            { mRepository.scrawlBuyList(params) },
            { pagingResponse: ScrawlPaggingResponse? ->
                pageNo = pageNumber
                total = pagingResponse?.total ?: 0
                val dataList = pagingResponse?.records ?: emptyList()
                // The end flag comes only from the page's size. For example, a full page of 20
                // counts as not ended, so one more request that returns fewer than 20 records is
                // needed to stop paging.
                val callback = ListCallback(
                    refresh = (pageNumber == 1),
                    end = (dataList.size < PAGE_SIZE),
                    list = pagingResponse?.records ?: emptyList()
                )
                _otherUserScrawlListData.value = callback
            },
            isShowDialog = false
        )
    }

    fun loadMoreUserScrawl(loginUserId: String) {
        // Requests the page after pageNo, so the first load after a refresh asks for page 2.
        // The counter advances only when that page arrives.
        getUserScrawlList(pageNo + 1, loginUserId)
    }

    fun refreshUserScrawl(loginUserId: String) {
        // Setting the counter first means that, if this request fails, a later load-more still
        // asks for page 2.
        pageNo = 1
        getUserScrawlList(pageNo, loginUserId)
    }

    fun scrawlBuyRemove(scrawlId: String) {
        val params = IdRequest(scrawlId)
        // The published id is the one sent in the request, not a value read from the response.
        // Both error callbacks send their message to errorMessage.
        launchWithComposeWithBaseResponse<String>(
            { mRepository.scrawlBuyRemove(params) },
            { _: String? ->
                _deleteSuccessId.value = params.id
            },
            { errorMessage.value = it },
            { errorMessage.value = it },
            isShowDialog = true
        )
    }

    companion object {
        /**
         * The same size is sent with each request and used to detect the last page.
         */
        private const val PAGE_SIZE = 20
    }
}
