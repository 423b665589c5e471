/*
 * Loads the order users of a task one page at a time and publishes each result through
 * activityOrderUserList. Refresh starts again from page 1, and load-more asks for the page after
 * the last one that loaded. getTaskOrderUserList checks connectivity, then fetches from the
 * repository on the IO dispatcher. It decrypts the result string with AesEncode and parses the
 * JSON with Gson into a ListResponse. Each failure path that posts a result sets errorMessage and
 * posts a result with both flags false and an empty list. showDialog is on for the whole launched
 * request.
 */
package com.android.ddat.activity.activitydetail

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
     * Created on first use, so the repository is not built until a page is requested.
     */
    private val mRepository: ActivityRepository by lazy {
        ActivityRepository()
    }

    /**
     * Last page number that loaded successfully; it starts at 1 and changes only on a successful
     * load or on refresh.
     */
    private var mPageNo = 1

    /**
     * Each post passes three values: whether the page is page 1, whether the list has ended, and
     * the records.
     */
    private val _activityOrderUserList = MutableLiveData<ListResponseCallback<ActivityOrderUser>>()
    val activityOrderUserList: LiveData<ListResponseCallback<ActivityOrderUser>>
        get() = _activityOrderUserList

    companion object {
        /**
         * Rows asked for per page, and also the threshold for detecting the end of the list.
         */
        private const val PAGE_SIZE: Int = 20
    }


    private fun getTaskOrderUserList(pageNo: Int, taskId: String, pageSize: Int) {
        // When offline, no coroutine starts, so showDialog is never toggled, but the empty failure
        // result is still posted.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // 设置错误信息
            errorMessage.value = "网络连接失败"
            _activityOrderUserList.postValue(ListResponseCallback(false, false, emptyList()))
            return
        }
        viewModelScope.launch {
            //开启加载框
            showDialog.value = true
            try {
                // Only the request building and sending run on Dispatchers.IO; the code that
                // handles the response and sets LiveData runs back on the viewModelScope
                // dispatcher.
                val response = withContext(Dispatchers.IO) {
                    val activityOrderUserRequest =
                        ActivityOrderUserListRequest(pageNo, pageSize, taskId)
                    mRepository.getActivityOrderUsers(activityOrderUserRequest)
                }
                try {
                    if (response.isSuccessful) {
                        // A successful response with a null body posts nothing at all.
                        response.body()?.let { baseResult ->
                            if (baseResult.getSuccess()) {
                                // The result field holds an encrypted string, and it must be
                                // decrypted into JSON before Gson can read it.
                                val json: String = AesEncode.desEncrypt(baseResult.getResult())
                                val typeToken =
                                    object : TypeToken<ListResponse<ActivityOrderUser>>() {}.type
                                val activityList: ListResponse<ActivityOrderUser> =
                                    Gson().fromJson<ListResponse<ActivityOrderUser>>(
                                        json,
                                        typeToken
                                    )
                                // Example: with pageSize 20, 13 records gives end true, and
                                // exactly 20 gives false, so a full last page needs one more empty
                                // load to report the end. Null records count as 0, which gives end
                                // true.
                                val end =
                                    (activityList?.records?.size
                                        ?: 0) < pageSize //当前列表的数据小于查询数量，则判定为已经到底部
                                // Only a parsed page moves the counter, so a failed load-more asks
                                // for the same page again next time.
                                mPageNo = pageNo
                                _activityOrderUserList.postValue(
                                    ListResponseCallback(
                                        if (pageNo == 1) true else false,
                                        end,
                                        activityList?.records ?: listOf()
                                    )
                                )
                            } else {
                                // 设置错误信息
                                errorMessage.value = baseResult.getMessage().toString()
                                _activityOrderUserList.postValue(ListResponseCallback(false, false, emptyList()))
                            }
                        }
                    } else {
                        // If the error text contains "401", login starts only when the stored
                        // "user_info" is non-empty, but the message is set either way. Other
                        // errors show the raw error text.
                        response.errorBody()?.let {
                            val error = stream2String(it)
                            if (error.contains("401")) {
                                if (!TextUtils.isEmpty(
                                        DataStoreUtils.readStringData(
                                            "user_info",
                                            ""
                                        )
                                    )
                                )
                                    startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                // 设置错误信息
                                errorMessage.value = error
                            }
                        }
                        // Posted even when errorBody is null.
                        _activityOrderUserList.postValue(ListResponseCallback(false, false, emptyList()))
                    }
                } catch (e: Exception) {
                    // Failures from decryption or JSON parsing end up here.
                    errorMessage.value = e.message
                    _activityOrderUserList.postValue(ListResponseCallback(false, false, emptyList()))
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // Throwables from the network call on the IO dispatcher end up here.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
                _activityOrderUserList.postValue(ListResponseCallback(false, false, emptyList()))
            } finally {
                //关闭加载框
                showDialog.value = false
            }
        }

    }

    /**
     * Reads mPageNo, so it follows whatever task was last refreshed or loaded.
     */
    fun loadMoreTaskOrderUserList(taskId: String) {
        // The counter advances only when the page loads, so from page 1 this call asks for page 2.
        getTaskOrderUserList(mPageNo + 1, taskId, PAGE_SIZE)
    }

    fun refreshTaskOrderUserList(taskId: String) {
        // Reset before the request, so even a failed refresh leaves load-more asking for page 2.
        mPageNo = 1
        getTaskOrderUserList(1, taskId, PAGE_SIZE)
    }

}
