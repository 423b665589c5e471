/*
 * Fetches the user's income data from TaskRepository and publishes it through userIncomeData,
 * sending failures to the inherited errorMessage. The network call runs on the IO dispatcher, and
 * its result is handled back on Main. A body flagged success is parsed by ResponseHelper. A false
 * flag, an HTTP error or a thrown exception each end as an error message instead, and 401 cases
 * may also call startLogin.
 */
package com.android.ddat.task.center

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.response.UserIncomeResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.DataStoreUtils
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TaskIncomeViewModel : BaseViewModel() {

    /**
     * Built lazily, so the repository is created only when getUserIncomeInfo first runs.
     */
    private val mRepository by lazy {
        TaskRepository()
    }

    private val _userIncomeData = MutableLiveData<UserIncomeResponse>()
    val userIncomeData = _userIncomeData

    fun getUserIncomeInfo() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // The outer try also covers this block, so exceptions from the repository call or
                // from the Main-side handling are caught below.
                withContext(Dispatchers.IO) {
                    val response = mRepository.userIncomeInfo()
                    // Handling on Main lets the branches below assign LiveData through value.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            // A null body ends the call with nothing posted.
                            response.body()?.let {
                                if (it.success) {
                                    val parseResult = ResponseHelper.parseResult(
                                        it,
                                        UserIncomeResponse::class.java
                                    )
                                    // If the parsed object is not a UserIncomeResponse, the safe
                                    // cast posts null to observers.
                                    _userIncomeData.value = parseResult as? UserIncomeResponse
                                } else {
                                    val msg = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                                    errorMessage.value = msg
                                }
                            }
                        } else {
                            response.code()
                            // An HTTP 401 status goes to login without checking stored user info.
                            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                                startLogin()
                                errorMessage.value = "请先登录"
                            } else {
                                response.errorBody()?.let {
                                    val errorText = stream2String(it)
                                    // Any error text containing "401" counts. startLogin runs only
                                    // when the stored "user_info" string is non-empty, and the
                                    // message is the same either way.
                                    if (errorText.contains("401")) {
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
                                        errorMessage.value = errorText
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (t: Throwable) {
                // Whatever the throwable, its message, possibly null, becomes the error text.
                if (t.message?.contains("Unable to resolve host") == true) {
                    errorMessage.value = t.message
                } else {
                    errorMessage.value = t.message
                }
            }
        }
    }
}
