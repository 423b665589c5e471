/*
 * Shared request helpers for view models: each runs a Retrofit call from the block argument on the
 * IO dispatcher and sets showDialog around it. It then routes the outcome to success, error,
 * no-network and complete callbacks on the main thread. The BaseResponse variants decrypt the
 * result field with AesEncode and parse it into T, a list of T, or a ListResponse<T>. An HTTP 401,
 * or an error body whose code is 401, can call startLogin, which clears account state, posts a
 * login_overtime event and opens the login page. A failure counts as no network when its message
 * contains "Unable to resolve host".
 */
package com.tornerex.common.base.viewmodel

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.data.model.ListResponse
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Response

open class BaseViewModel : ViewModel()  {

    var errorMessage: MutableLiveData<String> = MutableLiveData()
    var noNetworkMessage: MutableLiveData<String> = MutableLiveData()
    var successMessage: MutableLiveData<String> = MutableLiveData()
    var overtimeMessage: MutableLiveData<String> = MutableLiveData()
    /**
     * Each helper sets this to true before its request and back to false in finally, but only when
     * its isShowDialog argument is true.
     */
    var showDialog = MutableLiveData<Boolean>()
    var showContextDialog = MutableLiveData<Int>()

    /**
     * The anonymous TypeToken subclass captures the reified T, so Gson sees ListResponse<T> with
     * its real element type. Without reification, list elements would come back as Gson's generic
     * maps. It stays public because the public inline requestRecordsWithBaseResponse calls it.
     */
    inline fun <reified T> fromJson(json: String): ListResponse<T> {
        val listType = object : TypeToken<ListResponse<T>>() {}.type
        return Gson().fromJson(json, listType)
    }


    /**
     * The flow is cold: block runs only when the flow is collected, and on IO because of flowOn.
     * Block gets viewModelScope as its receiver, not the collector's scope. A null body emits
     * nothing and the flow completes empty, and an unsuccessful response also has a null body. Any
     * exception ends the flow and posts its message to errorMessage with postValue, which works
     * from any thread.
     */
    fun <T> launchFlow(block: suspend CoroutineScope.() -> Response<T>): Flow<T> {
        return flow {
            block.invoke(viewModelScope).body()?.let { emit(it) }
        }.flowOn(Dispatchers.IO).catch {
            errorMessage.postValue(it.message)
        }
    }

    /**
     * Delivers the raw body of type T with no decryption. A non-2xx response sends its error body
     * to error as text. A successful response with a null body calls neither success nor error;
     * only complete runs. The coroutine starts on viewModelScope's main dispatcher, which is why
     * showDialog is set with value rather than postValue.
     */
    fun <T> launchWithCompose(block: suspend CoroutineScope.() -> Response<T>,
                                   success: (T) -> Unit,
                                   error: (String) -> Unit = {  },
                                   noNetWork: (String) -> Unit = {  },
                                   complete: () -> Unit = {}, isShowDialog: Boolean = true) {
        viewModelScope.launch {
            if (isShowDialog) {
                showDialog.value = true
            }
            try {
                // Only block runs on IO. The response is handed back so that the success, error
                // and noNetWork callbacks run on the main thread.
                val response = withContext(Dispatchers.IO) {
                    block.invoke(this)
                }
                if (response.isSuccessful) {
                    response.body()?.let { success(it) }
                } else {
                    response.errorBody()?.let { error(stream2String(it)) }
                }
            } catch (e: Throwable) {
                // A failure counts as no network only when its message contains this text. Any
                // other throwable goes to error, and a null message arrives as the string "null".
                // Coroutine cancellation is rethrown, so error does not fire when the scope is
                // cleared.
                if (e is CancellationException) throw e
                if (e.message.toString().contains("Unable to resolve host")) {
                    noNetWork(e.message.toString())
                } else {
                    error(e.message.toString())
                }
            } finally {
                if (isShowDialog) {
                    showDialog.value = false
                }
                // Complete runs last in every outcome, after the dialog flag is cleared. This
                // includes cancellation, because finally still executes when the exception is
                // rethrown.
                complete()
            }
        }
    }

    /**
     * 使用BaseResponse数据的方法
     */
    inline fun <reified T> launchWithComposeWithBaseResponse(crossinline block: suspend CoroutineScope.() -> Response<BaseResponse>,
                                                        crossinline success: (T) -> Unit,
                                                        crossinline error: (String) -> Unit = {  },
                                                        crossinline noNetWork: (String) -> Unit = {  },
                                                        crossinline complete: () -> Unit = {},
                                                        isShowDialog: Boolean = true) {
        // The whole body runs in a Main context, and block switches to IO. Callbacks run only
        // after a switch back to Main, so they may touch LiveData and views. Success needs both a
        // 2xx status and baseResponse.success. A null body calls no callback at all.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    withContext(Dispatchers.IO) {
                        val response = block.invoke(this)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                //执行请求成功代码
                                val baseResponse = response.body()
                                baseResponse?.run {
                                    if (baseResponse.success) {
                                        // The payload arrives encrypted in result. If decryption,
                                        // parsing or success throws, the catch below reports the
                                        // message to error.
                                        val encoderStr = AesEncode.desEncrypt(baseResponse.result)
                                        // Parsing uses T::class.java, so type arguments of T are
                                        // erased. List payloads need
                                        // launchWithComposeWithBaseResponseList or
                                        // requestRecordsWithBaseResponse instead.
                                        val resData: T = JsonUtils.fromJsonT(encoderStr, T::class.java)
                                        success(resData)

                                    } else {
                                        // A false success flag is logged whole, but only its
                                        // message reaches error. A null message arrives as the
                                        // string "null".
                                        CLog.d("HTTP RESPONSE", baseResponse.toString())
                                        error(baseResponse.message.toString())
                                    }

                                }
                            } else {
                                //服务器返回失败原因
                                // A plain HTTP 401 always logs the user out and opens login. Other
                                // failures are checked by the text of the error body below.
                                if (401 == response.code()) {
                                    startLogin()
                                    error("请先登录")
                                } else {
                                    val errorBody = response.errorBody()
                                    errorBody?.let {
                                        val errorStr = stream2String(errorBody)
                                        // A body whose code is 401 counts as an auth failure.
                                        // Login is opened only when user_info is stored and
                                        // non-empty. Otherwise only the message is reported.
                                        if (JsonUtils.fromJsonT(errorStr, BaseResponse::class.java)?.code == 401) {
                                            val readData = DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(readData)) {
                                                error("请先登录")
                                                startLogin()
                                            } else {
                                                error("请先登录")
                                            }
                                        } else {
                                            error(errorStr)
                                        }

                                    }
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // Exceptions from block, from decryption or parsing, and from the success
                    // callback itself all land here. A throwing success handler is therefore
                    // reported to error or noNetWork.
                    if (e is CancellationException) throw e
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetWork(e.message.toString())
                    } else {
                        error(e.message.toString())
                    }
                } finally {
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                    complete()
                }
            }
        }
    }

    inline fun <reified T> launchWithComposeWithBaseResponseList(crossinline block: suspend CoroutineScope.() -> Response<BaseResponse>,
                                                       crossinline success: (List<T>) -> Unit,
                                                       crossinline error: (String) -> Unit = {},
                                                       crossinline noNetWork: (String) -> Unit = {},
                                                       crossinline complete: () -> Unit = {},
                                                       isShowDialog: Boolean = true) {
        // Connectivity is checked before launching. When offline, noNetWork is called
        // synchronously from the caller's thread, and neither showDialog nor complete is touched.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetWork("网络连接失败")
            return
        }
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                if (isShowDialog) {
                    showDialog.value = true
                }
                try {
                    withContext(Dispatchers.IO) {
                        val response = block.invoke(this)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {
                                //执行请求成功代码
                                val baseResponse = response.body()
                                baseResponse?.run {
                                    if (baseResponse.success) {
                                        val encoderStr = AesEncode.desEncrypt(baseResponse.result)
                                        // Each element is parsed as T::class.java. The payload
                                        // must decrypt to a JSON array for this to succeed.
                                        val resList = JsonUtils.fromJsonList<T>(encoderStr, T::class.java)
                                        success(resList)

                                    } else {
                                        error(baseResponse.message.toString())
                                    }

                                }
                            } else {
                                //服务器返回失败原因
                                val errorBody = response.errorBody()
                                errorBody?.let {
                                    val errorStr = stream2String(errorBody)
                                    // Either signal triggers the auth path. For example, HTTP 500
                                    // with a body whose code is 401 still reads user_info. Unlike
                                    // the single-object variant, a bare 401 is handled only when
                                    // an error body is present, and login opens only when
                                    // user_info is non-empty.
                                    if (401 == response.code() || JsonUtils.fromJsonT(errorStr, BaseResponse::class.java)?.code == 401) {
                                        val readData = DataStoreUtils.readStringData("user_info", "")
                                        if (!TextUtils.isEmpty(readData)) {
                                            startLogin()
                                            error("请先登录")
                                        } else {
                                            error("请先登录")
                                        }
                                    } else {
                                        error(errorStr)
                                    }

                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    if (e is CancellationException) throw e
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNetWork(e.message.toString())
                    } else {
                        error(e.message.toString())
                    }
                } finally {
                    if (isShowDialog) {
                        showDialog.value = false
                    }
                    complete()
                }
            }
        }
    }

    /**
     * Returns the launched Job so the caller can cancel it, for example to drop a stale page
     * request. It returns null when the connectivity check fails, in which case noNetWork has
     * already been called and complete has not. Its error callbacks take String?, so a null
     * exception message arrives as null rather than "null".
     */
    inline fun <reified T> requestRecordsWithBaseResponse(
        crossinline block: suspend CoroutineScope.() -> Response<BaseResponse>,
        crossinline success:
            (ListResponse<T>) -> Unit,
        crossinline error: (String?) -> Unit = {},
        crossinline noNetWork: (String?) -> Unit = {},
        crossinline complete: () -> Unit = {},
        isShowDialog: Boolean = true
    ): Job? {
        //网络判断
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            noNetWork("网络连接失败")
            return null
        }

        // Launched directly on viewModelScope's main dispatcher. Only the block call below
        // switches to IO, so parsing and all callbacks run on the main thread.
        val job: Job = viewModelScope.launch {
            //显示loading
            if (isShowDialog) {
                showDialog.value = true
            }

            try {

                val response = withContext(Dispatchers.IO) {
                    block.invoke(this)
                }

                // This inner try covers decryption, parsing and the callbacks. An exception there
                // goes straight to error and the log, and never reaches the outer no-network
                // check.
                try {
                    if (response.isSuccessful) {

                        //执行请求成功代码
                        val baseResponse = response.body()
                        baseResponse?.run {
                            if (baseResponse.success) {
                                val encoderStr =
                                    AesEncode.desEncrypt(baseResponse.result)
                                // Uses the Gson TypeToken path so the element type T survives into
                                // ListResponse.
                                val records: ListResponse<T> = fromJson<T>(encoderStr)
                                success(records)

                            } else {
                                error(baseResponse.message.toString())
                            }

                        }
                    } else {
                        //服务器返回失败原因
                        val errorBody = response.errorBody()
                        errorBody?.let {
                            val errorStr = stream2String(errorBody)
                            if (401 == response.code() || JsonUtils.fromJsonT(errorStr, BaseResponse::class.java)?.code == 401) {
                                val readData = DataStoreUtils.readStringData("user_info", "")
                                if (!TextUtils.isEmpty(readData)) {
                                    startLogin()
                                    error("请先登录")
                                } else {
                                    error("请先登录")
                                }
                            } else {
                                error(errorStr)
                            }

                        }
                    }

                } catch (e: Exception) {

                    error(e.message)
                    CLog.e("BaseViewModel",e)
                }

            }
            catch (e:Throwable){
                // Only failures from block reach this outer catch, since the inner try handles the
                // rest as Exception.
                if (e is CancellationException) throw e

                if(e.message.toString().contains("Unable to resolve host")){
                        noNetWork(e.message)
                }else{
                    error(e.message)
                }
            } finally {
                if (isShowDialog) {
                    showDialog.value = false
                }
                complete()
            }
        }
        return job
    }

    /**
     * Splits failures by kind. bError gets the whole BaseResponse when the business success flag
     * is false, so the caller can read its code and message. sError gets text for HTTP failures,
     * the login prompt and non-network exceptions.
     */
    inline fun <reified T>  requestWithBaseResponse(
        crossinline block: suspend CoroutineScope.() -> Response<BaseResponse>,
        crossinline success: (T) -> Unit,
        crossinline sError: (String?) -> Unit = {},
        crossinline bError: (baseResponse: BaseResponse?) -> Unit = {},
        crossinline noNetWork: (String?) -> Unit = {},
        crossinline complete: () -> Unit = {},
        isShowDialog: Boolean = true
    ) {
        viewModelScope.launch {
            // Keeps showDialog updates, the finally block and every callback on the main thread.
            // Only block runs on IO.
            withContext(Dispatchers.Main) {
                //显示loading
                if (isShowDialog) {
                    showDialog.value = true
                }

                try {


                    withContext(Dispatchers.IO) {

                        val response = block.invoke(this)
                        withContext(Dispatchers.Main) {
                            if (response.isSuccessful) {

                                //执行请求成功代码
                                val baseResponse = response.body()
                                baseResponse?.run {
                                    if (baseResponse.success) {
                                        val encoderStr =
                                            AesEncode.desEncrypt(baseResponse.result)
                                        val resData: T =
                                            JsonUtils.fromJsonT(encoderStr, T::class.java)
                                        success(resData)

                                    } else {
                                        CLog.d("HTTP RESPONSE", baseResponse.toString())
                                        // Only this path passes the parsed BaseResponse. Every
                                        // other failure in this helper reaches sError or noNetWork
                                        // as text.
                                        bError(baseResponse)
                                    }

                                }
                            } else {
                                //服务器返回失败原因
                                if (401 == response.code()) {
                                    startLogin()
                                    sError("请先登录")
                                } else {
                                    val errorBody = response.errorBody()
                                    errorBody?.let {
                                        val errorStr = stream2String(errorBody)
                                        // A non-401 HTTP status with a body code of 401 opens
                                        // login only when user_info is stored and non-empty. A
                                        // bare HTTP 401 above opens it unconditionally.
                                        if (JsonUtils.fromJsonT(errorStr, BaseResponse::class.java)?.code == 401) {
                                            val readData = DataStoreUtils.readStringData("user_info", "")
                                            if (!TextUtils.isEmpty(readData)) {
                                                startLogin()
                                                sError("请先登录")
                                            } else {
                                                sError("请先登录")
                                            }
                                        } else {
                                            sError(errorStr)
                                        }

                                    }
                                }
                            }
                        }

                    }
                } catch (e:Throwable){
                    if (e is CancellationException) throw e
                    if(e.message.toString().contains("Unable to resolve host")){
                            noNetWork(e.message)
                    }else{
                        sError(e.message)
                    }
                }  finally {

                    if (isShowDialog) {
                        showDialog.value = false
                    }
                    complete()
                }
            }
        }

    }

    /**
     * Steps run in this order: the account service clears user info and signs out of IM, then a
     * login_overtime event is posted, then the login page is opened from the current activity.
     * When no activity is current, only the first two steps happen.
     */
    fun startLogin() {
        DRouter.build(IAccountInfoManager::class.java).getService().run {
            clearUserInfoAndLogoutIm()
        }
        // Observers registered on the login_overtime key receive the string "login_overtime" as
        // the event value.
        LiveEventBus.get<String>("login_overtime").post("login_overtime")
        val currentActivity: Activity? = DTActivityManager.getInstance().currentActivity
        DRouter.build(IUserInfoPageManager::class.java).getService().run {
            currentActivity?.let { startLoginActivity(it, false) }
        }
    }



    /**
     * Allocates an array of inputStream.available() bytes, fills it with a single read, and
     * decodes it with the platform default charset. If available() itself throws IOException, the
     * array stays empty and the result is "".
     */
    fun stream2String(it: ResponseBody): String {
        val inputStream = it.byteStream()
        var bytes: ByteArray = byteArrayOf()
        try {
            bytes = ByteArray(inputStream.available())
            inputStream.read(bytes)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return String(bytes)
    }

}
