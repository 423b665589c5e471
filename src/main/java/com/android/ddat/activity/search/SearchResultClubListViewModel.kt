/*
 * Backs a club search result list: it fetches club pages for a keyword through ActivityRepository,
 * decrypts and parses each page, and publishes it with flags for replacing or appending and for
 * end of list, and it sends requests to join a club. refreshClub and loadMoreClub both go through
 * getClubData, and the three share pageNo and requestSeq. Network work runs on Dispatchers.IO,
 * while LiveData values and the base class's errorMessage and showDialog are set back on the main
 * thread. Failures become text in errorMessage, and 401 answers lead to a login message and, on
 * some paths, a startLogin call.
 */
package com.android.ddat.activity.search

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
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
import app.network.ResponseHelper

class SearchResultClubListViewModel : BaseViewModel() {
    /**
     * Built on first access, then reused for every list and join request.
     */
    private val mRepo: ActivityRepository by lazy {
        ActivityRepository()
    }
    /**
     * Page most recently delivered to clubClubListData; refreshClub sets it to 1, and otherwise it
     * changes only after a page loads successfully.
     */
    private var pageNo = 1

    /**
     * Each getClubData call takes the next value, so only the newest request's answer is used.
     */
    private var requestSeq = 0

    //club列表1结果
    private val _clubClubListData = MutableLiveData<ListCallback<ClubEntity>>()
    /**
     * Read-only view of the list results; each value is built from whether this is page 1, whether
     * fewer than 10 records came back, and the records themselves.
     */
    val clubClubListData: LiveData<ListCallback<ClubEntity>> = _clubClubListData

    //成功加入club
    private val _joinClubSuccess = MutableLiveData<JoinClubCallback>()
    /**
     * Receives the club id with the join flag parsed from the server's result.
     */
    val joinClubSuccess: LiveData<JoinClubCallback> = _joinClubSuccess


    /**
     * The repository call runs on Dispatchers.IO, and the rest resumes in viewModelScope on the
     * main thread, which is why errorMessage.value can be assigned directly.
     */
    private fun getClubData(page: Int, searchKeyword: String?) {
        // page size is 10
        val request = ClubListRequest(
            page,
            10,
            searchKeyword = searchKeyword
        )
        // This is taken before the connectivity check, so even an offline attempt makes any
        // pending older answer stale. Example: a refresh takes 1, a quick loadMore takes 2, and
        // when answer 1 arrives later, 1 != 2, so it is dropped.
        val seq = ++requestSeq
        // When offline, no request is sent and pageNo is left unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
        } else {
            viewModelScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        mRepo.getClubList(request)
                    }.let { response ->
                        if (seq != requestSeq) return@launch
                        // The inner try catches decryption and parsing failures, reporting the
                        // message and also logging them with CLog.
                        try {
                            if (response.isSuccessful) {
                                // A successful HTTP response with no body produces neither data
                                // nor an error message.
                                val responseBody = response.body()
                                //判断是否接口操作成功
                                if (responseBody != null) {
                                    if (responseBody.success) {
                                        // The result field arrives encrypted and is decrypted to
                                        // JSON before Gson parses it into a paged record list.
                                        val result = AesEncode.desEncrypt(responseBody.result)
                                        val listData = Gson().fromJson<ListResponse<ClubEntity>>(
                                            result,
                                            object : TypeToken<ListResponse<ClubEntity>>() {}.type
                                        )
                                        // Missing records or a null parse result are treated as an
                                        // empty page.
                                        val dataList = listData?.records ?: listOf()
                                        // This is set only here, so a failed load keeps the
                                        // earlier page number.
                                        pageNo = page
                                        // Example: page 1 returning 7 records gives (true, true),
                                        // meaning the list is replaced and there are no more
                                        // pages; page 3 returning 10 records gives (false, false).
                                        // A full last page is only detected when the following
                                        // request returns fewer than 10 records, possibly 0.
                                        _clubClubListData.postValue(
                                            ListCallback(
                                                page == 1,
                                                dataList.size < 10,
                                                listData?.records ?: listOf()
                                            )
                                        )
                                    } else {
                                        // The server reported a failure, and its message becomes
                                        // the error text.
                                        errorMessage.value = responseBody.message.toString()
                                    }
                                }
                            } else {
                                // When the error body is null, nothing is reported.
                                val errorBody = response.errorBody()
                                if (errorBody != null) {
                                    val errorText = stream2String(errorBody)
                                    // Here 401 is detected by searching the error text, not by
                                    // checking the HTTP status code.
                                    if (errorText.contains("401")) {
                                        // startLogin is called only when stored user_info is
                                        // non-empty; either way, the same login message is shown.
                                        if (!TextUtils.isEmpty(
                                                DataStoreUtils.readStringData(
                                                    "user_info",
                                                    ""
                                                )
                                            )
                                        ) {
                                            startLogin()
                                            errorMessage.value = "请先登录"
                                        } else {
                                            errorMessage.value = "请先登录"
                                        }
                                    } else {
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            errorMessage.value = e.message
                            CLog.e("BaseViewModel", e)
                        }
                    }
                } catch (e: Throwable) {
                    // Exceptions from the repository call land here, and their message is reported
                    // as the error text.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        errorMessage.value = e.message
                    } else {
                        errorMessage.value = e.message
                    }
                }
            }
        }
    }

    /**
     * Asks the server to add the user to clubId while the dialog is shown. The repository call
     * runs on IO, and results are handled after switching back to Main so LiveData values can be
     * set directly.
     */
    fun joinClub(clubId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // Set before the try, so the finally block hides it again.
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val idRequest = IdRequest(clubId)
                        mRepo.clubAddUser(idRequest).let {
                            withContext(Dispatchers.Main) {
                                if (it.isSuccessful) {
                                    val responseBody = it.body()
                                    //判断是否接口操作成功
                                    if (responseBody != null) {
                                        if (responseBody.success) {
                                            // as? yields null if the parsed object is not a
                                            // JoinClubResponse; join is then passed as null and no
                                            // newbie event is posted.
                                            val resultResponse = ResponseHelper.parseResult(responseBody, JoinClubResponse::class.java) as? JoinClubResponse
                                            _joinClubSuccess.value = JoinClubCallback(clubId, resultResponse?.join)
                                            //判断是否有新手任务
                                            if (!resultResponse?.newbieTask.isNullOrEmpty()) {

                                                // The newbie-task event is posted only when the
                                                // response lists newbie tasks and also carries
                                                // a score.
                                                if (resultResponse?.score != null) {
                                                    // Subscribers to this key receive the whole
                                                    // response.
                                                    LiveEventBus.get<JoinClubResponse>("new_bie_task_complete")
                                                        .post(resultResponse)
                                                }
                                            }
                                        } else {
                                            // The logged response message becomes the error text.
                                            errorMessage.value = ResponseHelper.logResponseMessage(responseBody, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    it.code()
                                    // Here the status code itself is checked first, and on 401
                                    // startLogin is called without looking at stored user info.
                                    if (401 == it.code()) {
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        // For other status codes, the error body is checked for
                                        // 401 through ResponseHelper.streamMatches; a null error
                                        // body reports nothing.
                                        it.errorBody()?.let { errorBody ->
                                            if (ResponseHelper.streamMatches(
                                                    errorBody,
                                                    "it",
                                                    this@SearchResultClubListViewModel,
                                                    errorBody,
                                                    "401"
                                                )
                                            ) {
                                                // This follows the same rule as the list path:
                                                // startLogin only with non-empty stored user_info,
                                                // and the same message either way.
                                                if (!TextUtils.isEmpty(
                                                        DataStoreUtils.readStringData(
                                                            "user_info",
                                                            ""
                                                        )
                                                    )
                                                ) {
                                                    errorMessage.value = "请先登录"
                                                    startLogin()

                                                } else {
                                                    errorMessage.value = "请先登录"
                                                }
                                            } else {
                                                // Otherwise the full error body text is shown.
                                                errorMessage.value = stream2String(errorBody)
                                            }
                                        }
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
                    // Runs whether the call succeeded, failed or threw, so the dialog is hidden
                    // once this block ends.
                    showDialog.value = false
                }
            }
        }
    }

    /**
     * Example: after page 3 has loaded, this requests page 4; if that fails, pageNo stays 3, so
     * calling again retries page 4.
     */
    fun loadMoreClub(searchKeyword: String?) {
        // The page is advanced only when the request succeeds, so pageNo names the page last loaded.
        getClubData(pageNo + 1, searchKeyword)
    }

    fun refreshClub(searchKeyword: String?) {
        // pageNo is reset before the request, so if this refresh fails, a later loadMoreClub asks
        // for page 2.
        pageNo = 1
        getClubData(pageNo, searchKeyword)
    }

}
