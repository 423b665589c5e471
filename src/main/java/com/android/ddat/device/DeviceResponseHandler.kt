/*
 * Decodes raw BLE responses from display devices and sends each one, by its status code, to the
 * BLE manager, the device and database managers, the ad task queue and registered listeners.
 * onDeviceResponse turns the bytes into GBK text, passes it through transformStickyResponse and
 * hands each resulting line to handleResponseText. handleResponseText drops text that is neither
 * JSON nor a #code:800/#code:400 line. It handles the #code:0 and device-info #code:1 replies
 * first, then extracts the code, checks for interception and dispatches in one when block.
 * upgradeDeviceSet is shared by the #code:800 branch, the #code:400 branch and a delayed
 * main-thread check. Loading dialogs are driven through LiveEventBus channels, and toasts go
 * through the IToast service.
 */
package com.android.ddat.device

import android.os.Handler
import android.os.Looper
import tornerex.brileren.data.bean.database.DeviceEntity
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.command.FILE_RECEIVE_RESPONSE_CODE_SET
import com.android.ddat.device.entity.DeviceBleExtEntity
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.entity.DeviceResultEntity
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.CommandABResponseEntity
import com.android.ddat.device.ui.connect.InputPasswordDialogFragment
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import java.nio.charset.Charset

/**
 * 处理所有蓝牙、广播指令
 */
@Service(cache = 2, function = [IDeviceResponseHandler::class])
class DeviceResponseHandler : IDeviceResponseHandler {

    companion object {
        private const val TAG = "DeviceResponseHandler"

    }

    /**
     * Keyed by BLE address; the entry for a device is removed whenever one of its lines fails the
     * JSON/code filter in handleResponseText.
     */
    private val responseTextByDevice: MutableMap<String, String> = HashMap()
    /**
     * Bound to the main looper in init, so the delayed upgrade check posted by the #code:800
     * branch runs on the main thread.
     */
    private val mMainHandler: Handler

    /**
     * BLE addresses that reported #code:800 (upgrade file received) and have not yet reported
     * #code:400 or been handled by checkNeedReconnect.
     */
    private val upgradeDeviceSet = mutableSetOf<String>()

    /**
     * A null payload is ignored. Otherwise the bytes are decoded as GBK and each line from
     * transformStickyResponse is handled in order, all under the same bridge entity.
     */
    override fun onDeviceResponse(
        deviceBridgeEntity: DeviceBridgeEntity,
        response: ByteArray?
    ) {
        if (response == null) return
        // The device sends GBK-encoded text; decoding with another charset would garble the
        // Chinese parts of the reply, though the ASCII JSON keys and codes would survive.
        val responseString = String(response, Charset.forName("GBK"))
        // CRLF pairs are stripped only for the log line; the unmodified string is what gets
        // processed.
        CLog.d(TAG, "onDeviceResponse responseStringData ${responseString.replace("\r\n", "")}")

        //提出来进行粘包处理
        val newLines: List<String> = transformStickyResponse(
            deviceBridgeEntity.bleAddress ?: "",
            responseString
        )

        // Lines are handled one by one, so an early return inside handleResponseText only skips
        // the current line.
        for (newLine in newLines) {
            handleResponseText(deviceBridgeEntity, newLine)
        }
    }

    /**
     * Builds the password dialog first and shows it only if the current activity is a
     * FragmentActivity; otherwise the dialog is created but never shown.
     */
    private fun showPasswordErrorDialog(bleAddress: String) {
        val dialog = InputPasswordDialogFragment.getInstance(
            bleAddress,
            object : InputPasswordDialogFragment.IPasswordInputCallback {
                // Cancelling tears down the connection with the same flag the #code:3 branch uses,
                // and clears any loading dialog still showing.
                override fun onClickCancel() {
                    //取消输入密码,断开连接
                    DRouter.build(IDTBleManager::class.java).getService().disconnectDevice(bleAddress, true)
                    hideLoadingDialog()
                }

                // The password is cached before connectDevice is called, so the new connection
                // attempt can already find it under this address.
                override fun onClickConfirm(password: String) {
                    //填入密码,发送connect连接指令
                    val bleManager = DRouter.build(IDTBleManager::class.java).getService()
                    bleManager.cachePassword(bleAddress, password)
                    bleManager.connectDevice(bleAddress, false)
                }
            }
        )

        // A safe cast plus return: with no current activity, or one that is not a
        // FragmentActivity, nothing is shown.
        val fragmentActivity = DTActivityManager.getInstance().currentActivity as? FragmentActivity ?: return

        dialog.show(fragmentActivity.supportFragmentManager, "InputPasswordDialogFragment")
    }

    private fun transformStickyResponse(key: String, newString: String): List<String> {
        return listOf(newString)
    }

    /**
     * Single entry point for one response line. Lines without a BLE address are dropped, because
     * every listener call and manager update below is keyed by that address.
     */
    private fun handleResponseText(deviceBridgeEntity: DeviceBridgeEntity, newResponseText: String) {
        val bleAddress = deviceBridgeEntity.bleAddress
        if (bleAddress == null) return

        // Both listener lists are fetched once per line, before any branch runs, and reused by
        // every branch below.
        val deviceCallbackListeners =
            DRouter.build(IDTBleManager::class.java).getService().getDeviceCallbackListeners(bleAddress)
        val deviceFileUploadListeners =
            DRouter.build(IDTBleManager::class.java).getService().getDeviceFileUploadListeners()

        // Read from the bridge entity before the #code:1 branch can replace its deviceEntity;
        // later branches pass this value to IDeviceInfoManager.
        val deviceId = deviceBridgeEntity.deviceId
        //状态码 #code:800
        val code800 = newResponseText.contains("#code:800")
        //状态码400，升级完毕
        //#code:400,路径:/flash/12_07_20240424093.336.ruc校验md5错误
        //#code:400,路径:/flash/12_07_20240424093.336.ruc校验md5成功!
        val code400 = newResponseText.contains("#code:400")

        // The #code:800 and #code:400 replies are let through even when they are not valid JSON;
        // any other invalid text clears the per-device text entry and is dropped.
        if (!isValidJson(newResponseText) && !code800 && !code400) {
            responseTextByDevice.remove(bleAddress)
            CLog.d(TAG, "数据有误")
            //code 800 {"ID":"10000094157",}不是严格意义上的json，要单独解析
            return
        }

        // Substring test that runs before any other code handling, so a line containing #code:0 is
        // parsed as DeviceBleExtEntity, handed to the BLE manager and never reaches the when
        // block.
        if (newResponseText.contains("#code:0")) {
            val bleExtEntity = JsonUtils.fromJsonT(
                newResponseText,
                DeviceBleExtEntity::class.java
            )

            DRouter.build(IDTBleManager::class.java).getService().onDeviceResponseCode0(bleAddress, bleExtEntity)
            return
        }

        // Device-info reply: all three substrings must be present. Because this is a substring
        // test that runs before the when block, a matching line ends here with a return.
        if (newResponseText.contains("ID") && newResponseText.contains("PN") &&
            newResponseText.contains("#code:1")
        ) {
            //设备信息(先在本地查询是否已存在该设备)
            val deviceConfigEntity = JsonUtils.fromJsonT(
                newResponseText,
                DeviceBleExtEntity::class.java
            )

            //从本地数据库中查询设备
            val existDeviceEntity = DRouter.build(IDeviceDBManager::class.java).getService().getById(deviceConfigEntity.ID)

            //需要保存设备信息,方便之后更新
            val tempEntity = DeviceEntity(
                //基础字段
                ID = deviceConfigEntity.ID,
                TCP = 1,
                H = deviceConfigEntity.H,
                S = deviceConfigEntity.S.toString(),
                W = deviceConfigEntity.W,
                N = existDeviceEntity?.N ?: deviceConfigEntity.N,
                V = deviceConfigEntity.V,
                M = deviceConfigEntity.M,
                D = 40,
                C = deviceConfigEntity.C,
                L = deviceConfigEntity.L,
                B = deviceConfigEntity.B,
                PN = deviceConfigEntity.PN,

                //新增字段
                ble_name = deviceBridgeEntity.bleName,
                ble_address = deviceBridgeEntity.bleAddress,
                status = 2,
                Table_Size = "",
                Browse_Size = "",
                VER = null,
                authenticationStatus = if (deviceConfigEntity.AH == 1) "1" else "0",
                IV = deviceConfigEntity.IV,
                MD = deviceConfigEntity.MD,
                MCU = deviceConfigEntity.MCU
            )
            // The new entity is attached to the bridge entity before it is stored, so the bridge
            // already carries it when the DB, the device manager and the listeners see it. The
            // name N keeps the stored DB value when the device already exists and takes the
            // device's own value only for new devices.
            deviceBridgeEntity.deviceEntity = tempEntity

            //保存设备信息
            DRouter.build(IDeviceDBManager::class.java).getService().insert(tempEntity)
            //保存连接信息
            DRouter.build(IDeviceManager::class.java).getService().updateDevice(bleAddress, tempEntity)

            // The BLE manager is notified only after the DB insert and the device-manager update,
            // so it sees the saved entity.
            DRouter.build(IDTBleManager::class.java).getService().onDeviceResponseCode1(bleAddress)

            //trigger callback
            deviceCallbackListeners.forEach {
                // Listeners receive the same tempEntity instance that was just stored.
                it.onReceiveDeviceScreenInfo(tempEntity)
            }

            // A connect-success log is uploaded for every device-info reply. The unauthorised log
            // is added only when AH is exactly 0; any other AH value still yields
            // authenticationStatus "0" above but no extra upload.
            DeviceLogUpload.uploadDeviceConnectSuccess(deviceConfigEntity.ID)
            if (deviceConfigEntity.AH == 0) {
                DeviceLogUpload.uploadDeviceUnAuth(deviceConfigEntity.ID)
            }
            return
        }

        //Json格式数据
//        {"ch":"000","C":"#code:9","IV":"1.0.0","a":51.0,"d":213,"da":2,"MD":"YS,A1,S1","ni":-62,
//        "F":"000","w":"B10,B20,B30,300","vv":"mix_07_20240406104.552","S_m":"01","wide":255,"h":32,"r":64,"g":100,"b":40}
        val code = getCode(newResponseText, "code")
        //优先使用"C"字段,为空时使用"code"字段
        val finalCode = getCode(newResponseText, "C").let {
            // "C" takes priority. An empty "C" falls back to "code", and a missing "C" also falls
            // through to "code" via the elvis chain. If both are missing the line is dropped.
            // Example: {"C":"","code":"#code:9"} resolves to "#code:9".
            if (it?.isEmpty() == true) {
                code
            } else {
                it
            }
        } ?: code ?: return
        // Logs the resolved code once, before the file-error check and the interception check can
        // act on it.
        CLog.d(TAG, "finalResponseCode $finalCode")

        // The hash of the ad file currently being sent to this device. The #code:37 branch also
        // uses it, and #code:220 clears it.
        val currentFileHashKey = DeviceDataPool.getAdFileHash(bleAddress)
        // A file-receive error marks the current ad task as failed, but processing does not stop
        // here: the same code still goes through the interception check and the when block.
        if (receiveFileError(finalCode)) {
            // 发送文件出错 onTaskAddFail
            if (!currentFileHashKey.isNullOrEmpty()) {
                // Only called when a hash exists; with no file in flight there is no task to fail.
                DRouter.build(IAdTaskQueueManager::class.java).getService().onTaskAddFail(currentFileHashKey)
            }
        }

        //无命令拦截
        val beIntercepted =
            runCatching {
                // A parse failure is logged and treated as not intercepted, so a malformed body
                // still reaches the when block.
                JsonUtils.fromJsonT(
                    newResponseText,
                    DeviceResultEntity::class.java
                )
            }.onFailure {
                CLog.d(TAG, "handleResponseText error $it")
            }.getOrNull()?.beInterceptedWithoutCommand() ?: false

        CLog.d(TAG, "beIntercepted $beIntercepted")
        // Intercepted replies hide the loading dialog, show the busy toast and skip all
        // code-specific handling.
        if (beIntercepted) {
            hideLoadingDialog()
            showToast("正在进行信息互助，请稍后再试")
            return
        }

        // Exact string match on the resolved code; codes not listed here, including #code:306,
        // produce no action.
        when (finalCode) {
            "#code:100" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode100(bleAddress)
                }
            }

            "#code:110" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode110(bleAddress)
                }
            }

            "#code:159", "#code:300",
            "#code:699", "#code:599", "#code:499" -> {
                // All five upgrade failure codes go to the same listener method; the code itself
                // is passed along so listeners can tell them apart.
                deviceFileUploadListeners.forEach {
                    it.onCodeUpgradeFail(bleAddress, finalCode)
                }
            }

            //Json格式数据
//            { "C":"#code:160","ID":"10000096375","datalen":104488,"filepath":"A01_6_20240329102758M.mp4"}
            "#code:160" -> {
                // If the body cannot be parsed the line is dropped and no listener is called;
                // otherwise the entity's idx goes to each upload listener.
                val result = responseText2Entity(newResponseText) ?: return
                deviceFileUploadListeners.forEach {
                    it.onCode160(bleAddress, result.idx)
                }
            }

            "#code:140" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode140Receive2ADeleteFileList(bleAddress)
                }
            }

            "#code:37" -> {
                val result = responseText2Entity(newResponseText)
                // Status 0 counts as play-complete. A non-zero Status and an unparseable body are
                // both reported as a failed add. A missing hash is sent as an empty key in both
                // cases.
                if (result != null && result.Status == 0) {
                    DRouter.build(IAdTaskQueueManager::class.java).getService().onTaskPlayComplete(currentFileHashKey ?: "")
                } else {
                    DRouter.build(IAdTaskQueueManager::class.java).getService().onTaskAddFail(currentFileHashKey ?: "")
                }
            }

            "#code:200" -> {
                // The loading dialog is hidden before the upload listeners are notified.
                hideLoadingDialog()
                deviceFileUploadListeners.forEach {
                    it.onCode200FileUploadSuccess(bleAddress)
                }
            }

            "#code:220" -> {
                deviceCallbackListeners.forEach {
                    it.onReceiveCode220AdFileReceiveSuccess(bleAddress)
                }
                // Both listener sets are notified before the stored ad-file hash is removed, so
                // listeners can still read it during their callbacks.
                deviceFileUploadListeners.forEach {
                    it.onCode220AdFileReceiveSuccess(bleAddress)
                }
                //复位
                DeviceDataPool.removeAdFileHash(bleAddress)
            }

            //多广告一组的广告数据接收
            "#code:240" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode240DoubleGroupFileReceiveSuccess(bleAddress)
                }
            }

            "#code:260" -> {
                deviceCallbackListeners.forEach {
                    it.onReceiveCode260PlayListDeleteSuccess(bleAddress)
                }
                deviceFileUploadListeners.forEach {
                    it.onCode260FileListDeleteSuccess(bleAddress)
                }
            }

            "#code:279" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode279FileListDeleteTimeout(bleAddress)
                }
            }

            "#code:269" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode269FileListDeleteFail(bleAddress)
                }
            }

            "#code:299" -> {
                //文件接收出错
                deviceFileUploadListeners.forEach {
                    it.onCode299FileReceiveError(bleAddress)
                }
                // Error path: listeners are notified first, then the dialog is hidden and a toast
                // names the device. The name falls back to empty when the device manager has no
                // entity for this address.
                hideLoadingDialog()
                val deviceName =
                    DRouter.build(IDeviceManager::class.java).getService().getDeviceByBleAddress(bleAddress)?.deviceEntity?.N ?: ""
                DRouter.build(IToast::class.java).getService().showToast(R.string.device_pixel_error, deviceName)
            }

            "#code:400" -> {
                //校验md5成功
                showLoadingDialog(R.string.software_upgrade_successful)
                deviceCallbackListeners.forEach {
                    it.onReceiveCode400UpgradeSuccess(bleAddress)
                }
                deviceFileUploadListeners.forEach {
                    it.onCode400UpgradeSuccess(bleAddress)
                }
                // Removing the address here makes the pending checkNeedReconnect from #code:800
                // return early instead of disconnecting.
                upgradeDeviceSet.remove(bleAddress)
            }

            "#code:2" -> {
                //设备额外信息
                val result = responseText2Entity(newResponseText) ?: return
                // Comma-separated ASta values become ints, with non-numeric parts mapped to 0.
                // Only the first two are used. Example: "12,0,100,100" gives valueA=12 and
                // valueB=0. A missing ASta or too few parts leave those values null.
                val aStaValues = result.ASta?.split(",")?.map { it.toIntOrNull() ?: 0 }
                val valueA = aStaValues?.getOrNull(0)
                val valueB = aStaValues?.getOrNull(1)
                deviceCallbackListeners.forEach {
                    it.onReceiveCode2DeviceExtraInfo(bleAddress, CommandABResponseEntity(deviceId, valueA, valueB))
                }
                DRouter.build(IDeviceManager::class.java).getService().updateDeviceExtraInfo(bleAddress, valueA, valueB)
            }

            //Json格式数据
//            {"ch":"007","C":"#code:3","MD":"S6,A,S1","ASta":"12,0,100,100,100,255,255,255",
//            "w":"B10,B20,B30,300","vv":"B01_09_2023071019.8","S_m":"02,000","wide":288,
//            "h":48,"r":60,"g":100,"b":40}
            "#code:3" -> {
                // Wrong password: a toast and the listener callbacks come first, then the device
                // is disconnected and the BLE manager is told about code 3 last.
                DRouter.build(IToast::class.java).getService().showToast(R.string.device_wrong_password)
                //密码错误
                deviceCallbackListeners.forEach {
                    it.onReceiveCode3PasswordError(bleAddress)
                }
                //密码错误,断开连接
                DRouter.build(IDTBleManager::class.java).getService().disconnectDevice(bleAddress, true)
                DRouter.build(IDTBleManager::class.java).getService().onDeviceResponseCode3(bleAddress)
            }

            "#code:4" -> {
                DRouter.build(IToast::class.java).getService().showToast(R.string.device_wrong_password)
                //修改密码失败
                deviceCallbackListeners.forEach {
                    it.onReceiveCode4ChangePwdError(bleAddress)
                }
            }

            "#code:10" -> {
                //修改密码成功
                deviceCallbackListeners.forEach {
                    it.onReceiveCode10ChangePwdSuccess(bleAddress)
                }
            }

            "#code:12" -> {
                //播放位置改变
                deviceCallbackListeners.forEach {
                    it.onReceiveCode12PlayIndexSuccess(bleAddress)
                }
            }

            "#code:18" -> {
                //修改设备起播时间
                deviceCallbackListeners.forEach {
                    it.onReceive18ChangePlayTimeSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress)
                }
            }

            "#code:28" -> {
                //查询播放列表
                val result = responseText2Entity(newResponseText) ?: return
                // FileList is forwarded as parsed, with no filtering or null check here.
                val fileList = result.FileList
                deviceCallbackListeners.forEach {
                    it.onReceiveGetPlayListSuccess(bleAddress, fileList)
                }
            }

            "#code:30" -> {
                //开启声音频谱
                deviceCallbackListeners.forEach {
                    it.onReceiveCode30EnterVisualizerSuccess(bleAddress)
                }
            }

            "#code:32" -> {
                //关闭声音频谱
                deviceCallbackListeners.forEach {
                    it.onReceiveCode32CloseVisualizerSuccess(bleAddress)
                }
            }

            "#code:35" -> {
                //授权状态
                val response = responseText2Entity(newResponseText) ?: return
                // A missing ID becomes an empty device id and a missing AH becomes 0 for the
                // stored state. Listeners, however, get the raw AH, which may be null.
                val resultDeviceId = response.ID ?: ""
                val authState = response.AH ?:0
                //更新本地db和manager中的授权状态
                updateDeviceAuthState(bleAddress, resultDeviceId, authState)
                deviceCallbackListeners.forEach {
                    it.onReceiveCode35DeviceAuthStatus(response.AH)
                }
            }

            "#code:36" -> {
                //初始化授权
                val response = responseText2Entity(newResponseText) ?: return
                val resultDeviceId = response.ID ?: ""
                val authState = response.AH ?:0
                // Same state update as #code:35, but no listeners are notified.
                updateDeviceAuthState(bleAddress, resultDeviceId, authState)
            }

            "#code:38" -> {
                //获取广告类型
                val adTypeResponse = responseText2Entity(newResponseText) ?: return
                deviceCallbackListeners.forEach {
                    it.onReceiveCode38GetAdTypeSuccess(bleAddress, adTypeResponse.adType)
                }
            }

            "#code:50" -> {
                //亮度改变
                deviceCallbackListeners.forEach {
                    it.onReceiveBrightChangeSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress)
                }
            }

            "#code:60" -> {
                //循环时间改变
                deviceCallbackListeners.forEach {
                    it.onReceiveLoopChangeSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress)
                }
            }

            "#code:70" -> {
                //播放上一条
                deviceCallbackListeners.forEach {
                    it.onReceivePlayLastOneSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress)
                }
            }

            "#code:80" -> {
                //播放下一条
                deviceCallbackListeners.forEach {
                    it.onReceivePlayNextOneSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress)
                }
            }

            "#code:8" -> {
                // If the body is unparseable the line is dropped, and neither the M update nor the
                // listener calls happen.
                val beIntercepted = responseText2Entity(newResponseText) ?: return
                //亮屏
                DRouter.build(IDeviceManager::class.java).getService().updateDeviceM(bleAddress, if (beIntercepted.beIntercepted()) 1 else 0)
                // Intercepted replies store M as 1 and show the busy toast; otherwise M is 0 and a
                // light-on log is uploaded. Listeners are called in both cases.
                if (beIntercepted.beIntercepted()) {
                    showToast("正在进行信息互助，请稍后再试")
                } else {
                    DeviceLogUpload.uploadDeviceLightOn(beIntercepted.ID)
                }
                deviceCallbackListeners.forEach {
                    it.onReceiveTurnOnLightSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress)
                }
            }

            "#code:9" -> {
                // Mirror of #code:8 with the M values swapped: intercepted stores 0, otherwise 1,
                // and the non-intercepted path uploads a light-off log.
                val beIntercepted = responseText2Entity(newResponseText) ?: return
                //息屏
                DRouter.build(IDeviceManager::class.java).getService().updateDeviceM(bleAddress, if (beIntercepted.beIntercepted()) 0 else 1)
                if (beIntercepted.beIntercepted()) {
                    showToast("正在进行信息互助，请稍后再试")
                } else {
                    DeviceLogUpload.uploadDeviceLightOff(beIntercepted.ID)
                }
                deviceCallbackListeners.forEach {
                    it.onReceiveTurnOffLightSuccess(bleAddress)
                    it.onReceiveBasicInfoChangeSuccess(bleAddress) }
            }

            "#code:180" -> {
                //播放指定文件
                val result = responseText2Entity(newResponseText) ?: return
                deviceCallbackListeners.forEach {
                    // SrlNum from the parsed body is forwarded unchecked.
                    it.onReceiveCode180PlayIndexChange(bleAddress, result.SrlNum)
                }
            }

            "#code:520" -> {
                //清空文件列表
                deviceCallbackListeners.forEach {
                    // Listeners are notified before the device info manager records the cleared
                    // playlist under this address and deviceId.
                    it.onReceiveCode520ClearGroupListSuccess(bleAddress)
                }
                //更新设备信息 用户手动清空
                DRouter.build(IDeviceInfoManager::class.java).getService().onDevicePlaylistClearSuccess(bleAddress, deviceId)
            }

            "#code:600" -> {
                deviceFileUploadListeners.forEach {
                    it.onCode600ReceiveUpgradeHead(bleAddress)
                }
            }

            "#code:800" -> {
                //升级文件接收完毕
                showLoadingDialog(R.string.upgrade_receive)

                deviceFileUploadListeners.forEach {
                    it.onCode800ReceiveUpgradeFileDone(bleAddress)
                }
                deviceCallbackListeners.forEach {
                    it.onReceiveCode800ReceiveUpgradeFileDone(bleAddress)
                }

                // The address is recorded before the delayed check is posted, so the check can
                // find it unless a #code:400 removes it first.
                upgradeDeviceSet.add(bleAddress)

                //5秒后检查升级状态
                mMainHandler.postDelayed({
                    // Runs on the main thread 5000 ms after this reply. Whether it acts depends on
                    // whether #code:400 arrived in the meantime.
                    checkNeedReconnect(bleAddress)
                }, 5000L)
            }

            "#code:302" -> {
                //设备进入速度模式
                DRouter.build(IDeviceInfoManager::class.java).getService().onSpeedModeOpen(bleAddress, deviceId)
            }

            "#code:303" -> {
                //设备退出速度模式
                DRouter.build(IDeviceInfoManager::class.java).getService().onSpeedModeClose(bleAddress, deviceId)
            }
            "#code:304" -> {
                //设备进入导航模式
                DRouter.build(IDeviceInfoManager::class.java).getService().onNaviModeOpen(bleAddress, deviceId)
            }

            "#code:305" -> {
                //设备退出导航模式
                DRouter.build(IDeviceInfoManager::class.java).getService().onNaviModeClose(bleAddress, deviceId)
            }

            "#code:306" -> {
                //忽略该code
            }

        }

    }

    /**
     * Called only from the delayed #code:800 task. If the address is still in upgradeDeviceSet
     * after 5 s, it is removed, the device is disconnected with the same flag as in the password
     * paths, and the loading dialog is hidden.
     */
    private fun checkNeedReconnect(bleAddress: String) {
        CLog.d(TAG, "checkNeedReconnect $bleAddress")
        // Absent means #code:400 already removed it, so the upgrade is treated as finished and
        // nothing more is done.
        if (!upgradeDeviceSet.contains(bleAddress)) {
            CLog.d(TAG, "checkNeedReconnect $bleAddress 被 400 移除了，则不处理")
            return
        }
        // Removed before disconnecting so a second delayed check for the same address does
        // nothing.
        upgradeDeviceSet.remove(bleAddress)

        val bleManager = DRouter.build(IDTBleManager::class.java).getService()
        CLog.d(TAG, "checkNeedReconnect $bleAddress connectDevice")
        bleManager.disconnectDevice(bleAddress, true)

        hideLoadingDialog()
    }

    /**
     * Delegates the whole scan-then-connect sequence to the BLE manager for the given address.
     */
    private fun scanAndReConnect(bleAddress: String) {
        //连接蓝牙ble重新连接
        val bleManager = DRouter.build(IDTBleManager::class.java).getService()
        bleManager.startScanAndConnect(bleAddress)
    }

    /**
     * Updates two stores with different keys: the device manager by BLE address and the database
     * by device id. Both receive the same authState.
     */
    private fun updateDeviceAuthState(bleAddress: String, deviceId: String, authState: Int) {
        //根据返回的设备id，进行对应操作
        DRouter.build(IDeviceManager::class.java).getService().updateDeviceServerAuthState(bleAddress, authState)
        DRouter.build(IDeviceDBManager::class.java).getService().updateDeviceServerAuthState(deviceId, authState)
    }

    /**
     * Shows a literal string; the branches that use resource ids call the IToast service directly
     * instead.
     */
    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    //----------------------------Utils----------------------------
    private fun isValidJson(jsonString: String): Boolean {
        // Only an object, array or JSON null counts as valid. Text that parses to a bare primitive
        // such as a number returns false, and a syntax error also returns false.
        return try {
            val element = JsonParser().parse(jsonString)
            element.isJsonNull || element.isJsonObject || element.isJsonArray
        } catch (e: JsonSyntaxException) {
            false
        }
    }

    /**
     * Membership test against the shared code set imported from the command package; the caller
     * uses it only to decide whether to fail the current ad task.
     */
    private fun receiveFileError(finalCode: String): Boolean {
        return FILE_RECEIVE_RESPONSE_CODE_SET.contains(finalCode)
    }

    /**
     * Posts to a LiveEventBus channel instead of touching UI. Whatever observes this channel
     * dismisses the dialog, so the call may come from any branch or thread that posts here.
     */
    fun hideLoadingDialog() {
        LiveEventBus.get<String>("CANCEL_DEVICE_LOADING_DIALOG").post("CANCEL_DEVICE_LOADING_DIALOG")
    }

    /**
     * Posts the string resource id on its own channel; the observer decides how to show it.
     */
    private fun showLoadingDialog(@StringRes resource: Int) {
        LiveEventBus.get<Int>("SHOW_DEVICE_LOADING_DIALOG").post(resource)
    }

    /**
     * Finds the first "key":"value" pair for the given key and returns the value up to the next
     * quote, or null when there is no match. Example: codeType "C" on {"ch":"000","C":"#code:9"}
     * gives "#code:9". The quote before the key means a key such as "ch" never matches for "C".
     */
    private fun getCode(input: String, codeType: String): String? {
        // The lazy group stops at the first closing quote, and \s* allows spaces after the colon.
        val regex = Regex("\"$codeType\":\\s*\"(.*?)\"")
        val matchResult = regex.find(input.trimIndent())
        return matchResult?.groupValues?.getOrNull(1)
    }

    /**
     * Wraps the Gson parse so any thrown error is logged and turned into null. Callers then either
     * return early or treat null as failure.
     */
    private fun responseText2Entity(newResponseText: String): DeviceResultEntity? {
        return runCatching {
            JsonUtils.fromJsonT(
                newResponseText,
                DeviceResultEntity::class.java
            )
        }.onFailure {
            CLog.d(TAG, "handleResponseText error $it")
        }.getOrNull()
    }


    /**
     * Creates the main-thread handler when the service instance is built, before any response is
     * handled.
     */
    init {
        mMainHandler = Handler(Looper.getMainLooper())
    }
}
