/*
 * Runs the device-connection screen's network work: it loads products, activates equipment,
 * queries a guide, checks for newer software, renews ads and downloads files. Results reach the UI
 * through LiveData fields. Each public request method passes a repository call to launchWithState,
 * or to the no-loading variant for softNewest, and sends the Retrofit Response to a private
 * handler. Each handler first branches on HTTP success and then on the body's success flag.
 * Payloads are either decrypted with AesEncode.desEncrypt or parsed through ResponseHelper, and
 * authorisation failures call startLogin. Downloads bypass the repository and run in
 * viewModelScope, with showDialog raised and lowered around them.
 */
package com.tornerex.brileren.ui.personal.connect

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.IDownloadManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.model.BaseResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.data.bean.request.AdRenewRequest
import com.tornerex.brileren.data.bean.request.EquipmentActivateRequest
import com.tornerex.brileren.data.bean.request.GuideTypeRequest
import com.tornerex.brileren.data.bean.request.SoftNewestRequest
import com.android.ddat.device.api.response.ProductResponse
import com.tornerex.brileren.data.bean.response.SoftNewestResponse
import com.tornerex.library.utils.DataStoreUtils
import app.network.ResponseHelper
import kotlinx.coroutines.launch
import retrofit2.Response
import com.didi.drouter.api.DRouter

/**
 * Each request follows the same flow: a repository call, then a handler that reports through
 * LiveData. An HTTP 401 status, or an error body that streamMatches() matches against "401", leads to the
 * login flow.
 */
class ConnectViewModel : BaseViewModel() {

    /**
     * The repository is created on the first request and then shared by every request method of
     * this ViewModel.
     */
    val mRepository by lazy {
        ConnectRepository()
    }
    /**
     * Receives the decrypted result string of a successful activation; failures go to
     * equipmentActivateError. Both are posted with postValue, so they arrive asynchronously on the
     * main thread.
     */
    var equipmentActivateSuccess: MutableLiveData<String> = MutableLiveData()
    var equipmentActivateError: MutableLiveData<String> = MutableLiveData()
    var softNewestResponse: MutableLiveData<SoftNewestResponse> = MutableLiveData()

    /**
     * Receives the absolute path from downloadFile, or an empty string when the download service
     * returns null.
     */
    var softNewestPath: MutableLiveData<String> = MutableLiveData()

    var productList: MutableLiveData<List<ProductResponse>> = MutableLiveData()
    var productStringList: MutableList<String> = mutableListOf(
        "Car Screen",
        "Pixel pack",
        "LED_BLE",
        "LED_WIFI",
    )
    var guide: MutableLiveData<String> = MutableLiveData()
    /**
     * Set to "empty" on every path where no usable list exists: offline, false success flag, null
     * or empty parsed list, and error bodies. A successful HTTP response with a null body sets
     * nothing.
     */
    var productEmpty: MutableLiveData<String> = MutableLiveData()
    /**
     * Receives the path from downloadAdFile, again an empty string when no file comes back, so ad
     * and software downloads can be observed separately.
     */
    var adsoftNewestPath: MutableLiveData<String> = MutableLiveData()

    /**
     * 产品列表
     *
     */
    fun productList() {
        // The connectivity check returns before any request, so observers get "empty" right away
        // and productList keeps its old value.
        if (!NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            productEmpty.value = "empty"
        } else {
            launchWithState({
                mRepository.productList()
            }, onResult = {
                handleProductListResponse(it)
            })
        }
    }

    private fun handleProductListResponse(response: Response<BaseResponse<String>>) {
        if (response.isSuccessful) {
            val data = response.body()
            data?.let {
                if (it.success) {
                    // Parses the body's result into a list of ProductResponse; the string argument
                    // is passed through unchanged.
                    val productInfo = ResponseHelper.parseResultList(it,
                        ProductResponse::class.java,
                        "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                    )
                    // The list is published even when it is null or empty, so observers of
                    // productList see that state before productEmpty fires.
                    productList.value = productInfo
                    if (productInfo.isNullOrEmpty())
                        productEmpty.value = "empty"

                } else {
                    errorMessage.value = it.message.toString()
                    productEmpty.value = "empty"
                }
            }
        } else {
            // A failed response with a null error body updates nothing here, not even
            // productEmpty.
            response.errorBody()?.let { error ->
                if (ResponseHelper.streamMatches(error, "it", this, error, "401")) {
                    // Login starts only when a non-empty user_info string is stored. The
                    // login-prompt message is set whether or not that string exists.
                    val mmkv = DataStoreUtils.readStringData("user_info", "")
                    val exist = !TextUtils.isEmpty(mmkv)
                    if (exist) {
                        startLogin()
                    }
                    errorMessage.value = "请先登录"
                } else {
                    // Any other error body is read into text and shown as the message.
                    val stream2String = stream2String(error)
                    errorMessage.value = stream2String
                }
                productEmpty.value = "empty"
            }
        }
    }


    /**
     * 设备激活
     *
     */
    fun equipmentActivate(req: EquipmentActivateRequest) {
        launchWithState({
            mRepository.equipmentActivate(req)
        }, onResult = {
            handleEquipmentActivateResponse(it)
        })
    }

    /**
     * Unlike the product handler, this one posts values and checks an explicit 401 status code
     * before it reads the error body at all.
     */
    private fun handleEquipmentActivateResponse(response: Response<BaseResponse<String>>) {
        if (response.isSuccessful) {
            val data = response.body()
            data?.let {
                if (it.success) {
                    // The success result is decrypted before it is posted; guide here is only a
                    // local name.
                    val guide = AesEncode.desEncrypt(it.result)
                    equipmentActivateSuccess.postValue(guide)
                } else {
                    val errorMessage = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    equipmentActivateError.postValue(errorMessage)
                }
            }
        } else {
            response.code()
            // For a 401 status, login starts without the user_info check that the error-body path
            // applies.
            if (401 == response.code()) {
                startLogin()
                equipmentActivateError.postValue("请先登录")
            } else {
                response.errorBody()?.let { error ->
                    if (ResponseHelper.streamMatches(error, "it", this, error, "401")) {
                        // Both branches post the same prompt; a stored user_info only decides
                        // whether startLogin also runs, and it runs after the message is posted.
                        val mmkv = DataStoreUtils.readStringData("user_info", "")
                        val exist = !TextUtils.isEmpty(mmkv)
                        if (exist) {
                            equipmentActivateError.postValue("请先登录")
                            startLogin()
                        } else {
                            equipmentActivateError.postValue("请先登录")
                        }
                    } else {
                        val stream2String = stream2String(error)
                        equipmentActivateError.postValue(stream2String)
                    }
                }
            }
        }
    }


    /**
     * 查询引导
     *
     */
    fun guideQuery(req: GuideTypeRequest) {
        launchWithState({
            mRepository.guideQuery(req)
        }, onResult = {
            handleGuideQueryResponse(it)
        })
    }

    /**
     * Follows the activation handler step by step but reports through guide and the shared
     * errorMessage with setValue, which must run on the main thread.
     */
    private fun handleGuideQueryResponse(response: Response<BaseResponse<String>>) {
        if (response.isSuccessful) {
            val data = response.body()
            data?.let {
                if (it.success) {
                    val guideServer = AesEncode.desEncrypt(it.result)
                    guide.value = guideServer
                } else {
                    val message = ResponseHelper.logResponseMessage(it, "HTTP RESPONSE")
                    errorMessage.value = message
                }
            }
        } else {
            response.code()
            if (401 == response.code()) {
                startLogin()
                errorMessage.value = "请先登录"
            } else {
                response.errorBody()?.let { error ->
                    if (ResponseHelper.streamMatches(error, "it", this, error, "401")) {
                        val mmkv = DataStoreUtils.readStringData("user_info", "")
                        val exist = !TextUtils.isEmpty(mmkv)
                        if (exist) {
                            errorMessage.value = "请先登录"
                            startLogin()
                        } else {
                            errorMessage.value = "请先登录"
                        }
                    } else {
                        val stream2String = stream2String(error)
                        errorMessage.value = stream2String
                    }
                }
            }
        }
    }

    /**
     * 升级最新软件
     */
    fun softNewest(req: SoftNewestRequest) {
        // Uses the variant without a loading indicator, so the update check runs without visible
        // progress.
        launchWithStateNoShowLoading({
            mRepository.softNewest(req)
        }, onResult = {
            handleSoftNewestResponse(it)
        })
    }


    /**
     * The download manager is looked up through DRouter on each call. The dialog is shown before
     * the download and hidden only after the resulting path has been posted.
     */
    fun downloadFile(fileUrl: String, localPath: String) {
        viewModelScope.launch {
            showDialog.postValue(true)
            val downloadService =
                DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager
            val downLoadFile = downloadService.download(fileUrl, localPath)
            softNewestPath.postValue(downLoadFile?.absolutePath ?: "")
            showDialog.postValue(false)
        }

    }

    /**
     * Same steps as downloadFile; only the target LiveData differs.
     */
    fun downloadAdFile(fileUrl: String, localPath: String) {
        viewModelScope.launch {
            showDialog.postValue(true)
            val downloadService =
                DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager
            val downLoadFile = downloadService.download(fileUrl, localPath)
            adsoftNewestPath.postValue(downLoadFile?.absolutePath ?: "")
            showDialog.postValue(false)
        }
    }

    private fun handleSoftNewestResponse(response: Response<BaseResponse<String>>) {
        if (response.isSuccessful) {
            val data = response.body()
            data?.let {
                if (it.success) {
                    // The safe cast yields null when parsing produces some other type, and that
                    // null is still set into softNewestResponse, so observers must accept null.
                    val guide = ResponseHelper.parseResult(it, SoftNewestResponse::class.java) as? SoftNewestResponse
                    softNewestResponse.setValue(guide)
                } else {
                    // A false success flag is only logged; no LiveData changes, so observers of
                    // softNewestResponse hear nothing.
                    ResponseHelper.logResponse(it, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            // For a 401 status this handler starts login but sets no message.
            if (401 == response.code()) {
                startLogin()
            } else {
                response.errorBody()?.let { error ->
                    if (ResponseHelper.streamMatches(error, "it", this, error, "401")) {
                        val mmkv = DataStoreUtils.readStringData("user_info", "")
                        val exist = !TextUtils.isEmpty(mmkv)
                        if (exist) {
                            startLogin()
                        }
                    } else {
                        val stream2String = stream2String(error)
                    }
                }
            }
        }
    }

    fun adRenew(req: AdRenewRequest) {
        launchWithState({
            mRepository.adRenew(req)
        }, onResult = {
            handleAdRenewResponse(it)
        })
    }

    /**
     * On every path this handler updates no LiveData; its only visible effects are logging and
     * startLogin.
     */
    private fun handleAdRenewResponse(response: Response<BaseResponse<String>>) {
        if (response.isSuccessful) {
            val data = response.body()
            data?.let {
                if (it.success) {
                    val guide = AesEncode.desEncrypt(it.result)
                } else {
                    ResponseHelper.logResponse(it, "HTTP RESPONSE")
                }
            }
        } else {
            response.code()
            // An explicit 401 starts login unconditionally; a 401 found only in the error body
            // starts it only when user_info is stored.
            if (401 == response.code()) {
                startLogin()
            } else {
                response.errorBody()?.let { error ->
                    if (ResponseHelper.streamMatches(error, "it", this, error, "401")) {
                        val mmkv = DataStoreUtils.readStringData("user_info", "")
                        val exist = !TextUtils.isEmpty(mmkv)
                        if (exist) {
                            startLogin()
                        }
                    } else {
                        val stream2String = stream2String(error)
                    }
                }
            }
        }
    }

}
