/*
 * Loads a paged list of clubs for a group in the current city, lets the user join a club, and
 * publishes results through LiveData while reporting failures through the inherited errorMessage.
 * refreshClub and loadMoreClub both call getClubData with a page number. The stored pageNo changes
 * only after a page decodes, so load-more always asks for the last loaded page plus one. The list
 * result arrives as an encrypted string that is decrypted and parsed with Gson before it is
 * posted. joinClub runs its request on IO and passes the response to handleJoinResponse on Main,
 * and both flows treat a 401 as a prompt to log in.
 */
package com.android.ddat.activity.square

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.callback.JoinClubCallback
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.request.ClubListRequest
import com.android.ddat.activity.response.JoinClubResponse
import com.android.ddat.activityexport.ICityCacheManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.IdRequest
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class SquareClubListViewModel : BaseViewModel() {
    private val mRepo by lazy { ActivityRepository() }
    /**
     * Last page that loaded successfully, starting at 1; the page size is fixed at 10 in
     * getClubData.
     */
    private var pageNo = 1

    private val _clubClubListData = MutableLiveData<ListCallback<ClubEntity>>()
    val clubClubListData: LiveData<ListCallback<ClubEntity>> = _clubClubListData

    private val _joinClubSuccess = MutableLiveData<JoinClubCallback>()
    val joinClubSuccess: LiveData<JoinClubCallback> = _joinClubSuccess

    private fun getClubData(pageNo: Int, groupId: String) {
        // The city code and name come from the service that DRouter looks up, and they are sent
        // with every page request.
        val cityCodeAndName = DRouter.build(ICityCacheManager::class.java).getService()
        val request = ClubListRequest(
            pageNo, 10, groupId,
            cityCode = cityCodeAndName.cityCode,
            cityName = cityCodeAndName.cityName
        )
        // When offline, the error is set and the method returns without launching, so pageNo and
        // the list LiveData stay unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }

        viewModelScope.launch {
            try {
                // Only the repository call runs on IO; the coroutine then resumes on the
                // viewModelScope dispatcher, so errorMessage.value can be assigned directly.
                val response = withContext(Dispatchers.IO) {
                    mRepo.getSquareClubList(request)
                }

                try {
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                // The body's result field holds encrypted text that becomes the
                                // JSON for the list.
                                val data: String = AesEncode.desEncrypt(it.result)
                                // The anonymous TypeToken subclass keeps the generic
                                // ListResponse<ClubEntity> type for Gson, which a plain class
                                // literal would erase.
                                val listData: TypeToken<ListResponse<ClubEntity>> =
                                    object : TypeToken<ListResponse<ClubEntity>>() {}
                                val galleryData: ListResponse<ClubEntity> =
                                    Gson().fromJson<ListResponse<ClubEntity>>(data, listData.type)
                                // The qualifier writes the field rather than the parameter of the
                                // same name, and it runs only after parsing, so a failed load-more
                                // retries the same page.
                                this@SquareClubListViewModel.pageNo = pageNo
                                // refresh is true only for page 1, so observers replace the list
                                // rather than append to it. end is true when fewer than 10 records
                                // arrive: 7 records on page 3 mark the last page, and null records
                                // become an empty list that also sets end.
                                _clubClubListData.postValue(
                                    ListCallback(
                                        refresh = pageNo == 1,
                                        end = (galleryData?.records ?: emptyList()).size < 10,
                                        list = galleryData?.records ?: emptyList()
                                    )
                                )
                            } else {
                                errorMessage.value = it.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.let {
                            val errorText = stream2String(it)
                            // Error text containing "401" is treated as unauthenticated. The login
                            // screen opens only when stored user_info is non-empty, but the login
                            // message is shown either way.
                            if (errorText.contains("401")) {
                                if (!DataStoreUtils.readStringData("user_info", "").isNullOrEmpty()) {
                                    startLogin()
                                }
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Failures in decryption or JSON parsing land here, and their message is
                    // shown.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Exceptions from the repository call itself, such as host resolution failures,
                // are caught here, and their message is shown.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            }
        }
    }

    /**
     * 加入俱乐部
     */
    fun joinClub(clubId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // The dialog flag is set before the request and cleared in finally, so it goes off
                // after success, an error response or an exception.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        // The call runs on IO, and the response is handled back on Main so that
                        // handleJoinResponse can set LiveData values synchronously.
                        val response = mRepo.clubAddUser(IdRequest(clubId))
                        withContext(Dispatchers.Main) {
                            handleJoinResponse(response, clubId)
                        }
                    }
                } catch (e: Throwable) {
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                } finally {
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * 处理加入俱乐部响应
     */
    private fun handleJoinResponse(response: Response<BaseResponse>, clubId: String) {
        if (response.isSuccessful) {
            val baseResponse = response.body()
            if (baseResponse != null) {
                if (baseResponse.success) {
                    // The safe cast turns any result that is not a JoinClubResponse into null.
                    val responseData = ResponseHelper.parseResult(
                        baseResponse,
                        JoinClubResponse::class.java
                    ) as? JoinClubResponse

                    // join is null when the result could not be parsed into JoinClubResponse.
                    _joinClubSuccess.value = JoinClubCallback(clubId, join = responseData?.join)

                    // The newbie-task event is posted only when newbieTask is non-empty and score
                    // is present.
                    if (responseData?.newbieTask.isNullOrEmpty().not()) {
                        // The score value is not read; its presence only gates the post, which
                        // sends the whole response to observers of "new_bie_task_complete".
                        responseData?.score?.let { _ ->
                            LiveEventBus.get<JoinClubResponse>("new_bie_task_complete")
                                .post(responseData)
                        }
                    }
                } else {
                    // When success is false, the message that logResponseMessage returns under the
                    // tag "HTTP RESPONSE" is shown.
                    val message = ResponseHelper.logResponseMessage(baseResponse, "HTTP RESPONSE")
                    errorMessage.value = message
                }
            }
        } else {
            response.code()
            // A 401 status always opens login, while the error-body check below opens it only when
            // user_info is stored.
            if (response.code() == 401) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let {
                    val errorText = stream2String(it)
                    // Other status codes whose body mentions "401" show the login message, and
                    // they start login only when a stored user exists.
                    if (errorText.contains("401")) {
                        val loginState = DataStoreUtils.readStringData("user_info", "")
                        if (loginState.isNullOrEmpty().not()) {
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

    fun loadMoreClub(groupId: String) {
        // Fetches the next page; the counter advances only once that page loads. refreshClub
        // resets the counter to 1.
        getClubData(pageNo + 1, groupId)
    }

    fun refreshClub(groupId: String) {
        // The counter is reset before fetching so that page 1 is requested, and it stays at 1 even
        // if the refresh fails.
        pageNo = 1
        getClubData(pageNo, groupId)
    }
}
