/*
 * Fetches a topic's detail by id and publishes it through LiveData. detailTopic launches in
 * viewModelScope and calls the repository on the IO dispatcher. It then returns to Main to read
 * the HTTP response. A successful body whose success flag is set is parsed into topicDetailData,
 * while a 401 status starts login. Any other error body is checked with
 * ResponseHelper.streamMatches before falling back to stream2String, and thrown errors other than
 * cancellation are logged.
 */
package com.android.ddat.activity.topic

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.response.TopicDetailResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopicDetailViewModel : BaseViewModel() {
    /**
     * Built lazily, so the repository is first created on the first detailTopic call.
     */
    private val mRepo by lazy { ActivityRepository() }
    private val _topicDetailData = MutableLiveData<TopicDetailResponse>()
    val topicDetailData: LiveData<TopicDetailResponse> get() = _topicDetailData

    fun detailTopic(topicId: String) {
        // Held at false, so neither showDialog update below runs.
        val isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val response = mRepo.detailTopic(IdRequest(topicId))
                        // Switching back to Main is required because setting LiveData.value from a
                        // background thread throws.
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                response.body()?.let {
                                    if (it.success) {
                                        // The safe cast yields null if parsing returns another
                                        // type, so observers can receive null.
                                        val data = ResponseHelper.parseResult(it, TopicDetailResponse::class.java) as? TopicDetailResponse
                                        _topicDetailData.value = data
                                    } else {
                                        ResponseHelper.logResponse(it, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                response.code()
                                if (401 == response.code()) {
                                    startLogin()
                                } else
                                    response.errorBody()?.let {
                                        // A body matching "401" restarts login only when stored
                                        // user_info is non-empty.
                                        if (ResponseHelper.streamMatches(it, "it", this@TopicDetailViewModel, it, "401")) {
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Rethrowing cancellation lets viewModelScope cancel the coroutine instead of
                    // logging it as an error.
                    if (e is CancellationException) throw e
                    CLog.e("TopicDetailViewModel", e)
                } finally {
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }
}
