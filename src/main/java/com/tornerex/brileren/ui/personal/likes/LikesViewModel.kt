/*
 * Loads the current user's likes list page by page and publishes each page through likeListData.
 * refreshLike and loadMoreLike both call getLikeData, which runs the repository call on the IO
 * dispatcher. It then switches back to the main thread to update the LiveData and the inherited
 * error, network and login state. The pageNo field holds the last page that loaded successfully,
 * so it only moves forward when a response succeeds.
 */
package com.tornerex.brileren.ui.personal.likes

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.didi.drouter.api.DRouter
import com.android.ddat.app.export.IAccountInfoManager
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.brileren.data.bean.request.PaggingCurrentLoginUserIdRequest
import com.tornerex.brileren.data.bean.response.LikesPaggingResponse
import com.tornerex.brileren.data.bean.response.LikesResponse
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LikesViewModel : BaseViewModel() {

    /**
     * Created on the first request, not when the view model is constructed.
     */
    private val mRepository: LikesRepository by lazy { LikesRepository() }

    /**
     * The last page that loaded successfully; it starts at 1 before any load.
     */
    private var pageNo = 1
    private val _likeListData = MutableLiveData<ListCallback<LikesResponse>>()

    val likeListData: LiveData<ListCallback<LikesResponse>> = _likeListData

    /**
     * The parameter shadows the `pageNo` field, which takes its value once the page loads.
     */
    private fun getLikeData(pageNo: Int) {
        // The user id is fetched from the account service on every call. The page number fills two
        // positions, and 10 is the page size that the end-of-list check below compares against.
        val request = PaggingCurrentLoginUserIdRequest(
            (DRouter.build(IAccountInfoManager::class.java).getService() as IAccountInfoManager).getLoginUserId(),
            pageNo,
            pageNo,
            10
        )
        val isShowDialog = false
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    // Only the repository call runs on IO; the result hops back to Main because
                    // the LiveData values below are assigned directly.
                    withContext(Dispatchers.IO) {
                        val response = mRepository.giveLike(request)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                // A successful response with no body updates nothing.
                                response.body()?.let { bean ->
                                    if (bean.success) {
                                        // Written only on success, so a failed loadMoreLike leaves
                                        // the counter unchanged and the next call asks for the
                                        // same page again.
                                        this@LikesViewModel.pageNo = pageNo
                                        val pageData = ResponseHelper.parseResult(
                                            bean,
                                            LikesPaggingResponse::class.java
                                        ) as? LikesPaggingResponse
                                        // Page 1 marks a refresh, and fewer than 10 records marks
                                        // the end. For example, 7 records on page 3 gives (false,
                                        // true), and a null parse result counts as 0 records with
                                        // an empty list.
                                        _likeListData.postValue(
                                            ListCallback(
                                                pageNo == 1,
                                                (pageData?.records?.size
                                                    ?: 0) < 10,
                                                pageData?.records ?: emptyList()
                                            )
                                        )
                                    } else {
                                        errorMessage.value = ResponseHelper.logResponseMessage(bean, "HTTP RESPONSE")
                                    }
                                }
                            } else {
                                // A 401 status always starts login, unlike the error-body path
                                // below, which depends on stored user info.
                                if (401 == response.code()) {
                                    //需要重新登录
                                    startLogin()
                                    errorMessage.value = "请先登录"
                                } else {
                                    // With no error body, no message is posted.
                                    response.errorBody()?.let {
                                        val errorText = stream2String(it)
                                        if (errorText.contains("401")) {
                                            // Login is started only when the stored user info is
                                            // non-empty; either way the same message is shown.
                                            val readStringData = DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                            if (!TextUtils.isEmpty(readStringData)) {
                                                errorMessage.value = "请先登录"
                                                startLogin()
                                            } else {
                                                errorMessage.value = "请先登录"
                                            }
                                        } else {
                                            errorMessage.value = errorText
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // host lookup failures are reported as missing network
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        // A null exception message becomes the text "null", which fails the host
                        // check, so it lands here as a null errorMessage.
                        errorMessage.value = e.message
                    }
                } finally {
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * The next page is requested and the counter advances once it loads. Page 1 is therefore only
     * ever loaded through `refreshLike`.
     */
    fun loadMoreLike() {
        // For example, with pageNo 3 this requests page 4, and pageNo becomes 4 only if that page
        // loads.
        getLikeData(pageNo + 1)
    }

    fun refreshLike() {
        // The reset happens before the request, so the counter stays at 1 even if the refresh
        // fails.
        pageNo = 1
        getLikeData(pageNo)
    }
}
