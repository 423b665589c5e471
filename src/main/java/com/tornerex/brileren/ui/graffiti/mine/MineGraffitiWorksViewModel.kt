/*
 * Loads the signed-in user's drawing works one page at a time and publishes each page as a
 * ListCallback through a LiveData. Callers use refreshUserScrawl to start from page one and
 * loadMoreUserScrawl to fetch the next page; both go through one private loader. The loader makes
 * the repository request on the IO dispatcher and switches to Main before it changes any state.
 * The pageNo and total fields are shared state that only a successful page updates, except that
 * refresh resets pageNo first. A rejected response, an HTTP error or a thrown exception posts an
 * empty callback with refresh and end both false.
 */
package com.tornerex.brileren.ui.graffiti.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.graffiti.export.entity.ScrawlResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.PaggingRequestBody
import com.tornerex.brileren.data.bean.response.ScrawlPaggingResponse
import com.tornerex.brileren.ui.personal.gallery.GalleryRepository
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * desc:   我的绘图作品
 */
class MineGraffitiWorksViewModel : BaseViewModel() {
    companion object {
        /**
         * A page shorter than this marks the list as ended; for example, 13 records sets end to
         * true.
         */
        private const val PAGE_SIZE = 20
    }

    private val mRepository by lazy { GalleryRepository() }
    /**
     * Holds the last page that loaded successfully.
     */
    var pageNo = 1
        private set
    /**
     * Holds the total reported by the last successful page, or 0 when the parsed result is null.
     */
    var total = 0
        private set

    private val _otherUserScrawlListData =
        MutableLiveData<ListCallback<ScrawlResponse>>()
    val otherUserScrawlListData: LiveData<ListCallback<ScrawlResponse>> =
        _otherUserScrawlListData

    /**
     * The pageNo parameter shadows the field, so the field changes only when this page arrives
     * successfully.
     */
    private fun getUserScrawlList(pageNo: Int, loginUserId: String) {
        val bodyBuilder =
            PaggingRequestBody(loginUserId, pageNo, PAGE_SIZE)

        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    // Only the network call runs on IO, and every LiveData write moves back to
                    // Main because setting value must happen on the main thread.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.scrawlPageMe(
                            bodyBuilder
                        )
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                val bean = response.body()
                                bean?.apply {
                                    if (success) {
                                        val result = ResponseHelper.parseResult(
                                            this,
                                            ScrawlPaggingResponse::class.java
                                        ) as? ScrawlPaggingResponse
                                        total = result?.total ?: 0
                                        this@MineGraffitiWorksViewModel.pageNo = pageNo
                                        val list = result?.records ?: emptyList()
                                        // refresh is true only for page 1, and end is true when
                                        // fewer than 20 records came back, so a full final page
                                        // still reports end as false.
                                        _otherUserScrawlListData.value = ListCallback(
                                            refresh = pageNo == 1,
                                            end = list.size < PAGE_SIZE,
                                            list = result?.records ?: emptyList()
                                        )
                                    } else {
                                        ResponseHelper.logResponse(this, "HTTP RESPONSE")
                                        // An empty page that replaces nothing still ends the refresh
                                        // or load-more, here and on the failures below.
                                        _otherUserScrawlListData.value = ListCallback(false, false, emptyList())
                                    }
                                }
                            } else {
                                val code = response.code()
                                // An HTTP 401 starts login at once, while other error bodies are
                                // checked with ResponseHelper.streamMatches.
                                if (code == 401) {
                                    startLogin()
                                } else {
                                    response.errorBody()?.apply {
                                        if (ResponseHelper.streamMatches(
                                                this,
                                                "it",
                                                this@MineGraffitiWorksViewModel,
                                                this,
                                                "401"
                                            )
                                        ) {
                                            // On a match, login starts only if a non-empty
                                            // user_info value is stored; without a match, the body
                                            // is read with stream2String instead.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData("user_info", "")
                                                )
                                            ) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(this)
                                        }
                                    }
                                }
                                _otherUserScrawlListData.value = ListCallback(false, false, emptyList())
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Host-resolution failures reach noNetworkMessage, and other exceptions
                    // surface only as the empty callback below.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        e.message
                    }
                    _otherUserScrawlListData.value = ListCallback(false, false, emptyList())
                }
            }
        }
    }

    /**
     * A second call made before the first page returns asks for the same page number, because
     * pageNo has not advanced yet.
     */
    fun loadMoreUserScrawl(loginUserId: String) {
        // The page number advances only once the next page has loaded.
        getUserScrawlList(pageNo + 1, loginUserId)
    }

    fun refreshUserScrawl(loginUserId: String) {
        // The field is reset before the call, so a loadMore that follows a successful refresh
        // requests page 2.
        this.pageNo = 1
        getUserScrawlList(pageNo, loginUserId)
    }
}
