/*
 * Loads one ad device detail for a screen, either by device id or by task id, and publishes it
 * through adDeviceDetail, while failures go to the inherited errorMessage and showDialog LiveData.
 * Both public methods follow the same path. First a connectivity check runs. Then a viewModelScope
 * coroutine raises the dialog on the main thread, calls TaskRepository on the IO dispatcher, and
 * returns to the main thread to turn the response into data, a login redirect or an error text. It
 * clears the dialog in finally. Both methods write the same _adDeviceDetail, so when calls
 * overlap, the last response to finish decides what observers see.
 */
package com.android.ddat.task.device

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.AdDeviceDetailEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.data.model.IdRequest
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.common.utils.NetWorkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 广告设备详情ViewModel类
 * 用于管理设备详情页面的数据和业务逻辑
 */
class AdDeviceDetailViewModel : BaseViewModel() {
    // 延迟初始化的任务仓库，用于访问任务相关数据
    private val mRepository: TaskRepository by lazy { TaskRepository() }
    // 私有的可变LiveData，用于内部更新设备详情数据
    private val _adDeviceDetail = MutableLiveData<AdDeviceDetailEntity?>()
    // 公开的不可变LiveData，供UI组件观察设备详情数据变化
    val adDeviceDetail: LiveData<AdDeviceDetailEntity?> = _adDeviceDetail

    /**
     * 根据设备ID获取设备详情
     * @param deviceId 设备ID
     */
    fun getDeviceDetails(deviceId: String) {
        // 检查网络连接状态
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // When offline, no coroutine starts and the dialog never shows. Because value is
            // assigned directly, this method must be called on the main thread, as LiveData
            // requires.
            errorMessage.value = "network error"
        } else {
            // 启动协程并切换到主线程，执行网络请求
            viewModelScope.launch {
                // Running the whole block on Main keeps every value assignment to showDialog and
                // errorMessage on the main thread, and the coroutine is cancelled when the
                // ViewModel is cleared.
                withContext(Dispatchers.Main) {
                    // 显示加载对话框
                    showDialog.value = true
                    // The try encloses both the IO request and the nested result handling, so an
                    // exception from the network call, parsing or the response checks falls into
                    // catch. Finally hides the dialog on every exit path, cancellation included.
                    try {
                        // 在IO线程执行网络请求
                        withContext(Dispatchers.IO) {
                            // 调用仓库接口获取设备详情
                            val response = mRepository.detailDevice(IdRequest(deviceId))
                            // 切换到主线程处理响应结果
                            withContext(Dispatchers.Main) {
                                // The HTTP status and the body's success flag are checked
                                // separately, so a successful status can still carry success
                                // false, which is shown as the logResponseMessage text instead of
                                // data.
                                if (response.isSuccessful) {
                                    val responseData = response.body()
                                    // A successful status with a null body publishes nothing and
                                    // sets no error, so the dialog just closes and the previous
                                    // detail stays.
                                    if (responseData != null) {
                                        // The result of parseResult is cast with as?, so anything
                                        // that is not an AdDeviceDetailEntity is posted as null,
                                        // and observers receive that as a cleared detail.
                                        if (responseData.success) {
                                            // 成功响应，解析设备详情数据并更新LiveData
                                            _adDeviceDetail.postValue(ResponseHelper.parseResult(responseData, AdDeviceDetailEntity::class.java) as? AdDeviceDetailEntity)
                                        } else {
                                            // 业务逻辑错误，获取错误消息并更新错误LiveData
                                            errorMessage.value = ResponseHelper.logResponseMessage(responseData, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    // HTTP请求失败
                                    val code = response.code()
                                    // A 401 status always starts login and sets the login message,
                                    // without the stored user_info check used for the error-body
                                    // case below.
                                    if (401 == code) {
                                        // 未授权错误，跳转到登录页面
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        // 其他错误，获取错误响应体
                                        val errorResponse = response.errorBody()
                                        // A status that is neither successful nor 401 and comes
                                        // with no error body ends without a message or a login.
                                        if (errorResponse != null) {
                                            // 检查是否为401未授权错误
                                            if (ResponseHelper.streamMatches(errorResponse, "it", this@AdDeviceDetailViewModel, errorResponse, "401")) {
                                                // 检查本地存储中是否有用户信息
                                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                    // 存在用户信息，设置错误消息并跳转登录
                                                    errorMessage.value = "请先登录"
                                                    // The login redirect from the error body happens
                                                    // only when readStringData returns a non-empty
                                                    // user_info value. Otherwise the user only gets the
                                                    // message.
                                                    startLogin()
                                                } else {
                                                    // 用户未登录，设置错误消息
                                                    errorMessage.value = "请先登录"
                                                }
                                            } else {
                                                // 其他类型的错误，将错误响应体转换为字符串并更新错误LiveData
                                                errorMessage.value = stream2String(errorResponse)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // 异常处理
                        // 检查是否为域名解析错误
                        if (e.message.toString().contains("Unable to resolve host")) {
                            // 域名解析错误，设置对应的错误消息
                            errorMessage.value = e.message
                        } else {
                            // 其他异常，设置异常消息
                            errorMessage.value = e.message
                        }
                    } finally {
                        // 关闭加载对话框
                        showDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * 根据任务ID获取任务设备详情
     * @param taskId 任务ID
     */
    fun getTaskDeviceDetails(taskId: String) {
        // 检查网络连接状态
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            // This is the same connectivity guard as in getDeviceDetails. The rest of this method
            // repeats that flow but calls detailTaskDevice with the task id wrapped in IdRequest.
            errorMessage.value = "network error"
        } else {
            // 启动协程并切换到主线程，执行网络请求
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // 显示加载对话框
                    showDialog.value = true
                    // Any exception here reaches catch, which sets errorMessage to the exception's
                    // message, for an unresolved host just as for anything else.
                    try {
                        // 在IO线程执行网络请求
                        withContext(Dispatchers.IO) {
                            // 调用仓库接口获取任务设备详情
                            val response = mRepository.detailTaskDevice(IdRequest(taskId))
                            // 切换到主线程处理响应结果
                            withContext(Dispatchers.Main) {
                                // The response is sorted exactly as in getDeviceDetails: data is
                                // published only for a successful status with a non-null body
                                // whose success flag is true.
                                if (response.isSuccessful) {
                                    val responseData = response.body()
                                    if (responseData != null) {
                                        // The parsed detail goes into the same _adDeviceDetail as
                                        // a device-id lookup, so observers cannot tell which
                                        // method produced it.
                                        if (responseData.success) {
                                            // 成功响应，解析设备详情数据并更新LiveData
                                            _adDeviceDetail.postValue(ResponseHelper.parseResult(responseData, AdDeviceDetailEntity::class.java) as? AdDeviceDetailEntity)
                                        } else {
                                            // 业务逻辑错误，获取错误消息并更新错误LiveData
                                            errorMessage.value = ResponseHelper.logResponseMessage(responseData, "HTTP RESPONSE")
                                        }
                                    }
                                } else {
                                    // HTTP请求失败
                                    val code = response.code()
                                    // Handling of a 401 status matches getDeviceDetails: login
                                    // starts first, then the message is set.
                                    if (401 == code) {
                                        // 未授权错误，跳转到登录页面
                                        startLogin()
                                        errorMessage.value = "请先登录"
                                    } else {
                                        // 其他错误，获取错误响应体
                                        val errorResponse = response.errorBody()
                                        // The error body is passed to ResponseHelper.streamMatches
                                        // together with "401" before stream2String reads it as
                                        // text, and the outcome of that check decides between the
                                        // login branch and showing the body.
                                        if (errorResponse != null) {
                                            // 检查是否为401未授权错误
                                            if (ResponseHelper.streamMatches(errorResponse, "it", this@AdDeviceDetailViewModel, errorResponse, "401")) {
                                                // 检查本地存储中是否有用户信息
                                                if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                    // 存在用户信息，设置错误消息并跳转登录
                                                    errorMessage.value = "请先登录"
                                                    // As in getDeviceDetails, login starts only when
                                                    // user_info is stored. Otherwise the user only sees
                                                    // the message.
                                                    startLogin()
                                                } else {
                                                    // 用户未登录，设置错误消息
                                                    errorMessage.value = "请先登录"
                                                }
                                            } else {
                                                // 其他类型的错误，将错误响应体转换为字符串并更新错误LiveData
                                                errorMessage.value = stream2String(errorResponse)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // 异常处理
                        // 检查是否为域名解析错误
                        if (e.message.toString().contains("Unable to resolve host")) {
                            // 域名解析错误，设置对应的错误消息
                            errorMessage.value = e.message
                        } else {
                            // 其他异常，设置异常消息
                            errorMessage.value = e.message
                        }
                    } finally {
                        // 关闭加载对话框
                        showDialog.value = false
                    }
                }
            }
        }
    }
}
