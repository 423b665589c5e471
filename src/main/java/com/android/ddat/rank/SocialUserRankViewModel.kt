/*
 * Loads a paged list of user rankings, ten entries per page, and publishes the parsed result
 * through socialUserRankData, with failures going to the inherited errorMessage. refreshUserRank
 * resets the shared pageNo to 1 and loadMoreUserRank advances it, and both go through
 * getUserRankData. The network call runs on the IO dispatcher. Its Response is then handled back
 * on Main, where handleUserRankResponse either posts the data, reports a message, or starts login
 * on a 401.
 */
package com.android.ddat.rank

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.api.UserRepository
import com.android.ddat.api.request.UserRankRequest
import com.android.ddat.api.response.SocialUserRankResponse
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class SocialUserRankViewModel : BaseViewModel() {
    private val mUserRepository by lazy { UserRepository() }
    /**
     * Page counter shared by refresh and load-more; it is changed before the request is sent,
     * whatever its outcome.
     */
    private var pageNo: Int = 1

    private val _socialUserRankData = MutableLiveData<SocialUserRankResponse>()
    val socialUserRankData: LiveData<SocialUserRankResponse> = _socialUserRankData

    private fun getUserRankData(pageNo: Int, cityName: String?) {
        // The page size is fixed at 10, and a null cityName is passed through unchanged.
        val request = UserRankRequest(pageNo, 10, cityName)
        var isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) showDialog.value = true
                try {
                    // Only the repository call runs on IO, and the response is handed back to Main
                    // because LiveData.value may only be set on the main thread.
                    withContext(Dispatchers.IO) {
                        val response = mUserRepository.queryUserRankList(request)
                        withContext(Dispatchers.Main) {
                            handleUserRankResponse(response)
                        }
                    }
                } catch (e: Throwable) {
                    // Host resolution failures are not reported as errors
                    if (e.message.toString().contains("Unable to resolve host")) {
                        e.message
                    } else {
                        // Any other failure's message is shown, and it may be null.
                        errorMessage.value = e.message
                    }
                }finally {
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }

    /**
     * A successful response with a null body produces neither data nor an error message.
     */
    private fun handleUserRankResponse(response: Response<BaseResponse>) {
        if (response.isSuccessful){
            response.body()?.let {
                if (it.success) {
                    _socialUserRankData.value =
                        ResponseHelper.parseResultT(it, SocialUserRankResponse::class.java)
                } else {
                    CLog.d("HTTP RESPONSE", it.toString())
                    errorMessage.value = it.message
                }
            }
        } else {
            if(401 == response.code()){
                startLogin()
                errorMessage.value = "请先登录"
            }else{
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    // Any error body text containing "401" is treated as an auth failure. Login is
                    // started only when a non-empty user_info value is stored, but the login
                    // prompt is set either way.
                    if (errorText.contains("401")) {
                        // 调登录
                        if(!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                            startLogin()
                        }
                        errorMessage.value = "请先登录"
                    } else {
                        errorMessage.value = errorText
                    }
                }
            }
        }
    }

    fun loadMoreUserRank(cityName: String?) {
        // The counter is pre-incremented, so after a refresh (page 1) the first load-more requests
        // page 2.
        getUserRankData(++pageNo, cityName)
    }

    fun refreshUserRank(cityName: String?) {
        pageNo = 1
        getUserRankData(this.pageNo, cityName)
    }
}
