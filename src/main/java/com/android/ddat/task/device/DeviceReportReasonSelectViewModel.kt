/*
 * Loads the list of report reasons and submits a device report, publishing each result through a
 * LiveData field for the screen to observe. queryReasons fetches grouped reasons on the IO
 * dispatcher, flattens them into one Items list where each group header is followed by its
 * reasons, and posts it on the main thread. submitReport first uploads any picked images through a
 * routed upload service, joins the returned URLs into one string, builds an AdDeviceReport and
 * sends it, turning each outcome into an AdDeviceReportCallback. Both requests run only while the
 * network is connected, and both keep showDialog true for the length of the call.
 */
package com.android.ddat.task.device

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ResponseHelper
import com.android.ddat.task.TaskRepository
import com.android.ddat.task.entity.DeviceReportCategory
import com.android.ddat.task.entity.callback.AdDeviceReportCallback
import com.android.ddat.task.entity.request.AdDeviceReport
import com.android.ddat.task.entity.response.ReportReasonResponse
import com.android.ddat.upload.export.IUploadManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.common.utils.NetWorkUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.brileren.ui.imagepicker.bean.PickerSelectedImageEntity
import com.tornerex.library.utils.DataStoreUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.Items
import com.didi.drouter.api.DRouter

class DeviceReportReasonSelectViewModel : BaseViewModel() {
    private val _reportReasonList = MutableLiveData<Items>()
    /**
     * Created on first use by either request and then shared by both.
     */
    private val mRepository by lazy { TaskRepository() }
    private val _adDeviceReportCallback = MutableLiveData<AdDeviceReportCallback>()
    /**
     * Returns the backing MutableLiveData itself rather than a read-only LiveData, and the same
     * holds for reportReasonList.
     */
    val adDeviceReportCallback: MutableLiveData<AdDeviceReportCallback>
        get() = _adDeviceReportCallback
    val reportReasonList: MutableLiveData<Items>
        get() = _reportReasonList

    fun queryReasons() {
        // When offline nothing happens at all: no dialog is shown and the list keeps its previous
        // value.
        if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
            viewModelScope.launch {
                withContext(Dispatchers.Main) {
                    // Set on the main thread before the IO call so the dialog is visible while
                    // waiting; the finally block hides it after success, an error response or an
                    // exception.
                    showDialog.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            val response = mRepository.queryReportReasons()
                            // Results are switched back to Main because LiveData.value may only be
                            // assigned on the main thread.
                            withContext(Dispatchers.Main) {
                                if (response.isSuccessful) {
                                    response.body()?.let { body ->
                                        if (body.success) {
                                            val list = ResponseHelper.parseResultList(
                                                body,
                                                ReportReasonResponse::class.java,
                                                "null cannot be cast to non-null type kotlin.collections.List<T of com.tornerex.common.base.viewmodel.BaseViewModel.launchWithComposeWithBaseResponseList.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend.<no name provided>.invokeSuspend\$lambda\$0>"
                                            ) as List<ReportReasonResponse>?
                                            val onReasonList = Items()
                                            // A null parsed list still posts an empty Items, so
                                            // observers receive a cleared list rather than no
                                            // update.
                                            if (list != null) {
                                                for (entity in list) {
                                                    // A group with a null name still produces a header,
                                                    // with empty text.
                                                    val deviceReportCategory = DeviceReportCategory(entity.groupName ?: "")
                                                    onReasonList.add(deviceReportCategory)
                                                    // Each reason gets a reference to its header before
                                                    // being appended, so groups A with r1 and r2 and B
                                                    // with r3 flatten to A, r1, r2, B, r3 with r1 and r2
                                                    // pointing at A.
                                                    for (reason in entity.reasonList) {
                                                        reason.category = deviceReportCategory
                                                    }
                                                    onReasonList.addAll(entity.reasonList)
                                                }
                                            }
                                            _reportReasonList.value = onReasonList
                                        } else {
                                            body.message
                                        }
                                    }
                                } else {
                                    response.errorBody()?.let {
                                        val model = this@DeviceReportReasonSelectViewModel
                                        // A "401" in the error body means the login has expired
                                        if (ResponseHelper.streamMatches(it, "it", model, it, "401")) {
                                            // startLogin is called only when a non-empty user_info
                                            // value is stored, so a user who never logged in is
                                            // not sent to login.
                                            if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                model.startLogin()
                                            }
                                        } else {
                                            model.stream2String(it)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        if (e.message.toString().contains("Unable to resolve host")) {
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

    fun submitReport(
        context: Context,
        deviceId: String,
        reasonId: String,
        reason: String?,
        adId: String?,
        imageList: List<PickerSelectedImageEntity>,
    ) {
        // The image upload runs in this outer coroutine before the connectivity check, so it is
        // attempted even when the report itself is not sent.
        viewModelScope.launch {
            var imageUrlParams: String? = null
            if (imageList.isNotEmpty()) {
                // The upload service is looked up through DRouter on each submit that has images.
                val mUploadManager = DRouter.build(IUploadManager::class.java).getService() as IUploadManager
                val uploadFileList = ArrayList<String>()
                for (entity in imageList) {
                    // An image without an imageItem contributes an empty path, keeping one entry
                    // per picked image.
                    uploadFileList.add(entity.imageItem?.path ?: "")
                }
                // If pairList is null, imageUrlParams stays null; values "u1" and "u2" become
                // "u1,u2", in the map's iteration order.
                mUploadManager.uploadFileWithQn(context, uploadFileList).pairList?.let {
                    imageUrlParams = it.values.joinToString(",")
                }
            }
            // The report is built with imageUrlParams as it stands, which is null when no images
            // were picked.
            val deviceReport = AdDeviceReport(deviceId, reasonId, reason, imageUrlParams, adId)
            if (NetWorkUtils.isNetConnected(BaseApplication.baseAppContext)) {
                // This inner launch returns at once, so the outer coroutine ends while the request
                // is still running.
                viewModelScope.launch {
                    withContext(Dispatchers.Main) {
                        showDialog.value = true
                        try {
                            withContext(Dispatchers.IO) {
                                val response = mRepository.submitDeviceReport(deviceReport)
                                withContext(Dispatchers.Main) {
                                    if (response.isSuccessful) {
                                        response.body()?.let { body ->
                                            if (body.success) {
                                                // A successful result is decrypted with
                                                // AesEncode.desEncrypt before it is handed to
                                                // observers.
                                                _adDeviceReportCallback.value = AdDeviceReportCallback.success(
                                                    AesEncode.desEncrypt(body.result)
                                                )
                                            } else {
                                                // When the body reports failure, the value passed on
                                                // is whatever ResponseHelper.logResponseMessage
                                                // returns for that body.
                                                _adDeviceReportCallback.value = AdDeviceReportCallback.success(
                                                    ResponseHelper.logResponseMessage(body, "HTTP RESPONSE")
                                                )
                                            }
                                        }
                                    } else {
                                        val model = this@DeviceReportReasonSelectViewModel
                                        // An HTTP 401 status always calls startLogin and publishes
                                        // the fixed message, without checking stored user_info.
                                        if (401 == response.code()) {
                                            model.startLogin()
                                            _adDeviceReportCallback.value =
                                                AdDeviceReportCallback.success("\u8bf7\u5148\u767b\u5f55")
                                        } else {
                                            response.errorBody()?.let {
                                                // A "401" in the error body means the login has expired
                                                val errorText = model.stream2String(it)
                                                // A plain substring test, so any error text with
                                                // "401" anywhere in it, such as a JSON field value,
                                                // takes this branch.
                                                if (errorText.contains("401")) {
                                                    // The fixed message is published in both branches;
                                                    // only startLogin depends on a non-empty user_info.
                                                    if (!TextUtils.isEmpty(DataStoreUtils.readStringData("user_info", ""))) {
                                                        _adDeviceReportCallback.value =
                                                            AdDeviceReportCallback.success("\u8bf7\u5148\u767b\u5f55")
                                                        model.startLogin()
                                                    } else {
                                                        _adDeviceReportCallback.value =
                                                            AdDeviceReportCallback.success("\u8bf7\u5148\u767b\u5f55")
                                                    }
                                                } else {
                                                    _adDeviceReportCallback.value =
                                                        AdDeviceReportCallback.success(errorText)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Throwable) {
                            // Host-resolution failures publish nothing to observers, while any
                            // other throwable publishes its message, which may be null.
                            if (e.message.toString().contains("Unable to resolve host")) {
                                e.message
                            } else {
                                _adDeviceReportCallback.value = AdDeviceReportCallback.success(e.message)
                            }
                        } finally {
                            // Runs on every path, including exceptions, so the dialog never stays
                            // open after the request ends.
                            showDialog.value = false
                        }
                    }
                }
            }
        }
    }
}
