/*
 * Fetches pages of club activities and publishes them through LiveData. refreshActivity resets the
 * page counter to 1, and loadMoreActivity asks for the page after the last one loaded; both call
 * getActivityData. That method builds a request with the cached city, checks connectivity, calls
 * the repository on the IO dispatcher, then decrypts and parses the body. Each successful page is
 * posted as a ListCallback telling the observer whether to replace the list and whether more pages
 * remain, while failures go to the inherited errorMessage.
 */
package com.android.ddat.activity.calendar

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.ActivityListRequest
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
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

class CalendarActivityViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model that never loads creates no repository.
     */
    private val mRepo by lazy { ActivityRepository() }

    /**
     * Number of the last page that loaded successfully; it is set only after that page's data is
     * posted, so a failed load-more leaves it unchanged and the same page is requested next time.
     */
    private var pageNo = 1

    private val _clubActivityListData = MutableLiveData<ListCallback<ClubActivityEntity>>()
    val clubActivityListData: LiveData<ListCallback<ClubActivityEntity>> = _clubActivityListData


    /**
     * The page number arrives as a parameter rather than being read from the field, so a load-more
     * can request pageNo + 1 without committing it.
     */
    private fun getActivityData(
        pageNo: Int,
        groupId: String?,
        date: String?,
        coordinateRange: Int? = null,
        lng: String? = null,
        lat: String? = null,
        itemId: String?,
    ) {
        // The city service is looked up through DRouter on every call, so a city change applies to
        // the next request.
        val cityCacheManager =
            DRouter.build(ICityCacheManager::class.java).getService() as ICityCacheManager
        val cityCode = cityCacheManager.cityCode
        val cityName = cityCacheManager.cityName
        // The second argument is the page size of 10, which the last-page check below compares
        // against.
        val activityListRequest = ActivityListRequest(
            pageNo,
            10,
            groupId,
            date,
            cityCode,
            cityName,
            coordinateRange,
            lng,
            lat,
            itemId,
        )
        // Without a connection the request is never sent and no list is posted.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        // Code after withContext resumes on the view model scope's main dispatcher, which is why
        // errorMessage can be assigned through value.
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    mRepo.getActivityList(activityListRequest)
                }
                try {
                    if (response.isSuccessful) {
                        val baseResponse = response.body()
                        if (baseResponse != null) {
                            if (baseResponse.success) {
                                // the result payload is encrypted JSON
                                val decryptData = AesEncode.desEncrypt(baseResponse.result)
                                val type = object : TypeToken<ListResponse<ClubActivityEntity>?>() {}.type
                                val result: ListResponse<ClubActivityEntity>? =
                                    Gson().fromJson(decryptData, type)
                                val records = result?.records ?: emptyList()
                                // The first flag is true for page 1 so the list is replaced; the
                                // second is true when fewer than 10 records arrived, e.g. 7
                                // records means no further page, and a null result gives an empty
                                // list marked as the end.
                                val listCallback: ListCallback<ClubActivityEntity> = ListCallback(
                                    pageNo == 1,
                                    records.size < 10,
                                    result?.records ?: emptyList()
                                )
                                _clubActivityListData.postValue(listCallback)
                                this@CalendarActivityViewModel.pageNo = pageNo
                            } else {
                                errorMessage.value = baseResponse.message.toString()
                            }
                        }
                    } else {
                        val errorBody = response.errorBody()
                        if (errorBody != null) {
                            // 401: the session is missing or expired
                            val errorText = stream2String(errorBody)
                            if (errorText.contains("401")) {
                                // The login screen opens only when stored user info exists; either
                                // way the login prompt is shown.
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Catches failures in decrypting, parsing or reading the error body.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // This outer catch covers the repository call itself, such as network errors.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    fun loadMoreActivity(
        groupId: String?,
        date: String?,
        coordinateRange: Int? = null,
        lng: String? = null,
        lat: String? = null,
        itemId: String?,
    ) {
        // The request carries the next page number; the counter advances only once that page
        // loads.
        getActivityData(pageNo + 1, groupId, date, coordinateRange, lng, lat, itemId)
    }

    fun refreshActivity(
        groupId: String?,
        date: String?,
        coordinateRange: Int? = null,
        lng: String? = null,
        lat: String? = null,
        itemId: String?,
    ) {
        // Resetting before the request means later load-mores start from page 2 even if this
        // refresh fails.
        pageNo = 1
        getActivityData(pageNo, groupId, date, coordinateRange, lng, lat, itemId)
    }

}
