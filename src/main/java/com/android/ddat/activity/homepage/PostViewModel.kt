/*
 * Loads a paged list of posts for the current city and publishes each page, or an error, to
 * observers through LiveData. refreshPost and loadMorePost both go through getPostData. It checks
 * connectivity, fetches a page on the IO dispatcher, decrypts and parses the result, and posts a
 * ListCallback saying whether the page replaces the list and whether it is the last. pageNo is
 * shared state: refreshPost resets it and a successful load moves it forward, so load-more
 * requests follow the last page that actually loaded.
 */
package com.android.ddat.activity.homepage

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.request.DynamicRequest
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.DynamicEntity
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
import java.lang.reflect.Type

class PostViewModel : BaseViewModel() {

    private val mRepo by lazy {
        ActivityRepository()
    }

    private var pageNo = 1 // 当前页

    /**
     * Builds one page of 10 posts for the given order mode and publishes it to clubPostListData.
     * Errors go to errorMessage or noNetworkMessage. pageNo takes the page's number once it loads;
     * beside an errorMessage an empty page that replaces nothing is posted, so the list still
     * finishes its refresh or load-more (noNetworkMessage shows its own view with a retry).
     */
    private fun getPostData(pageNo: Int, type: Int) {

        // The city is read from the routed service on every call, so a changed city takes effect
        // from the next refresh or load-more.
        val manager = DRouter.build(ICityCacheManager::class.java).getService() as ICityCacheManager
        val cityCode = manager.cityCode
        val cityName = manager.cityName

        val request =
            DynamicRequest(
                pageNo = pageNo,
                pageSize = 10,
                type = type,
                cityCode = cityCode,
                cityName = cityName
            )

        // When offline, no request is sent and pageNo stays as it was.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                if (false) {
                    showDialog.value = true
                }
                try {
                    // The repository call runs on the IO dispatcher, and the coroutine then
                    // resumes on the main thread, which is why the error fields below can be
                    // assigned through value directly.
                    val response = withContext(Dispatchers.IO) {
                        mRepo.getDynamicList(request)
                    }
                    try {
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null) {
                                if (body.success) {
                                    val base64Text = body.result
                                    // The result field is passed through AesEncode.desEncrypt and
                                    // the output is parsed as JSON, so a failure in either step
                                    // lands in the inner catch below.
                                    val decrypted: String = AesEncode.desEncrypt(base64Text)

                                    // The anonymous TypeToken subclass keeps the generic argument,
                                    // so Gson builds DynamicEntity elements for the records list.
                                    val listType: Type = object : TypeToken<ListResponse<DynamicEntity>>() {}.type
                                    val data: ListResponse<DynamicEntity> =
                                        Gson().fromJson(decrypted, listType)

                                    val records = data?.records ?: emptyList()
                                    // Only a successful page moves pageNo, and after a failure it
                                    // keeps its old value: with pageNo 2, a failed load of page 3
                                    // is requested again by the next load-more.
                                    this@PostViewModel.pageNo = pageNo

                                    // A short page marks the end: 7 records give end true, while
                                    // exactly 10 give end false, and the list then ends when the
                                    // following load-more returns 0 records.
                                    _clubPostListData.postValue(
                                        ListCallback(
                                            refresh = pageNo == 1,
                                            end = records.size < 10,
                                            list = data?.records ?: emptyList()
                                        )
                                    )
                                } else {
                                    errorMessage.value = body.message.toString()
                                    _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                                }
                            }
                        } else {

                            val errorBody = response.errorBody()
                            if (errorBody != null) {
                                val errorText = stream2String(errorBody)
                                // Any error text containing 401 is treated as a login problem;
                                // startLogin runs only when the stored user_info is non-empty, and
                                // the login prompt is shown either way.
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
                            }
                            _clubPostListData.postValue(ListCallback(false, false, emptyList()))

                        }
                    } catch (e: Exception) {
                        // Failures in decryption, parsing or status handling surface their message
                        // and end the pending refresh or load-more with an empty page.
                        errorMessage.value = e.message
                        _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // A failed host lookup is handled as being offline: like the offline branch
                    // above, it goes to noNetworkMessage with no empty page, while any other
                    // failure posts one.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetworkMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                        _clubPostListData.postValue(ListCallback(false, false, emptyList()))
                    }
                } finally {
                    if (false) {
                        showDialog.value = false
                    }
                }
            }
        }
    }

    private val _clubPostListData = MutableLiveData<ListCallback<DynamicEntity>>()
    val clubPostListData: LiveData<ListCallback<DynamicEntity>> = _clubPostListData

    fun loadMorePost(type: Int) {
        // The next page: the first load-more after a refresh requests page 2.
        getPostData(pageNo + 1, type)
    }

    fun refreshPost(type: Int) {
        // Because pageNo is reset before the request, even a failed refresh leaves the next
        // load-more asking for page 2.
        pageNo = 1

        getPostData(1, type)
    }
}
