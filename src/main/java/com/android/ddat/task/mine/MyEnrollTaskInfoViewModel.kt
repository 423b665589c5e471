/*
 * Loads the user's enrolled tasks ten per page and publishes each page to observers through
 * taskCenterData. Refresh and load-more both go through one private loader, which checks
 * connectivity, fetches on the IO dispatcher, decrypts the result string and parses it with Gson
 * into a paged response. The stored page number is shared state: refresh sets it to 1 before
 * loading, load-more asks for the next page, and it changes only after a page parses. Every
 * failure ends up as text in errorMessage, and the loading dialog stays up for each request.
 */
package com.android.ddat.task.mine

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.MyEnrollTaskEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.ListRequest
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

class MyEnrollTaskInfoViewModel : BaseViewModel() {

    private val mRepository: TaskRepository by lazy { TaskRepository() }

    /**
     * Last page that loaded successfully; starts at 1.
     */
    private var pageNo : Int = 1

    private val _taskCenterData =
        MutableLiveData<ListResponseCallback<MyEnrollTaskEntity>>()
    val taskCenterData: LiveData<ListResponseCallback<MyEnrollTaskEntity>>
        get() = _taskCenterData



    /**
     * currentTotal is how many items the caller already holds, used to decide whether the list is
     * exhausted.
     */
    private fun getMyEnrollTaskList(pageNo: Int, currentTotal: Int) {
        // With no connection, no coroutine is launched and the dialog never shows.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            return
        }

        viewModelScope.launch {
            showDialog.value = true
            try {
                val baseResponse = withContext(Dispatchers.IO) {
                    mRepository.myEnrollTaskList(ListRequest(pageNo, 10))
                }
                try {
                    //成功获取数据
                    if (baseResponse.isSuccessful) {
                        baseResponse.body()?.let {
                            if (it.success) {
                                // The result field must be decrypted before Gson can read it.
                                val decrypt = AesEncode.desEncrypt(it.result)

                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds MyEnrollTaskEntity records instead of maps.
                                val type =
                                    object :
                                        TypeToken<ListResponse<MyEnrollTaskEntity>>() {}.type
                                val listResponse =
                                    Gson().fromJson<ListResponse<MyEnrollTaskEntity>>(
                                        decrypt,
                                        type
                                    )
                                val records = listResponse?.records ?: emptyList()
                                // Example: holding 10 and receiving 10 with a total of 25 gives
                                // 20, which is not finished; a third page of 5 reaches 25 and
                                // marks the end.
                                val totalNum = currentTotal + records.size

                                // The first flag is true only for page 1, and the second becomes
                                // true once the count reaches the server total; a missing total
                                // counts as 0, which makes the second flag true.
                                _taskCenterData.value = ListResponseCallback(
                                    pageNo == 1,
                                    totalNum >= (listResponse?.total ?: 0),
                                    listResponse?.records ?: emptyList()
                                )
                                // Reached only after a successful parse, so a failed load-more
                                // asks for the same page next time.
                                this@MyEnrollTaskInfoViewModel.pageNo = pageNo
                                //获取信息发生错误
                            } else {
                                errorMessage.value = it.message.toString()

                            }
                        }
                    } else {
                        //返回401时，若存在用户信息则跳转至登录界面
                        baseResponse.errorBody()?.let {
                            // The error body is read as text and searched for 401, rather than
                            // checking the status code.
                            val errorText = stream2String(it)
                            if (errorText.contains("401")
                            ) {
                                // The login screen starts only when stored user info exists, but
                                // the message is the same either way.
                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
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
                    // Catches decryption, parsing and body-reading failures that happen while the
                    // response is handled.
                    errorMessage.value = e.message
                    CLog.e("BaseViewModel", e)
                }
            } catch (e: Throwable) {
                // The outer catch covers failures of the network call itself, and both branches
                // report the exception message.
                if (e.message.toString().contains("Unable to resolve host")) {
                    errorMessage.value = e.message
                } else {
                    errorMessage.value = e.message
                }
            } finally {
                // Runs after success, error or cancellation, so the dialog is dismissed once the
                // coroutine ends.
                showDialog.value = false
            }
        }
    }


    fun loadMoreMyTaskList(currentTotal: Int) {
        // The page number advances only once the next page has loaded. A refresh resets it to 1.
        getMyEnrollTaskList(pageNo + 1, currentTotal)
    }


    /**
     * 下拉刷新并更新任务列表
     */
    fun refreshMyTaskList(currentTotal: Int) {
        // Reset before loading, so after a refresh the next load-more asks for page 2.
        pageNo = 1
        getMyEnrollTaskList(pageNo,currentTotal)
    }

}
