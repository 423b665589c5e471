/*
 * Drives the advertising flow for one display device. It checks the device's binding with the
 * server, and for a shop sample device it fetches ad data, records it as a play-list row, and then
 * either asks the device for its ad type or downloads the ad file and pushes it over BLE. Every
 * server call is handled the same way: a successful body's result is AES-decrypted and parsed as
 * JSON, and a 401 status or a "401" in the error text shows a log-in toast. State lives in mutable
 * fields. startAdDeviceProgress sets the context and entity, onDeviceAdResponse sets the ad URL
 * and play count, and the BLE callback reads them later, so those calls must come before the
 * device answers.
 */
package com.android.ddat.device

import android.content.Context
import android.os.Environment
import tornerex.brileren.data.bean.database.DeviceEntity
import tornerex.brileren.data.bean.database.PlayListEntity
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.device.api.DeviceRepository
import com.android.ddat.device.api.request.AdRenewRequest
import com.android.ddat.device.api.request.DeviceAdRequest
import com.android.ddat.device.api.request.DeviceNumberRequest
import com.android.ddat.device.api.response.DeviceAdResponse
import com.android.ddat.device.export.AbsDeviceCallbackListener
import com.android.ddat.device.export.IAdDeviceProxy
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.response.EquipmentBindingCheckResponse
import com.android.ddat.toastexport.IToast
import com.tornerex.common.base.http.DtHttpResponseUtils
import com.tornerex.common.utils.JsonUtils
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import app.network.ResponseHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered through the DRouter service annotation as the IAdDeviceProxy implementation. The
 * fields hold state for only the most recently started device, so starting a second device
 * overwrites the first one's context and entity.
 */
@Service(function = [IAdDeviceProxy::class])
class AdDeviceManager : IAdDeviceProxy {

    companion object {
        private const val TAG = "AdDeviceManager"
    }

    /**
     * Set in startAdDeviceProgress and read by the code 38 handler, which returns early while it
     * is null.
     */
    internal var mContext: Context? = null
    /**
     * Current device. checkIsCurrentDevice compares its ble_address against incoming BLE events,
     * and both handlers read its ID, W and H.
     */
    internal var mDeviceEntity: DeviceEntity? = null

    private var mListener: IAdDeviceProxy.IAdDeviceBusinessListener? = null

    /**
     * Set only in onDeviceAdResponse, after the ad passes validation and the size check. While it
     * is null, both callback handlers stop before doing anything.
     */
    internal var mAdFileUrl: String? = null

    /**
     * Play count from the last accepted ad. The callback handlers fall back to 5 when it is null.
     */
    internal var mAdFilePlayNum: Int? = null

    /**
     * Created on first use and reused for all three server calls.
     */
    internal val mRepository: DeviceRepository by lazy {
        DeviceRepository()
    }

    /**
     * Runs the callback only when the event's address equals the stored device's address. With no
     * stored entity the left side is null, which never equals a non-null String, so nothing runs.
     */
    private fun checkIsCurrentDevice(bleAddress: String, callback: () -> Unit) {
        if (mDeviceEntity?.ble_address == bleAddress) {
            callback()
        }
    }

    /**
     * Registered per device in onDeviceAdResponse and removed in release. Both overrides still
     * call super before their own handling.
     */
    private val mDeviceResponseCallback = object : AbsDeviceCallbackListener() {
        // Stores the ad for the current device and reports playback to the server.
        override fun onReceiveCode220AdFileReceiveSuccess(bleAddress: String) {
            super.onReceiveCode220AdFileReceiveSuccess(bleAddress)
            ResponseHelper.logConcatPair("onReceiveCode220AdFileReceiveSuccess : ", bleAddress, TAG)
            this@AdDeviceManager.checkIsCurrentDevice(bleAddress) {
                mDeviceEntity?.ID?.let { deviceId ->
                    val adFileUrl = mAdFileUrl
                    if (null == adFileUrl) {
                        // Returning from the checkIsCurrentDevice lambda skips both the database
                        // insert and the server report.
                        return@checkIsCurrentDevice
                    }
                    val deviceWidth = mDeviceEntity?.W ?: 0
                    val deviceHeight = mDeviceEntity?.H ?: 0
                    // This insert uses the device's own width and height, each 0 if the entity is
                    // gone. The insert in onDeviceAdResponse uses the ad's dimensions instead.
                    insertAdFileToDB(adFileUrl, deviceWidth, deviceHeight, mAdFilePlayNum ?: 5, deviceId)
                    reportDeviceAdPlayInfo(deviceId, adFileUrl)
                }
            }
        }

        // Handles the device's reply to order 38, sent from onDeviceAdResponse. Only adType 0
        // leads to a download and send of the stored URL; any other value is just logged.
        override fun onReceiveCode38GetAdTypeSuccess(bleAddress: String, adType: Int) {
            CLog.d(TAG, "onReceiveCode38GetAdTypeSuccess adType $adType")
            super.onReceiveCode38GetAdTypeSuccess(bleAddress, adType)
            this@AdDeviceManager.checkIsCurrentDevice(bleAddress) {
                CLog.d(TAG, "onReceiveCode38GetAdTypeSuccess checkIsCurrentDevice")
                if (adType == 0) {
                    ResponseHelper.logConcatPair("onReceiveCode38GetAdTypeSuccess deviceId ", mDeviceEntity?.ID, TAG)
                    mDeviceEntity?.ID?.let { deviceId ->
                        ResponseHelper.logConcatPair("onReceiveCode38GetAdTypeSuccess adFileUrl ", mAdFileUrl, TAG)
                        val adFileUrl = mAdFileUrl
                        if (null == adFileUrl) {
                            return@checkIsCurrentDevice
                        }
                        CLog.d(TAG, "onReceiveCode38GetAdTypeSuccess context")
                        // Needs the context saved by startAdDeviceProgress; without it the
                        // download is skipped.
                        val context = mContext ?: return@checkIsCurrentDevice
                        val deviceWidth = mDeviceEntity?.W ?: 0
                        val deviceHeight = mDeviceEntity?.H ?: 0
                        downloadAdFileAndSendToDevice(
                            context,
                            deviceId,
                            bleAddress,
                            deviceWidth,
                            deviceHeight,
                            mAdFilePlayNum ?: 5,
                            adFileUrl,
                        )
                    }
                }

            }

        }
    }

    /**
     * Keeps a single listener, so each call replaces the previous one.
     */
    override fun addListener(listener: IAdDeviceProxy.IAdDeviceBusinessListener) {
        this.mListener = listener
    }

    /**
     * Null until onDeviceAdResponse accepts an ad; afterwards it returns the last accepted URL.
     */
    override fun getServerAdUrl(): String? {
        return mAdFileUrl
    }

    /**
     * Looks the device up by ID through the IDeviceManager service. It returns quietly if the
     * device or its entity is missing or not connected, and it discards the binding result.
     */
    override suspend fun onDeviceSetToAdMode(context: Context, deviceId: String) {
        val deviceManager = DRouter.build(IDeviceManager::class.java).getService()
        val device = deviceManager.getDevice(deviceId) ?: return
        val deviceEntity = device.deviceEntity ?: return
        if (device.deviceEntity?.isConnect == true) {
            startAdDeviceProgress(context, deviceEntity)
        }
    }

    /**
     * Detaches the listener and the BLE callback. The stored context, entity and ad fields are
     * left as they were.
     */
    override fun release() {
        mListener = null
        DRouter.build(IDTBleManager::class.java).getService()
            .removeDeviceCallbackListener(mDeviceResponseCallback)
    }

    /**
     * Returns the parsed binding check for both shop and non-shop devices. It returns null on an
     * HTTP failure, a body without success, or any exception.
     */
    override suspend fun startAdDeviceProgress(
        context: Context,
        deviceEntity: DeviceEntity,
    ): EquipmentBindingCheckResponse? {
        ResponseHelper.logConcatFour("开始广告设备流程 : ", deviceEntity.ID, " , ", deviceEntity.ble_address, TAG)

        // Stored before the network call, so callbacks that arrive later treat this device as
        // current.
        mContext = context
        mDeviceEntity = deviceEntity

        val deviceId = deviceEntity.ID

        try {
            val response = mRepository.equipmentBindingCheck(DeviceNumberRequest(deviceId))
            // A result needs both an HTTP success and the body's success flag. The result string
            // is AES-decrypted and then parsed into the response type.
            val data = if (response.isSuccessful) {
                val body = response.body()
                if (body != null && body.success) {
                    val ciphertext = body.result
                    val decrypt = AesEncode.desEncrypt(ciphertext)
                    JsonUtils.fromJsonT(decrypt, EquipmentBindingCheckResponse::class.java)
                } else {
                    null
                }
            } else {
                // A 401 status shows the log-in toast. For other failures the error body is read
                // as text and searched for "401".
                if (401 == response.code()) {
                    DRouter.build(IToast::class.java).getService()
                        .showToast(com.tornerex.common.R.string.please_log_in_first)
                } else {
                    response.errorBody()?.let {
                        val errorStr = DtHttpResponseUtils.stream2String(it)
                        if (errorStr.contains("401")) {
                            DRouter.build(IToast::class.java).getService()
                                .showToast(com.tornerex.common.R.string.please_log_in_first)
                        }
                    }
                }
                null
            } ?: return null

            if (data.isShopExampleDevice()) {
                CLog.d(TAG, "onDeviceConnected 是商家设备（样品设备） : ${deviceId}")
                // Worked out from the local entity before isShop is overwritten, so the AF command
                // goes out only when the local entity did not already report being a shop sample
                // device.
                val shouldSendAF = !(deviceEntity.isShopExampleDevice())
                deviceEntity.isShop = "YES"
                // The database insert runs on the IO dispatcher, while the caller's coroutine
                // waits for it.
                withContext(Dispatchers.IO) {
                    DRouter.build(IDeviceDBManager::class.java).getService()
                        .insert(deviceEntity)
                }
                // An empty address is used when the entity has none, so the later calls still get
                // a non-null String.
                val bleAddress = deviceEntity.ble_address ?: ""
                if (shouldSendAF) {
                    DRouter.build(IDeviceCommandHandler::class.java).getService()
                        .sendAFCommandToDevice(bleAddress)
                }
                // Keeps the device manager's in-memory record in step with the shop flag just
                // saved.
                DRouter.build(IDeviceManager::class.java).getService()
                    .updateDevice(bleAddress, deviceEntity)

                val deviceWidth = deviceEntity.W
                val deviceHeight = deviceEntity.H

                // Suspends until the ad request and its handling finish on IO. The file download
                // itself is launched separately and is not awaited.
                step1RequestAdData(
                    context,
                    deviceId,
                    bleAddress,
                    deviceWidth,
                    deviceHeight,
                )
            } else {
                // Non-shop devices are saved with the flag and get no ad request.
                deviceEntity.isShop = "NO"
                withContext(Dispatchers.IO) {
                    DRouter.build(IDeviceDBManager::class.java).getService()
                        .insert(deviceEntity)
                }
            }
            return data
        } catch (e: Exception) {
            // Network, decryption and parsing errors are all logged here, and the method then
            // returns null.
            ResponseHelper.logConcatPair("onDeviceConnected equipmentBindingCheck error : ", e.message, TAG)
        }
        return null
    }

    /**
     * The whole request and the response handling run on the IO dispatcher. Any failure ends it
     * without changing state.
     */
    private suspend fun step1RequestAdData(
        context: Context,
        deviceId: String,
        deviceBleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
    ) {
        CLog.d(TAG, "请求广告数据")
        withContext(Dispatchers.IO) {
            try {
                // Sends the device's dimensions with the request; onDeviceAdResponse checks the
                // returned size against the same values.
                val response = mRepository.deviceAd(
                    DeviceAdRequest(
                        deviceId,
                        deviceWidth,
                        deviceHeight,
                    )
                )
                val data = if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null && body.success) {
                        val ciphertext = body.result
                        val decrypt = AesEncode.desEncrypt(ciphertext)
                        JsonUtils.fromJsonT(decrypt, DeviceAdResponse::class.java)
                    } else {
                        null
                    }
                } else {
                    if (401 == response.code()) {
                        DRouter.build(IToast::class.java).getService()
                            .showToast(com.tornerex.common.R.string.please_log_in_first)
                    } else {
                        response.errorBody()?.let {
                            val errorStr = DtHttpResponseUtils.stream2String(it)
                            if (errorStr.contains("401")) {
                                DRouter.build(IToast::class.java).getService()
                                    .showToast(com.tornerex.common.R.string.please_log_in_first)
                            }
                        }
                    }
                    null
                } ?: return@withContext

                // Called on the IO thread, so its database read and insert run off the caller's
                // thread.
                onDeviceAdResponse(
                    context,
                    data,
                    deviceId,
                    deviceBleAddress,
                    deviceWidth,
                    deviceHeight,
                )
            } catch (e: Exception) {
                // Also catches exceptions thrown from inside onDeviceAdResponse.
                ResponseHelper.logConcatPair("step1RequestAdData queryDeviceAdInfo error : ", e.message, TAG)
            }
        }
    }

    /**
     * Validates the ad, stores its URL and play count, writes a play-list row and registers the
     * BLE callback. It then either queries the device or starts a download.
     */
    internal fun onDeviceAdResponse(
        context: Context,
        deviceAdResponse: DeviceAdResponse,
        deviceId: String,
        deviceBleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
    ) {
        CLog.d(TAG, "请求广告数据完成 : $deviceAdResponse")
        if (!deviceAdResponse.isCorrect()) {
            CLog.d(TAG, "广告数据无效")
            return
        }
        // For example, a 240x240 device given a 320x240 ad is rejected with a toast, and
        // mAdFileUrl keeps its earlier value.
        if (deviceAdResponse.wide > deviceWidth || deviceAdResponse.hide > deviceHeight) {
            CLog.d(TAG, "广告尺寸错误")
            toastMessage(R.string.picture_oversize)
            return
        }
        this.mAdFileUrl = deviceAdResponse.adUrl
        this.mAdFilePlayNum = deviceAdResponse.playNum
        // The stored row is read before the insert below, so the comparison is against the
        // previous ad.
        val localAD = DRouter.build(IDeviceDBManager::class.java).getService()
            .getAdPlayList(deviceId)
        insertAdFileToDB(
            deviceAdResponse.adUrl,
            deviceAdResponse.wide,
            deviceAdResponse.hide,
            deviceAdResponse.playNum,
            deviceId,
        )
        // Registered before any command is sent, so the device's code 38 or code 220 reply reaches
        // the handlers.
        DRouter.build(IDTBleManager::class.java).getService().addDeviceCallbackListener(
            deviceBleAddress,
            mDeviceResponseCallback,
        )
        // Order 38 is sent only when the server reports no new ad and the stored URL matches.
        // Every other case, including having no stored row, goes straight to the download.
        if (!deviceAdResponse.hasNewAd() && localAD?.file_url == deviceAdResponse.adUrl) {
            // 没有新广告且与本地广告一致时，发送获取广告类型命令
            val mOrderEntity = SingleDeviceOrderEntity(
                38,
                deviceId,
                mDeviceEntity,
            )
            DRouter.build(IDeviceCommandHandler::class.java).getService()
                .sendSingleOrder(mOrderEntity)
        } else {
            mListener?.onPlayListFileInsertSuccess(deviceId)
            // 进入下载流程
            downloadAdFileAndSendToDevice(
                context,
                deviceId,
                deviceBleAddress,
                deviceWidth,
                deviceHeight,
                deviceAdResponse.playNum,
                deviceAdResponse.adUrl,
            )
        }
    }

    /**
     * Posts the string resource ID on the show channel for whatever observes it.
     */
    private fun showLoadingDialog(stringRes: Int) {
        LiveEventBus.get<Int>("SHOW_DEVICE_LOADING_DIALOG").post(stringRes)
    }

    private fun hideLoadingDialog() {
        LiveEventBus.get<String>("CANCEL_DEVICE_LOADING_DIALOG")
            .post("CANCEL_DEVICE_LOADING_DIALOG")
    }

    /**
     * Launches in GlobalScope and returns at once. The work is tied to no lifecycle, and the
     * caller gets no result or error.
     */
    internal fun downloadAdFileAndSendToDevice(
        context: Context,
        deviceId: String,
        bleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
        playNum: Int,
        adFileUrl: String,
    ) {
        ResponseHelper.logConcatPair("downloadAdFileAndSendToDevice : ", adFileUrl, TAG)
        GlobalScope.launch {
            ResponseHelper.logConcatPair("下载广告文件并发送给设备 : ", adFileUrl, TAG)
            showLoadingDialog(R.string.syncing)
            try {
                val parts = adFileUrl.split("/")
                val targetFileName = parts.last()
                val localPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath + File.separator + targetFileName
                val downloadFile = DRouter.build(IDownloadManager::class.java).getService().download(adFileUrl, localPath)
                // When the download returns null nothing is sent, but the dialog is still hidden
                // below.
                if (downloadFile != null) {
                    CLog.d(TAG, "广告文件下载完成 : $localPath")
                    sendAdFileToDevice(
                        deviceId,
                        bleAddress,
                        deviceWidth,
                        deviceHeight,
                        playNum,
                        adFileUrl,
                        localPath,
                    )
                }
                hideLoadingDialog()
            } catch (e: Exception) {
                hideLoadingDialog()
                // Shows the exception message, or fallback text when it has none.
                toastMessage(e.message ?: "下载失败")
            }
        }
    }

    /**
     * Fire-and-forget report. The response is ignored, and only exceptions are logged.
     */
    private fun reportDeviceAdPlayInfo(deviceId: String, adFileUrl: String) {
        GlobalScope.launch {
            try {
                mRepository.adRenew(AdRenewRequest(adFileUrl, deviceId))
            } catch (e: Exception) {
                ResponseHelper.logConcatPair("reportDeviceAdPlayInfo error : ", e.message, TAG)
            }
        }
    }

    internal fun sendAdFileToDevice(
        deviceId: String,
        bleAddress: String,
        deviceWidth: Int,
        deviceHeight: Int,
        playNum: Int,
        adFileUrl: String,
        localPath: String,
    ) {
        // Builds the payload from the downloaded local file, not the URL, together with the
        // device's dimensions and the play count.
        val send2DeviceEntity = Send2DeviceEntity(localPath, deviceWidth, deviceHeight, 0, playNum, deviceId)
        DRouter.build(IDeviceCommandHandler::class.java).getService()
            .sendPlayFileListCommand(bleAddress, send2DeviceEntity)
    }

    /**
     * Runs on the caller's thread: the IO dispatcher when called from onDeviceAdResponse, and
     * whatever thread the BLE manager uses when called from the code 220 handler.
     */
    private fun insertAdFileToDB(
        adUrl: String,
        width: Int,
        height: Int,
        playNum: Int,
        deviceId: String,
    ) {
        CLog.d(TAG, "插入广告播放数据")
        DRouter.build(IDeviceDBManager::class.java).getService()
            .insert(PlayListEntity(1, adUrl, "shopAdPic", width, height, playNum, deviceId, 1))
    }

    /**
     * One overload takes a string resource ID and the other takes literal text; both go through
     * the IToast service.
     */
    private fun toastMessage(res: Int) {
        DRouter.build(IToast::class.java).getService()
            .showToast(res)
    }

    private fun toastMessage(res: String) {
        DRouter.build(IToast::class.java).getService()
            .showToast(res)
    }

}
