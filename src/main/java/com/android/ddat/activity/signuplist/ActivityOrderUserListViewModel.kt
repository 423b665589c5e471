/*
 * Loads one activity's sign-up users page by page and publishes each page as LiveData. The four
 * public methods pick the page (1 to refresh, the current page plus one to load more) and whether
 * to send userType "user". The private loader then checks connectivity, fetches on the IO
 * dispatcher, decrypts the AES result and parses it with Gson into a ListResponseCallback. Every
 * failure goes to errorMessage, and showDialog is on while each request runs. mPageNo is the only
 * state the calls share, and it changes only after a page loads successfully.
 */
package com.android.ddat.activity.signuplist

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.ActivityOrderUser
import com.android.ddat.activity.request.ActivityOrderUserListRequest
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.ListResponseCallback
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityOrderUserListViewModel : BaseViewModel() {

    /**
     * Created on first use.
     */
    private val mRepository: ActivityRepository by lazy { ActivityRepository() }

    private val _activityOrderUserList = MutableLiveData<ListResponseCallback<ActivityOrderUser>>()
    val activityOrderUserList: LiveData<ListResponseCallback<ActivityOrderUser>> = _activityOrderUserList

    companion object {
        /**
         * Sent as the page size in each request, and also the threshold that decides whether a
         * page is the last one.
         */
        private const val PAGE_SIZE = 200
    }

    /**
     * Page counter shared by all four entry points; both refresh methods reset it to 1.
     */
    private var mPageNo = 1

    fun loadMoreAllActivityJoinUserList(activityId: String) {
        // The counter advances only once the next page has loaded. Later pages are always
        // requested without a userType.
        getActivityOrderUserList(mPageNo + 1, activityId)
    }

    /**
     * Resetting first makes the request ask for page 1, so the result is marked as a refresh.
     */
    fun refreshAllActivityJoinUserList(activityId: String) {
        mPageNo = 1
        getActivityOrderUserList(mPageNo, activityId)
    }

    /**
     * Same reset as the unfiltered list, but every request carries userType "user".
     */
    fun refreshFilterJoinActivityUserList(activityId: String) {
        mPageNo = 1
        getActivityOrderUserList(mPageNo, activityId, "user")
    }

    /**
     * Counts from the same mPageNo as the unfiltered list, so loading more right after the other
     * list was paged continues from that list's page.
     */
    fun loadMoreFilterJoinActivityUserList(activityId: String) {
        getActivityOrderUserList(mPageNo + 1, activityId, "user")
    }

    /**
     * userType stays null for the unfiltered list.
     */
    private fun getActivityOrderUserList(pageNo: Int, activityId: String, userType: String? = null) {
        // When offline it only sets the error and returns, so no coroutine starts and showDialog
        // is never set.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }
        // viewModelScope runs on the main thread, so the direct .value assignments below are made
        // on main.
        viewModelScope.launch {
            showDialog.value = true
            try {
                // Only the request runs on IO, and the response is handled back on the launching
                // dispatcher.
                val response = withContext(Dispatchers.IO) {
                    val request = ActivityOrderUserListRequest(pageNo, PAGE_SIZE, activityId, userType = userType)
                    mRepository.getActivityOrderUsers(request)
                }
                try {
                    if (response.isSuccessful) {
                        response.body()?.apply {
                            if (this.success) {
                                // The body's result is an encrypted string, and it must be
                                // decrypted before it can be parsed as ListResponse JSON.
                                val decrypt = AesEncode.desEncrypt(result)
                                val type = object : TypeToken<ListResponse<ActivityOrderUser>>() {}.type
                                val data: ListResponse<ActivityOrderUser> = Gson().fromJson(decrypt, type)
                                // Despite its name, this becomes the end flag: true when records
                                // is null or has fewer than 200 items (150 gives true, 200 gives
                                // false).
                                val haveNext = !(data.records != null && data.records!!.size >= PAGE_SIZE)
                                val activityOrderUserList: List<ActivityOrderUser> = data.records ?: emptyList()
                                // refresh is true only for page 1.
                                val listResponseCallback =
                                    ListResponseCallback(
                                        refresh = if (pageNo == 1) true else false,
                                        end = haveNext,
                                        list = activityOrderUserList
                                    )
                                // The counter is committed only after a successful parse, so a
                                // failed load-more asks for the same page again next time.
                                mPageNo = pageNo
                                _activityOrderUserList.postValue(listResponseCallback)
                            } else {
                                // The HTTP call succeeded, but the server reported failure in the
                                // body.
                                errorMessage.value = this.message.toString()
                            }
                        }
                    } else {
                        response.errorBody()?.apply {
                            val errorText = stream2String(this)
                            // Matches "401" anywhere in the error body text.
                            if (errorText.contains("401")) {
                                // only a previously logged-in user is sent back to the login screen
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                    startLogin()
                                }
                                // This message is set whether or not the login screen was started.
                                errorMessage.value = "请先登录"
                            } else {
                                errorMessage.value = errorText
                            }
                        }
                    }
                } catch (e: Exception) {
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Both branches show the throwable's message.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Hides the dialog on every path once the coroutine has started, including
                // cancellation.
                showDialog.value = false
            }

        }

    }

}
