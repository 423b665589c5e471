/*
 * Loads a user's joined activities ten per page and signs the user in to an activity, publishing
 * results through LiveData. A refresh or load-more call sets pageNo, then one of two fetchers,
 * picked by fromSource, requests that page on the IO dispatcher, decrypts the result field with
 * AesEncode, parses it with Gson and publishes a ListCallback. Only a page that parses advances
 * loadedPageNo. Sign-in shows a dialog, posts an ActivitySignInCallback or an error, and hides the
 * dialog in both outcomes. Failures go to errorMessage or noNetworkMessage, and 401 replies may
 * call startLogin.
 */
package com.android.ddat.activity.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.activitydetail.ActivitySignInCallback
import com.android.ddat.activity.request.ActivitySignInRequest
import com.android.ddat.activity.request.JoinedActivityListRequest
import com.android.ddat.activity.request.UserActivityListRequest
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

class UserActivityViewModel : BaseViewModel() {

    /**
     * Created on first use, so a view model that never fetches builds no repository.
     */
    private val mRepo: ActivityRepository by lazy { ActivityRepository() }

    /**
     * Page the next fetch asks for. Both fetchers read this field instead of a parameter, and read
     * it again when the reply arrives.
     */
    private var pageNo = 1

    /**
     * Last page that came back and parsed. It starts at 0, so a load-more before any success asks
     * for page 1.
     */
    private var loadedPageNo = 0

    private val _clubActivityListData = MutableLiveData<ListCallback<ClubActivityEntity>>()
    /**
     * Each value carries whether the page is the first, whether fewer than ten records came back,
     * and the records.
     */
    val clubActivityListData: LiveData<ListCallback<ClubActivityEntity>> = _clubActivityListData

    private val _activitySignInResult = MutableLiveData<ActivitySignInCallback>()
    /**
     * Set once per sign-in reply that has a body, whether the server accepted the sign-in or not.
     */
    val activitySignInResult: LiveData<ActivitySignInCallback> = _activitySignInResult

    fun refreshJoinActivity(userId: String, fromSource: Int) {
        // After pages 1 to 3 have loaded, a refresh asks for page 1 again; loadedPageNo stays 3
        // until that page arrives and then becomes 1.
        pageNo = 1
        getJoinActivityData(pageNo, userId, fromSource)
    }

    fun loadMoreJoinActivity(userId: String, fromSource: Int) {
        // The counter advances from the last page that loaded, so a page whose request was
        // skipped or failed is asked for again by the next load.
        pageNo = loadedPageNo + 1
        getJoinActivityData(pageNo, userId, fromSource)
    }

    // ========== 加入的活动列表数据获取和处理 ==========

    /**
     * 获取加入的活动列表数据
     */
    private fun getJoinActivityData(page: Int, id: String, fromSource: Int) {
        // With no id nothing is requested. An empty list is published as the last page, marked
        // first only when page is 1, and loadedPageNo keeps its value.
        if (id.isEmpty()) {
            _clubActivityListData.value = ListCallback(page == 1, true, emptyList())
            return
        }

        // fromSource 1 sends a JoinedActivityListRequest without id; any other value sends id in a
        // UserActivityListRequest. Neither fetcher takes page; both use the pageNo field.
        if (fromSource== 1){
            getMineActivities()
        }else{
            getOtherActivities(id)
        }

    }

    private fun getMineActivities() {

        // Ten per page; the size < 10 test below relies on this same count.
        val params = JoinedActivityListRequest(pageNo, 10)

        // Returning here publishes no list and leaves loadedPageNo unchanged, so the next
        // load-more asks for the same page again.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }

        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    mRepo.getJoinActivityList(params)
                }
            }.onSuccess { response ->
                try {
                    // The try is needed because runCatching covers only the IO call. A decrypt or
                    // Gson failure thrown in onSuccess would otherwise escape, so it is caught
                    // below and shown through errorMessage.
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A successful HTTP reply with no body publishes nothing.
                        if (body != null) {
                            if (body.success) {
                                val responseBody = AesEncode.desEncrypt(body.result)
                                val type = object : TypeToken<ListResponse<ClubActivityEntity>>() {}.type
                                val data = Gson().fromJson<ListResponse<ClubActivityEntity>>(responseBody, type)
                                // Set only after decrypt and parse succeed, so only a parsed page
                                // moves the load-more start forward.
                                loadedPageNo = pageNo
                                // Page 2 with 7 records gives (false, true, records), and page 1
                                // with 10 records gives (true, false, records). A null parse
                                // result counts as zero records.
                                _clubActivityListData.value = ListCallback(
                                    pageNo == 1,
                                    (data?.records ?: emptyList()).size < 10,
                                    data?.records ?: emptyList()
                                )
                            } else {
                                // The server answered but flagged failure, so its message is shown
                                // and no list is published.
                                errorMessage.value = body.message.toString()
                            }
                        }
                    } else {
                        // 处理错误响应
                        response.errorBody()?.apply {
                            val errorString = stream2String(this)
                            when {
                                // Any error body containing 401 gives the same login message.
                                // startLogin is called only when user_info is stored as non-empty.
                                errorString.contains("401") -> {
                                    errorMessage.value = if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                        "请先登录".also { startLogin() }
                                    else "请先登录"
                                }

                                else -> errorMessage.value = errorString
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Reached when reading or parsing a reply throws; loadedPageNo stays
                    // unchanged.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            }.onFailure { e ->
                if (e.message.toString().contains("Unable to resolve host"))
                    // Exceptions from the request itself land here. A host-resolution failure
                    // counts as no network; anything else is a general error.
                    noNetworkMessage.value = e.message
                else
                    errorMessage.value = e.message
            }
        }
    }

    /**
     * Same flow as getMineActivities, including the ten-record page, the loadedPageNo update and
     * the 401 handling. Only the request type and repository call differ, and the request also
     * carries id.
     */
    private fun getOtherActivities(id: String) {

        val params = UserActivityListRequest(pageNo, 10, id)

        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetworkMessage.value = "网络连接失败"
            return
        }

        viewModelScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    mRepo.getUserActivityList(params)
                }
            }.onSuccess { response ->
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            if (body.success) {
                                val responseBody = AesEncode.desEncrypt(body.result)
                                val type = object : TypeToken<ListResponse<ClubActivityEntity>>() {}.type
                                val data = Gson().fromJson<ListResponse<ClubActivityEntity>>(responseBody, type)
                                loadedPageNo = pageNo
                                _clubActivityListData.value = ListCallback(
                                    pageNo == 1,
                                    (data?.records ?: emptyList()).size < 10,
                                    data?.records ?: emptyList()
                                )
                            } else {
                                errorMessage.value = body.message.toString()
                            }
                        }
                    } else {
                        // 处理错误响应
                        response.errorBody()?.apply {
                            val errorString = stream2String(this)
                            when {
                                errorString.contains("401") -> {
                                    errorMessage.value = if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                        "请先登录".also { startLogin() }
                                    else "请先登录"
                                }

                                else -> errorMessage.value = errorString
                            }
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            }.onFailure { e ->
                if (e.message.toString().contains("Unable to resolve host"))
                    noNetworkMessage.value = e.message
                else
                    errorMessage.value = e.message
            }
        }
    }

    // ========== 活动签到相关方法 ==========
    /**
     * 执行签到操作
     */
    fun signInActivity(activityId: String, lat: Double, lng: Double, price: Int) {
        // price is not sent to the server; it only travels back in the ActivitySignInCallback.
        val signInRequest = ActivitySignInRequest(
            id = activityId,
            lat = lat,
            lng = lng
        )

        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // The dialog is shown before the request starts and stays up until the also block
                // below.
                showDialog.value = true
            }

            runCatching {
                withContext(Dispatchers.IO) {
                    val response = mRepo.signInActivity(signInRequest)
                    // Results are posted on Main because LiveData.value may only be set on the
                    // main thread. Because this runs inside runCatching, a decrypt failure here
                    // also ends in onFailure.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            response.body()?.let { body ->
                                if (body.success) {
                                    val responseBody = AesEncode.desEncrypt(body.result)
                                    // code 0 marks success; the failure branch passes the server's
                                    // own code and message.
                                    _activitySignInResult.value = ActivitySignInCallback(
                                        code = 0,
                                        message = null,
                                        activityId = activityId,
                                        price = price
                                    )
                                } else {
                                    CLog.d("HTTP RESPONSE", body.toString())
                                    _activitySignInResult.value = ActivitySignInCallback(
                                        code = body.code,
                                        message = body.message,
                                        activityId = activityId,
                                        price = price
                                    )
                                }
                            }
                        } else {
                            response.code()
                            // An HTTP 401 calls startLogin and shows no message. Otherwise, a 401
                            // in the error body calls it only when user_info is stored, and still
                            // no error text is shown.
                            when (401 == response.code()) {
                                true -> startLogin()
                                else -> response.errorBody()?.apply {
                                    val errorString = stream2String(this)
                                    if (errorString.contains("401")) {
                                        if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", "")))
                                            startLogin()
                                    } else
                                        errorMessage.value = errorString
                                }
                            }
                        }
                    }
                }
            }.onFailure { e ->
                errorMessage.value = e.message
            }.also {
                // Runs after both the success path and onFailure, so the dialog opened above is
                // closed in either outcome.
                withContext(Dispatchers.Main) {
                    showDialog.value = false
                }
            }

        }
    }

}
