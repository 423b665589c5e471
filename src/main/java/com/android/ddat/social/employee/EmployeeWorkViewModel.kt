/*
 * Loads pages of work records for an employee screen and publishes them as ListCallback values for
 * a list to observe. refreshList restarts at page 1, and loadMoreList asks for the page after the
 * last one that loaded. getDetailListData picks one of three repository calls by type and runs it
 * on the IO dispatcher. It then decrypts the result string, parses it with Gson and maps each
 * WorkEntity to a display row. The pageNo field advances only when a page succeeds, so a failed
 * load-more asks again for the same page. Every outcome posts a ListCallback, and failures also
 * set errorMessage.
 */
package com.android.ddat.social.employee

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.api.UserRepository
import com.android.ddat.social.entity.EmployeeWorkDetailEntity
import com.android.ddat.social.entity.WorkEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.callback.ListCallback
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.data.model.PageRequestBody
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmployeeWorkViewModel : BaseViewModel() {
    private val mRepo by lazy {
        UserRepository()
    }
    /**
     * This holds the last page that loaded or the page a refresh reset to. Starting at 1, the
     * first load-more asks for page 2.
     */
    private var pageNo = 1

    private val _detailListData = MutableLiveData<ListCallback<EmployeeWorkDetailEntity>>()
    val detailListData: LiveData<ListCallback<EmployeeWorkDetailEntity>> =
        _detailListData

    /**
     * Asks for the page after the last loaded one, so after a refresh the next call asks for page 2.
     */
    fun loadMoreList(type: Int) = getDetailListData(pageNo + 1, type)

    fun refreshList(type: Int) {
        // The reset happens before the request, so even a failed refresh makes the next load-more
        // ask for page 2.
        pageNo = 1
        getDetailListData(pageNo, type)
    }

    /**
     * The pageNo parameter shadows the field and is the page actually requested. Offline, and on
     * any failure below, an empty page that replaces nothing is posted beside the error, so the
     * list still finishes its refresh or load-more.
     */
    private fun getDetailListData(pageNo: Int, type: Int) {
        // The page size is 10, and the check that builds the last-page flag compares the returned
        // row count against it.
        val map =
            PageRequestBody(pageNo, 10)
        // When offline, the method launches no coroutine and leaves pageNo unchanged.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            errorMessage.value = "网络连接失败"
            _detailListData.postValue(ListCallback(false, false, emptyList()))
        } else {
            viewModelScope.launch {
                val showDialog = false
                if (showDialog) {
                    this@EmployeeWorkViewModel.showDialog.value = true
                }
                try {
                    // withContext runs the request off the main thread and resumes on
                    // viewModelScope's main dispatcher. This lets the later errorMessage.value
                    // assignments run on the main thread.
                    val response = withContext(Dispatchers.IO) {
                        // Type 1 and type 2 pick their own lists, and every other value falls
                        // through to the division list. The same type is also passed to
                        // formatToDetail for each record.
                        when (type) {
                            1 -> mRepo.employeeInvitePartnerList(map)
                            2 -> mRepo.employeeSaleDeviceList(map)
                            else -> mRepo.employeeSaleDivisionList(map)
                        }
                    }
                    try {
                        if (response.isSuccessful) {
                            // A successful response with no body sets no error and posts an empty page.
                            response.body()?.let {
                                if (it.success) {
                                    // The result payload arrives encrypted
                                    val result: String =
                                        AesEncode.desEncrypt(it.result)
                                    val listType: Type = object :
                                        TypeToken<ListResponse<WorkEntity>>() {}.type
                                    val epListResponse: ListResponse<WorkEntity> =
                                        Gson().fromJson(result, listType)
                                    val records = epListResponse?.records ?: emptyList()
                                    val list =
                                        ArrayList<EmployeeWorkDetailEntity>(records.size)
                                    for (entity in records) {
                                        list.add(entity.formatToDetail(type))
                                    }
                                    // The field is written only here, after a successful parse,
                                    // and it takes the requested page from the parameter.
                                    this@EmployeeWorkViewModel.pageNo = pageNo
                                    _detailListData.postValue(
                                        ListCallback(pageNo == 1, list.size < 10, list)
                                    )
                                } else {
                                    errorMessage.value = it.message.toString()
                                    _detailListData.postValue(ListCallback(false, false, emptyList()))
                                }

                            } ?: _detailListData.postValue(ListCallback(false, false, emptyList()))
                        } else {
                            response.errorBody()?.let {
                                val errorText = stream2String(it)
                                // The error body text is searched for "401" as plain text, not
                                // read from the HTTP status code.
                                if (errorText.contains("401")) {
                                    // Login is started only when DataStoreUtils holds a non-empty
                                    // user_info entry. The login message is set either way.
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
                            // This empty page is posted whether or not an error body was present.
                            _detailListData.postValue(ListCallback(false, false, emptyList()))
                        }

                    } catch (e: Exception) {
                        // This catch covers decryption, JSON parsing, row mapping and reading the
                        // error body.
                        errorMessage.value = e.message
                        _detailListData.postValue(ListCallback(false, false, emptyList()))
                        CLog.e("BaseViewModel", e)
                    }
                } catch (ex: Throwable) {
                    if (ex.message.toString()
                            .contains("Unable to resolve host")
                    ) {
                        errorMessage.value = ex.message
                    } else {
                        errorMessage.value = ex.message
                    }
                    // This outer catch handles failures thrown by the repository call itself
                    // inside withContext, such as a host that cannot be resolved.
                    _detailListData.postValue(ListCallback(false, false, emptyList()))
                }
                if (showDialog) {
                    this@EmployeeWorkViewModel.showDialog.value = false
                }
            }
        }
    }
}
