/*
 * Loads pages of partner-review records and publishes each outcome as a ListCallback through
 * partnerReviewListData. refreshReviewPartnerList resets to page 1, and loadMoreReviewPartnerList
 * asks for the page after pageNo, which records the last page that loaded.
 * getReviewPartnerListData checks connectivity, calls UserRepository on the IO dispatcher, then
 * decrypts a successful body with AesEncode and parses it with Gson. Failures set errorMessage
 * from the base class and post an empty ListCallback instead of data.
 */
package com.android.ddat.social.employee

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.UserRepository
import com.android.ddat.social.request.PartnerReviewListRequest
import com.android.ddat.user.export.entity.PartnerReviewEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Type

class PartnerReviewViewModel : BaseViewModel() {

    private val mRepo by lazy { UserRepository() }

    private val _partnerReviewListData = MutableLiveData<ListCallback<PartnerReviewEntity>>()
    val partnerReviewListData: LiveData<ListCallback<PartnerReviewEntity>> =
        _partnerReviewListData

    /**
     * This is the last page that loaded successfully; it is set to 1 on refresh even before that
     * response arrives.
     */
    private var pageNo = 1

    fun loadMoreReviewPartnerList(type: String) {
        // The counter is raised only after the next page loads successfully, so a failed page is
        // requested again on the next load.
        getReviewPartnerListData(pageNo + 1, type)
    }

    fun refreshReviewPartnerList(type: String) {
        pageNo = 1
        getReviewPartnerListData(pageNo, type)
    }

    private fun getReviewPartnerListData(pageNo: Int, type: String) {
        // Pages hold 10 records each, and the same 10 is the threshold below for deciding whether
        // more pages remain.
        val partnerReviewListRequest = PartnerReviewListRequest(pageNo, 10, type)
        // Offline, as on any failure below, an empty page that replaces nothing is posted beside
        // the message, so the list still hides its loading view and finishes refresh or load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.getBaseAppContext())) {
            errorMessage.value = "网络连接失败"
            _partnerReviewListData.postValue(ListCallback(false, false, emptyList()))
        } else {
            // viewModelScope runs on the main thread, so errorMessage.value can be set directly in
            // this coroutine; only the repository call is moved to IO.
            viewModelScope.launch {
                try {
                    val response = withContext(Dispatchers.IO) {
                        mRepo.queryPartnerReviewList(partnerReviewListRequest)
                    }
                    try {
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                if (body.success) {
                                    // 返回结果为加密数据，需先解密再解析
                                    val json: String = AesEncode.desEncrypt(body.result)
                                    // This local shadows the String type parameter, which is not
                                    // needed once the request is built. The TypeToken subclass
                                    // keeps the generic ListResponse<PartnerReviewEntity> type for
                                    // Gson.
                                    val type: Type = object :
                                        TypeToken<ListResponse<PartnerReviewEntity>>() {}.type
                                    val baseResponse: ListResponse<PartnerReviewEntity> = Gson().fromJson(
                                        json,
                                        type
                                    )
                                    // Null records are treated as an empty page.
                                    val data = baseResponse.records ?: emptyList()
                                    // For example, after pages 1 and 2 load, pageNo is 2 and the
                                    // next load-more asks for page 3.
                                    this@PartnerReviewViewModel.pageNo = pageNo
                                    // The first argument is true only for page 1. The second is
                                    // true when fewer than 10 records came back: 7 records give
                                    // true and exactly 10 give false, so a full last page is only
                                    // seen as the end when the following request returns short.
                                    _partnerReviewListData.postValue(
                                        ListCallback(
                                            pageNo == 1,
                                            if (data.size >= 10) false else true,
                                            data
                                        )
                                    )
                                } else {
                                    errorMessage.value = body.message.toString()
                                    _partnerReviewListData.postValue(ListCallback(false, false, emptyList()))
                                }
                            }
                        } else {
                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val errorText = stream2String(errorBody)
                                // Any error text containing 401 is handled as a login problem.
                                // startLogin runs only when the stored user_info string is
                                // non-empty, but the login message is set in either case.
                                if (errorText.contains("401")) {
                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                                _partnerReviewListData.postValue(ListCallback(false, false, emptyList()))
                            }
                        }
                    } catch (e: Exception) {
                        errorMessage.value = e.message
                        _partnerReviewListData.postValue(ListCallback(false, false, emptyList()))
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                    _partnerReviewListData.postValue(ListCallback(false, false, emptyList()))
                }
            }
        }
    }
}
