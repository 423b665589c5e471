/*
 * Fetches the ad placement locations for a task and publishes them to observers through LiveData.
 * getTaskAdLocationInfoList starts work only when the network is connected. It raises showDialog
 * on the main thread, calls the repository on the IO dispatcher, then switches back to Main to
 * turn a successful body into the list. A failed HTTP response whose error body matches "401"
 * leads to startLogin when a stored user_info value is non-empty. showDialog is cleared in
 * finally, so the loading flag resets whether the request succeeds or throws.
 */
package com.android.ddat.amap.task

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.amap.api.MapRepository
import com.android.ddat.amap.api.entity.TaskLocationEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.ResponseHelper

class TaskAdMapViewModel : BaseViewModel() {
    /**
     * Built on first use and then reused for every later request from this view model.
     */
    private val mRepo by lazy {
        MapRepository()
    }

    //任务广告投放信息列表
    private val _locationList = MutableLiveData<List<TaskLocationEntity>>()
    /**
     * Read-only view for observers; only this class writes _locationList.
     */
    val locationList: LiveData<List<TaskLocationEntity>> get() = _locationList

    //获取任务广告投放信息
    fun getTaskAdLocationInfoList(taskId: String) {
        // With no connection nothing is launched, so neither the dialog flag nor the list changes.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepo.getTaskAdLocationInfoList(taskId)
                            // LiveData.value may only be set on the main thread, so the result is
                            // handled after switching back from IO.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let { baseResponse ->
                                        if (baseResponse.success) {
                                            val resultList = ResponseHelper.parseResultList(
                                                baseResponse,
                                                TaskLocationEntity::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            )
                                            // A null parse result becomes an empty list, so
                                            // observers get a non-null list after every successful
                                            // response.
                                            _locationList.value = resultList as List<TaskLocationEntity>? ?: emptyList()
                                        } else {
                                            baseResponse.message
                                        }
                                    }
                                } else {
                                    response.errorBody()?.let {
                                        // 错误信息包含 401 时需要重新登录
                                        if (ResponseHelper.streamMatches(it, "it", this@TaskAdMapViewModel, it, "401")) {
                                            // Reads the stored user_info string with "" as the
                                            // default, and orEmpty turns a null result into "" as
                                            // well.
                                            val token =
                                                DataStoreUtils.readStringData("user_info", "")
                                                    .orEmpty()
                                            // Re-login is started only when a token is stored;
                                            // with no stored token the 401 is dropped.
                                            if (!TextUtils.isEmpty(token)) {
                                                startLogin()
                                            }
                                        } else {
                                            stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        if (e.message.toString()
                                .contains("Unable to resolve host")
                        ) {
                            e.message
                        } else {
                            e.message
                        }
                    } finally {
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
