/*
 * Holds the device detail screen's state as LiveData fields that the views observe, and starts
 * every request in viewModelScope so the work is cancelled when the view model is cleared. Most
 * request methods pass their request to a helper function together with this instance. The two
 * download methods get an IDownloadManager through DRouter and show showDialog around the
 * download. They then post the file's absolute path, or an empty string when no file comes back.
 * softNewest moves the repository call to IO and returns to Main to handle the result, and any
 * failure is posted to noNewVersion.
 */
package com.android.ddat.device.ui.detail

import com.didi.drouter.api.DRouter
import android.content.Context
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.device.api.DeviceRepository
import com.android.ddat.device.api.request.AdRenewRequest
import com.android.ddat.device.api.request.DeviceAdRequest
import com.android.ddat.device.api.request.DeviceConnectLog
import com.android.ddat.device.api.request.DeviceNumberRequest
import com.android.ddat.device.api.request.EquipmentBindingSaveRequest
import com.android.ddat.device.api.request.GuideTypeRequest
import com.android.ddat.device.api.request.SoftNewestRequest
import com.android.ddat.device.api.response.DeviceAdResponse
import com.android.ddat.device.api.response.EquipmentBindingCheckResponse
import com.android.ddat.device.api.response.SoftNewestResponse
import com.android.ddat.device.callback.DeviceDeleteCallback
import com.android.ddat.user.export.response.TaskFinishResponse
import com.tornerex.common.base.viewmodel.BaseViewModel
import com.tornerex.library.utils.log.CLog
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceDetailViewModel : BaseViewModel() {
    /**
     * Built on first use, so a view model that never sends a request never creates a repository.
     */
    internal val mRepository: DeviceRepository by lazy { DeviceRepository() }
    /**
     * Starts at zero, and AtomicInteger lets several threads change it without a lock.
     */
    var isPlayingNum = AtomicInteger(0)
    var softNewestPath = MutableLiveData<String>()
    var adsoftNewestPath = MutableLiveData<String>()
    var guide = MutableLiveData<String>()
    var softNewestResponse = MutableLiveData<SoftNewestResponse>()
    var noNewVersion = MutableLiveData<String>()
    var bindFailed = MutableLiveData<String>()
    /**
     * This internal mutable holder backs the read-only bindDeviceSuccess below, and code in the
     * same module can post to it.
     */
    internal val _bindDeviceSuccess = MutableLiveData<TaskFinishResponse>()
    val bindDeviceSuccess: LiveData<TaskFinishResponse> get() = _bindDeviceSuccess
    internal val _equipmentCheckResponse = MutableLiveData<EquipmentBindingCheckResponse>()
    val equipmentCheckResponse: MutableLiveData<EquipmentBindingCheckResponse> get() = _equipmentCheckResponse
    var deviceAdResponse = MutableLiveData<DeviceAdResponse>()

    internal val _deleteDeviceCallback = MutableLiveData<DeviceDeleteCallback>()
    val deleteDeviceCallback: LiveData<DeviceDeleteCallback> get() = _deleteDeviceCallback
    internal val _deviceCallback = MutableLiveData<DeviceEntity>()
    val deviceCallback: LiveData<DeviceEntity> get() = _deviceCallback

    internal val _gMapStatus = MutableLiveData<String>()
    val gMapStatus: LiveData<String> get() = _gMapStatus

    fun equipmentBindingCheck(req: DeviceNumberRequest) {
        viewModelScope.launch {
            // viewModelScope runs this on Main by default and cancels the call when the view model
            // is cleared.
            equipmentBindingCheckLaunch(false, this@DeviceDetailViewModel, this@DeviceDetailViewModel, req)
        }
    }

    fun equipmentBindingSave(req: EquipmentBindingSaveRequest) {
        viewModelScope.launch {
            bindEquipmentOnMain(true, this@DeviceDetailViewModel, req)
        }
    }

    fun adRenew(req: AdRenewRequest) {
        viewModelScope.launch {
            // AdRenewLaunch returns a value that is then invoked with (), and that invocation runs
            // inside the launched coroutine.
            AdRenewLaunch(true, this@DeviceDetailViewModel, this@DeviceDetailViewModel, req)()
        }
    }

    fun deviceAd(req: DeviceAdRequest) {
        viewModelScope.launch {
            deviceAdMainLaunch(true, this@DeviceDetailViewModel, this@DeviceDetailViewModel, req)
        }
    }

    fun deviceConnectLog(req: DeviceConnectLog) {
        viewModelScope.launch {
            deviceConnectLogOnMain(true, this@DeviceDetailViewModel, this@DeviceDetailViewModel, req)
        }
    }

    fun softNewest(req: SoftNewestRequest) {
        // Passes false, so this overload never shows or hides the loading dialog.
        softNewest(req, false)
    }

    fun guideQuery(req: GuideTypeRequest) {
        viewModelScope.launch {
            guideQueryOnMain(true, this@DeviceDetailViewModel, req)
        }
    }

    //获取设备信息根据设备id
    fun getDeviceInfo(deviceId: String) {
        // Runs on Dispatchers.IO, so any blocking work in loadDeviceInfo occupies a background
        // thread and not the UI thread.
        viewModelScope.launch(Dispatchers.IO) {
            loadDeviceInfo(deviceId)
        }
    }

    fun deleteDevice(device: DeviceEntity?,context: Context) {
        // Uses IO like getDeviceInfo, and the device may be null when it is handed to the
        // coroutine.
        viewModelScope.launch(Dispatchers.IO) {
            deleteDeviceCoroutine(device, context)
        }
    }

    fun checkGMapEnable() {
        viewModelScope.launch {
            checkGMapEnableDefault(false)
        }
    }

    //下载文件
    fun downloadVersionFile(fileUrl: String, localPath: String) {

        // This runs before launch, so it logs the caller's thread and not the coroutine's thread.
        CLog.d("DeviceDetailViewModel", "thread ${Thread.currentThread().name}")
        viewModelScope.launch {
            showDialog.postValue(true)
            val downloadManager =
                DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager
            // The result can be null, and the line below turns that into an empty path.
            val file = downloadManager.download(fileUrl, localPath)
            // Every call posts a value, so observers must read "" as no file downloaded.
            softNewestPath.postValue(file?.absolutePath ?: "")

            showDialog.postValue(false)
        }
    }


    //下载广告
    fun downloadAdFile(fileUrl: String, localPath: String) {

        viewModelScope.launch {
            showDialog.postValue(true)
            val downloadManager =
                DRouter.build(IDownloadManager::class.java).getService() as IDownloadManager
            val file = downloadManager.download(fileUrl, localPath)
            // Ad downloads post to their own field, so observers of version downloads never
            // receive ad paths.
            adsoftNewestPath.postValue(file?.absolutePath ?: "")

            showDialog.postValue(false)
        }
    }


    fun softNewest(request: SoftNewestRequest, isShowDialog: Boolean) {
        viewModelScope.launch {
            // Switches to Main because showDialog.value and noNewVersion.value are set directly,
            // and that is only allowed on the main thread.
            withContext(Dispatchers.Main) {
                if (isShowDialog) showDialog.value = true
                try {
                    // The network call runs on IO, then control hops back to Main, so
                    // handleSoftNewestResponse can set LiveData values synchronously.
                    withContext(Dispatchers.IO) {
                        val result = mRepository.softNewest(request)
                        withContext(Dispatchers.Main) {
                            handleSoftNewestResponse(result, this@DeviceDetailViewModel)
                        }
                    }
                } catch (e: Throwable) {
                    // Both branches post the same message, and e.message may be null.
                    if (e.message.toString().contains("Unable to resolve host")) {
                        noNewVersion.value = e.message
                    } else {
                        noNewVersion.value = e.message
                    }
                } finally {
                    // Because this is in finally, the dialog is hidden after success and after
                    // failure alike.
                    if (isShowDialog) showDialog.value = false
                }
            }
        }
    }
}
