/*
 * Loads one bill detail by activity id and publishes it through activityBillDetail for observers
 * to read. detailActivityBill shows the loading dialog on the main thread, runs the repository
 * call on IO, then switches back to Main so every LiveData write uses value rather than postValue.
 * Most failures publish null, and HTTP 401 or some error bodies also send the user to login.
 * onPaySuccess changes the entity already held and publishes it again so observers refresh.
 */
package com.android.ddat.activity.bill

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.entity.ActivityBillDetailEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityBillDetailViewModel : BaseViewModel() {
    /**
     * Created on first use, so a view model that never loads never builds a repository.
     */
    private val mRepository by lazy { ActivityRepository() }
    private val _activityBillDetail = MutableLiveData<ActivityBillDetailEntity?>()
    val activityBillDetail: LiveData<ActivityBillDetailEntity?> = _activityBillDetail

    fun detailActivityBill(activityId: String) {
        // With no connection the call returns at once, so no dialog is shown and the LiveData
        // keeps whatever it held.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) return
        viewModelScope.launch {
            // Main is needed because showDialog and _activityBillDetail are set through value,
            // which must run on the main thread.
            withContext(Dispatchers.Main) {
                showDialog.value = true
                try {
                    withContext(Dispatchers.IO) {
                        val responseBody = mRepository.detailActivityBill(IdRequest(activityId))
                        withContext(Dispatchers.Main) {
                            if (responseBody.isSuccessful) {
                                val baseResponse = responseBody.body()
                                // A successful HTTP status with an empty body publishes nothing
                                // and leaves the old value in place.
                                baseResponse?.apply {
                                    if (baseResponse.success) {
                                        // The safe cast turns a parse result of any other type
                                        // into null instead of throwing.
                                        _activityBillDetail.value = ResponseHelper.parseResult(
                                            this, ActivityBillDetailEntity::class.java
                                        ) as? ActivityBillDetailEntity
                                    } else {
                                        ResponseHelper.logResponse(this, "HTTP RESPONSE")
                                        _activityBillDetail.value = null
                                    }
                                }
                            } else {
                                responseBody.code()
                                // An HTTP 401 starts a new login before the detail is cleared.
                                if (401 == responseBody.code()) {
                                    startLogin()
                                    _activityBillDetail.value = null
                                } else {
                                    responseBody.errorBody()?.let {
                                        if (ResponseHelper.streamMatches(
                                                it, "it", this@ActivityBillDetailViewModel, it, "401"
                                            )
                                        ) {
                                            // Login is started only when the stored user_info
                                            // string is non-empty; otherwise the detail is just
                                            // cleared.
                                            if (!TextUtils.isEmpty(
                                                    DataStoreUtils.readStringData(
                                                        "user_info", ""
                                                    )
                                                )
                                            ) {
                                                _activityBillDetail.value = null
                                                startLogin()
                                            } else {
                                                _activityBillDetail.value = null
                                            }
                                        } else {
                                            stream2String(it)
                                            _activityBillDetail.value = null
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (throwable: Throwable) {
                    // A host-resolution failure keeps the detail published earlier, while any
                    // other exception clears it.
                    if (throwable.message.toString().contains("Unable to resolve host")) {
                        throwable.message //网络不可用
                    } else {
                        throwable.message
                        _activityBillDetail.value = null
                    }
                } finally {
                    // The dialog is hidden on every exit from the try, whether the call succeeded,
                    // failed or threw.
                    showDialog.value = false
                }
            }
        }
    }

    fun onPaySuccess(){
        // Setting the same object again through value makes LiveData notify observers even though
        // the instance is unchanged; if nothing is loaded, null stays null.
        _activityBillDetail.value = _activityBillDetail.value?.apply {
            onPaySuccess()
        }
    }
}
