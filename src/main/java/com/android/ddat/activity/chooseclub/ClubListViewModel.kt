/*
 * Loads a paged list of clubs and lets the user join one, publishing results through LiveData and
 * reporting failures through the inherited errorMessage, showDialog and startLogin members. Both
 * refreshClub and loadMoreClub go through getClubData, which checks connectivity, fetches a page
 * of 10 on the IO dispatcher, decrypts and parses the result string, marks the previously chosen
 * club and posts the page. pageNo records the last page that loaded. joinClub runs its request on
 * IO, handles the reply on Main, shows a dialog for its whole run and broadcasts newbie-task
 * completion on an event bus. Both requests answer a 401 with a login prompt.
 */
package com.android.ddat.activity.chooseclub

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.callback.JoinClubCallback
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.request.ClubListRequest
import com.android.ddat.activity.response.JoinClubResponse
import com.tornerex.common.base.application.BaseApplication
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

class ClubListViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model that never makes a request never builds a repository.
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Page number of the last page that loaded successfully; it starts at 1 and refreshClub sets
     * it back to 1.
     */
    private var pageNo: Int = 1

    /**
     * Only getClubData writes this backing field; observers read it through clubClubListData.
     */
    private val _clubClubListData = MutableLiveData<ListCallback<ClubEntity>>()
    val clubClubListData: LiveData<ListCallback<ClubEntity>> = _clubClubListData

    /**
     * joinClub sets this on the main thread after a successful join reply.
     */
    private val _joinClubSuccess = MutableLiveData<JoinClubCallback>()
    val joinClubSuccess: LiveData<JoinClubCallback> = _joinClubSuccess

    /**
     * Requests one page of up to 10 clubs. lastChooseClubId is sent as the request's club id and
     * also used to pre-check the matching entry. When there is no connection, no request is made
     * and only an error message is set.
     */
    private fun getClubData(pageNo: Int, groupId: String?, lastChooseClubId: String?) {
        val clubListRequest = ClubListRequest(
            pageNo,
            10,
            groupId,
            clubId = lastChooseClubId
        )
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else
            viewModelScope.launch {
                try {
                    // The call runs on IO while the coroutine resumes on the main thread, so
                    // errorMessage can be set directly afterwards.
                    val response = withContext(Dispatchers.IO) {
                        mRepo.getClubList(clubListRequest)
                    }
                    try {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                if (it.success) {
                                    val resultStr = it.result
                                    // The success payload arrives as an encrypted string, which is
                                    // decrypted before being parsed as a ListResponse of
                                    // ClubEntity.
                                    val clubListResponseStr = AesEncode.desEncrypt(resultStr)

                                    val clubListResponseType =
                                        object : TypeToken<ListResponse<ClubEntity>>() {}.type
                                    val clubListResponse =
                                        Gson().fromJson<ListResponse<ClubEntity>>(
                                            clubListResponseStr,
                                            clubListResponseType
                                        )

                                    // A null parse result or missing records gives an empty page
                                    // rather than a failure.
                                    val clubList = clubListResponse?.records ?: listOf()
                                    clubList.forEach { clubEntity ->
                                        clubEntity.isCheck = clubEntity.id == lastChooseClubId
                                    }

                                    // The first flag is true only for page 1. The second is true
                                    // when fewer than 10 records came back, so 7 records on page 3
                                    // give (false, true).
                                    _clubClubListData.postValue(
                                        ListCallback(
                                            pageNo == 1,
                                            clubList.size < 10,
                                            clubList
                                        )
                                    )
                                    // Recorded only after success, so a failed load-more retries
                                    // the same page number.
                                    this@ClubListViewModel.pageNo = pageNo
                                } else {
                                    errorMessage.value = it.message.toString()
                                }
                            }
                        } else {
                            response.errorBody()?.let {
                                val errorStr = stream2String(it)
                                // Matches any error body text containing 401. Login is started
                                // only when the stored user_info is non-empty, but the login
                                // prompt is shown either way.
                                if (errorStr.contains("401")) {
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
                                } else
                                    errorMessage.value = errorStr
                            }
                        }
                    } catch (e: Exception) {
                        // Decryption and parsing errors end here and show the exception message.
                        errorMessage.value = e.message
                        CLog.e("BaseViewModel", e)
                    }
                } catch (e: Throwable) {
                    // Errors from the request itself, such as a host that cannot be resolved, show
                    // the exception message in every case.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
    }


    fun joinClub(clubId: String) {
        /**
         * 在worker线程直接进行网络请求
         */
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Shown before the request and cleared in finally, so the dialog closes whether
                // the join succeeds, fails or throws.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        mRepo.clubAddUser(IdRequest(clubId)).let {
                            withContext(Dispatchers.Main) {
                                if (it.isSuccessful) {
                                    it.body()?.let { baseResponse ->
                                        if (baseResponse.success) {
                                            // The safe cast yields null when parsing does not
                                            // produce a JoinClubResponse, and the callback then
                                            // carries a null join value.
                                            val joinClubResponse =
                                                ResponseHelper.parseResult(
                                                    baseResponse,
                                                    JoinClubResponse::class.java
                                                ) as? JoinClubResponse

                                            // Set with value rather than postValue because this
                                            // block runs on Main.
                                            _joinClubSuccess.value = JoinClubCallback(
                                                clubId,
                                                joinClubResponse?.join
                                            )

                                            // 处理加入任务
                                            if (!joinClubResponse?.newbieTask.isNullOrEmpty() && joinClubResponse?.score != null) {
                                                // The event is posted only when newbieTask is
                                                // non-empty and score is non-null.
                                                LiveEventBus.get<JoinClubResponse>("new_bie_task_complete")
                                                    .post(joinClubResponse)
                                            }

                                        } else {
                                            errorMessage.value =
                                                ResponseHelper.logResponseMessage(
                                                    baseResponse,
                                                    "HTTP RESPONSE"
                                                )
                                        }
                                    }
                                } else {
                                    it.code()
                                    // A 401 status starts login without checking the stored user
                                    // info, unlike the error-body check below.
                                    if (401 == it.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else
                                        it.errorBody()?.let { errorBody ->
                                            val errorStr = stream2String(errorBody)
                                            // A 401 found only in the error body shows the login
                                            // prompt, and starts login only when user_info is
                                            // stored.
                                            if (errorStr.contains("401")) {
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    errorMessage.value = "请先登录"
                                                    startLogin()
                                                } else
                                                    errorMessage.value = "请先登录"
                                            } else
                                                errorMessage.value = errorStr
                                        }
                                }
                            }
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
     * 加载更多
     */
    fun loadMoreClub(groupId: String?, lastChooseClubId: String?) {
        // pageNo is advanced only once a page has loaded, so each load-more asks for the page
        // after the last one loaded; refreshClub puts it back to 1.
        getClubData(pageNo + 1, groupId, lastChooseClubId)
    }

    /**
     * 刷新俱乐部列表
     */
    fun refreshClub(groupId: String?, lastChooseClubId: String?) {
        // Resetting before the request makes a refresh ask for page 1, so later load-more calls
        // continue from page 2.
        pageNo = 1
        getClubData(pageNo, groupId, lastChooseClubId)
    }

}
