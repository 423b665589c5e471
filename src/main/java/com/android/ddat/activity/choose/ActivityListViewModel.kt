/*
 * Loads club activities one page at a time and publishes each page through a LiveData of
 * ListCallback. refreshActivity and loadMoreActivity pick the page number, and getActivityData
 * checks the network, fetches on the IO dispatcher, decrypts the payload with AesEncode and parses
 * it with Gson. The only shared state is pageNo, which records the last page that loaded
 * successfully. Every failure path sets errorMessage and posts an empty page with refresh false,
 * so observers always get a result to close their loading state.
 */
package com.android.ddat.activity.choose

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityPageListRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.app.export.IAccountInfoManager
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
import com.didi.drouter.api.DRouter

class ActivityListViewModel : BaseViewModel() {

    /**
     * Created lazily, on the first fetch rather than when the ViewModel is built.
     */
    private val mRepo by lazy {
        ActivityRepository()
    }
    /**
     * Last page loaded successfully. After pages 1 and 2 load it is 2, so the next
     * loadMoreActivity asks for 3. A failed load leaves it unchanged, so retrying requests the
     * same page again.
     */
    private var pageNo = 1
    /**
     * Private mutable source; observers get the read-only view declared below.
     */
    private val _clubActivityListData = MutableLiveData<ListCallback<ClubActivityEntity>>()
    val clubActivityListData: LiveData<ListCallback<ClubActivityEntity>> = _clubActivityListData


    /**
     * 查询活动列表
     */
    private fun getActivityData(
        pageNo: Int,
        type: Int?,
        choseActivityId: String? = null
    ) {
        // 仅 type 为 3 时按当前登录用户查询
        val userId = if (type == 3) {
            DRouter.build(IAccountInfoManager::class.java).getService().getLoginUserId()
        } else {
            null
        }
        // The page size is fixed at 10, and activityId is passed through as given, staying null
        // when no activity was chosen.
        val request = ActivityPageListRequest(
            userId = userId,
            pageNo = pageNo,
            pageSize = 10,
            activityId = choseActivityId
        )
        // With no network the request is never sent. Then, as on any failure below, the error
        // message is set and an empty page that replaces nothing is posted, so the list still
        // finishes its load-more.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            _clubActivityListData.postValue(ListCallback(refresh = false, list = listOf()))
        } else {
            // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                val showDiaLog = false
                if (showDiaLog) showDialog.value = true
                try {
                    // Only the repository call runs on IO. The rest resumes on the scope's
                    // dispatcher, which is why errorMessage.value can be assigned directly
                    // afterwards.
                    val response = withContext(Dispatchers.IO) {
                        mRepo.getActivityPageList(request)
                    }
                    try {
                        if (response.isSuccessful) {
                            response.body()?.let { result ->
                                if (result.success) {
                                    // A successful response carries its list as an encrypted
                                    // string in result.result, which must be decrypted before Gson
                                    // can parse it.
                                    val body = AesEncode.desEncrypt(result.result)
                                    val type =
                                        object : TypeToken<ListResponse<ClubActivityEntity>>() {}.type
                                    val listResponse =
                                        Gson().fromJson<ListResponse<ClubActivityEntity>>(
                                            body, type
                                        )
                                    // pageNo is updated only here, after a page has been decoded,
                                    // so failed loads never move it.
                                    this@ActivityListViewModel.pageNo = pageNo
                                    // refresh is true only for page 1, so the observer replaces
                                    // its list. Later pages are posted with refresh false and
                                    // added to the existing list.
                                    _clubActivityListData.postValue(
                                        ListCallback(
                                            refresh = pageNo == 1,
                                            end = listResponse?.records?.size ?: 0 < 10,
                                            list = listResponse?.records ?: listOf()
                                        )
                                    )
                                } else {
                                    // The server answered but reported failure, so its own message
                                    // is shown.
                                    val msg = result.message.toString()
                                    errorMessage.value = msg
                                    _clubActivityListData.postValue(ListCallback(refresh = false, list = listOf()))
                                }

                            }
                        } else {
                            // For an HTTP error the error body is read into text. Text containing
                            // "401" shows the login prompt, and startLogin is called only when
                            // stored user_info is non-empty. Any other text is shown as the error
                            // as it is.
                            response.errorBody()?.let { es ->
                                val errorText = stream2String(es)
                                if (errorText.contains("401")) {
                                    if (!TextUtils.isEmpty(
                                            DataStoreUtils.readStringData(
                                                "user_info",
                                                ""
                                            )
                                        )
                                    ) {
                                        startLogin()
                                    }
                                    errorMessage.value = "请先登录"
                                } else {
                                    errorMessage.value = errorText
                                }
                                _clubActivityListData.postValue(ListCallback(refresh = false, list = listOf()))
                            }
                        }
                    } catch (e: Exception) {
                        // Catches exceptions raised while handling the response, such as
                        // decryption or JSON parsing failures, and logs them.
                        errorMessage.value = e.message
                        _clubActivityListData.postValue(ListCallback(refresh = false, list = listOf()))
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                    // Errors thrown by the request itself, for example an unresolved host, end
                    // here and post the same empty page.
                    _clubActivityListData.postValue(ListCallback(refresh = false, list = listOf()))
                } finally {
                    if (showDiaLog) showDialog.value = false
                }
            }
        }
    }

    fun loadMoreActivity(type: Int?, choseActivityId: String? = null) {
        val newPage = pageNo + 1
        // The page number advances only once the page has loaded; refreshActivity is what resets it
        // to 1.
        getActivityData(newPage, type, choseActivityId)
    }

    fun refreshActivity(type: Int?, choseActivityId: String? = null) {
        // pageNo is reset before the request, so a later loadMoreActivity counts from page 1 even
        // if this refresh fails.
        pageNo = 1
        getActivityData(1, type, choseActivityId)
    }
}
