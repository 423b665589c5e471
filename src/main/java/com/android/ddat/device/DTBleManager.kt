/*
 * Runs Bluetooth LE scanning, connecting and a command handshake through FastBle's BleManager, and
 * passes the results to registered listeners. A connect attempt gets a callback from
 * createConnectCallback. On success it sorts the GATT characteristics, then runs setMTU, then
 * openNotify. Once notifications work, the device is added to IDeviceManager and a CF command is
 * sent. Each CF or AF send puts the address in a waiting pool and schedules a main-thread check
 * that resends or times out. The response code overrides move the address on to AF, to the
 * password dialog, or out of the pool. Scan, failure and disconnect events go to per-address and
 * global callback listeners and to file-upload listeners.
 */
package com.android.ddat.device

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.StringRes
import androidx.collection.ArraySet
import androidx.collection.arraySetOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.ddat.device.connect.IConnectCallback
import com.android.ddat.device.entity.DeviceBleExtEntity
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.entity.MyDevice
import com.android.ddat.device.entity.WaitingPoolEntity
import com.android.ddat.device.export.IDeviceCallbackListener
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.ui.connect.InputPasswordDialogFragment
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.CLog
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.didi.drouter.annotation.Service
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter

@Service(cache = 2, function = [IDTBleManager::class])
class DTBleManager : IDTBleManager {
    companion object {
        private const val TAG = "DTBleManager"
    }

    /**
     * Receives every scan event from the shared scanCallback. As a set, a listener added twice is
     * still called only once per event.
     */
    private val scanListener: ArraySet<IDTBleManager.BleScanListener> = ArraySet()

    /**
     * Address to connect to when the next scan finishes. Only clearScanAndConnectAddress clears
     * it, after a connect to that address succeeds or fails. If a scan does not find the device,
     * the target stays set for later scans.
     */
    private var scanAndAutoConnectAddress: String? = null

    /**
     * One callback object serves every scan started by startScan. Each event is forwarded to all
     * scanListener entries.
     */
    private val scanCallback = object:BleScanCallback(){
        override fun onScanFinished(scanResultList: MutableList<BleDevice>?){
            // A null result list becomes an empty list, so listeners still get onScanFinished. A
            // missing name becomes "" and rssi is passed on as a string.
            val deviceList = scanResultList?.map {
                MyDevice(
                    it.device,
                    it.name ?: "",
                    bleDevice = it,
                    rssi = it.rssi.toString(),
                )
            } ?: listOf()
            scanListener.forEach {
                it.onScanFinished(deviceList)
            }

            // Auto-connect runs after listeners have seen the results. It uses exact string
            // equality on the address and passes needShowPwdDialog false, so a code 0 reply will
            // never open the password dialog for this connection.
            if (scanAndAutoConnectAddress != null){
                val needConnect = deviceList.find { it.device?.address == scanAndAutoConnectAddress }
                needConnect?.let {
                    connectDevice(needConnect.device?.address ?: "", false)
                }
            }
        }
        override fun onScanning(bleDevice: BleDevice?){
            scanListener.forEach {
                it.onScanning(bleDevice)
            }
        }
        override fun onScanStarted(success: Boolean){
            scanListener.forEach {
                it.onScanStarted(success)
            }
        }
    }

    /**
     * Connect callbacks keyed by MAC. A later connect to the same address replaces the earlier
     * entry.
     */
    private val connectCallbackMap = mutableMapOf<String,BleGattCallback>()

    //用于手动断连，值是mac地址
    private val disconnectDeviceByUserSet = ArraySet<String>()

    /**
     * Clears the auto-connect target only when it equals the given address, so a result for
     * another device leaves a pending target in place. Null or empty input does nothing.
     */
    private fun clearScanAndConnectAddress(bleAddress: String?){
        if(bleAddress == null || bleAddress.isEmpty()){
            return
        }
        if (scanAndAutoConnectAddress == bleAddress){
            scanAndAutoConnectAddress = null
        }
    }
    /**
     * Builds the GATT callback for one connect attempt. The caller's callback hears start and
     * failure before this class reacts, but hears success only after the MTU request is issued.
     * needShowPwdDialog travels through setMTU and openNotify into sendCF, where the waiting pool
     * stores it for the code 0 decision.
     */
    private fun createConnectCallback(callback:IConnectCallback?,needShowPwdDialog:Boolean):BleGattCallback{
        return object : BleGattCallback() {
            override fun onStartConnect() {
                CLog.d(TAG,"onStartConnect")
                callback?.onStartConnect()
                // The loading dialog stays up until a connect failure, a notify result, or a later
                // sendCF or sendAF replaces it.
                showLoadingDialog(R.string.connecting)
            }
            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                Log.d(TAG, "onConnectFail ${exception?.description}")

                callback?.onConnectFail(bleDevice,exception)

                clearScanAndConnectAddress(bleDevice?.mac)

                // With no device the address is "", so only the global listeners are called.
                val address = bleDevice?.mac ?: ""
                var description = exception?.description
                if(description == null){
                    description = "连接失败，请重试"
                }
                getDeviceCallbackListeners(address).forEach {
                    it.onConnectFail(address,description)
                }

                // Records the failure by address in the device database, then ends the loading
                // state.
                DRouter.build(IDeviceDBManager::class.java).getService().updateBleDeviceConnectFail(address)
                hideLoadingDialog()
            }

            @SuppressLint("MissingPermission")
            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                CLog.d(TAG,"onConnectSuccess 设备连接成功 gatt $gatt")

                val mac = bleDevice?.mac ?: ""
                clearScanAndConnectAddress(mac)

                // Clearing the manual flag here means a flag left over from an earlier link cannot
                // hide the disconnect tip for this new link.
                disconnectDeviceByUserSet.remove(mac)

                val deviceBridgeEntity = DeviceBridgeEntity(bleDevice, gatt)

                // Checks every characteristic of every service. The bits 0x10, 0x08 and 0x04 are
                // Android's PROPERTY_NOTIFY, PROPERTY_WRITE and PROPERTY_WRITE_NO_RESPONSE. One
                // characteristic can fill several roles, and a later match overwrites an earlier
                // one. Example: properties 0x1C fill notify, write and writeNoResponse with the
                // same characteristic, while 0x12 fills only notify.
                gatt?.services?.forEach { service ->

                    service.getCharacteristics().forEach { characteristic ->
                        CLog.d(TAG,"characteristic $characteristic")
                        CLog.d(TAG,"characteristic.properties ${characteristic.properties}")

                        val isSupportNotify = (characteristic.properties and 0x10) > 0
                        val supportWrite = (characteristic.properties and 0x08) > 0
                        val supportWriteNoResponse = (characteristic.properties and 0x04) > 0
                        if (isSupportNotify) {
                            deviceBridgeEntity.notify = characteristic
                        }
                        if (supportWrite) {
                            deviceBridgeEntity.write = characteristic
                        }
                        if (supportWriteNoResponse) {
                            deviceBridgeEntity.writeNoResponse = characteristic
                        }
                    }
                }

                // Starts the async chain setMTU, then openNotify, then sendCF. The callback below
                // runs before notifications are on and before the device is in IDeviceManager.
                setMTU(deviceBridgeEntity, needShowPwdDialog)

                callback?.onConnectSuccess(bleDevice,gatt,status)
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice?,
                gatt: BluetoothGatt?,
                status: Int
            ) {
                val deviceName = device?.mac ?: ""
                CLog.d(TAG,"onDisConnected $deviceName isActiveDisConnected $isActiveDisConnected status $status")

                callback?.onDisConnected(isActiveDisConnected, device, gatt, status)

                // The name is read while the device is still registered, before
                // removeDeviceByBleAddress runs, so the tip can receive it.
                val address = device?.mac ?: ""
                //移除设备信息
                val deviceOfDeviceManager = DRouter.build(IDeviceManager::class.java).getService()
                val deviceOfDeviceManagerEntity = deviceOfDeviceManager.getDeviceByBleAddress(address)
                val deviceBleName = deviceOfDeviceManagerEntity?.deviceEntity?.N
                DRouter.build(IDeviceManager::class.java).getService().removeDeviceByBleAddress(address)

                getDeviceCallbackListeners(address).forEach {
                    it.onDisConnected(address)
                }

                // The tip is skipped for disconnects marked manual by disconnectDevice. The flag
                // is used up here whether or not it was set.
                if(!disconnectDeviceByUserSet.contains(address)){
                    showDisconnectTipsDialog(address,deviceBleName)
                }
                disconnectDeviceByUserSet.remove(address)

                //文件上传任务回调
                mDeviceFileUploadListenerSet.forEach {
                    it.onDeviceDisconnect(address)
                }
            }
        }
    }
    private fun setMTU(deviceBridgeEntity: DeviceBridgeEntity,needShowPwdDialog:Boolean){
        val bleDevice = deviceBridgeEntity.bleDevice
        // Asks for a 512-byte MTU. A refused request, an MTU failure or a changed MTU all continue
        // to openNotify, so the MTU step never stops the connect flow. With no connection the
        // failure path still calls openNotify, which then reports a notify failure.
        BleManager.getInstance().setMtu(bleDevice, 512, object: BleMtuChangedCallback(){
            @SuppressLint("MissingPermission")
            override fun onSetMTUFailure(exception: BleException?) {
                CLog.d(TAG,"onSetMTUFailure")

                openNotify(deviceBridgeEntity,needShowPwdDialog)
            }
            override fun onMtuChanged(mtu: Int) {
                Log.d(TAG, "onMtuChanged $mtu")

                openNotify(deviceBridgeEntity,needShowPwdDialog)
            }
        })
    }

    /**
     * Only removes the pool entry. Checks already posted still run, but they find nothing for this
     * address.
     */
    private fun cancelCountDown(bleAddress: String){
        waitingCode1ResponseDevice.removeIf { it.bleAddress == bleAddress }
    }
    /**
     * The loading dialog is driven by posting a string resource to a LiveEventBus key. Whatever
     * observes that key shows the UI.
     */
    private fun showLoadingDialog(@StringRes stringRes:Int){
        LiveEventBus.get<Int>("SHOW_DEVICE_LOADING_DIALOG").post(stringRes)
    }
    private fun hideLoadingDialog(){
        LiveEventBus.get<String>("CANCEL_DEVICE_LOADING_DIALOG").post("CANCEL_DEVICE_LOADING_DIALOG")
    }
    private fun showToast(@StringRes msg:Int){
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }
    private fun showToast(msg:String){
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }
    private var connectTipsDialog: HisignDialog? = null
    /**
     * The last password dialog shown. A handshake timeout dismisses it.
     */
    private var inputPasswordDialog : DialogFragment?=null
    /**
     * Shows only a toast built from the current activity's string resource. If there is no current
     * activity, nothing is shown.
     */
    private fun showDisconnectTipsDialog(bleAddress: String,deviceName:String?) {
        val currentActivity: Context = DTActivityManager.getInstance().currentActivity ?: return
        val toast = DRouter.build(IToast::class.java).getService()
        val msg = currentActivity.getString(R.string.device_device_was_disconnected)
        toast.showToast(msg)
    }

    /**
     * 设置完MTU之后，打开通知
     * 然后向设备发 获取信息的指令
     */
    @SuppressLint("MissingPermission")
    private  fun openNotify(deviceBridgeEntity:DeviceBridgeEntity, needShowPwdDialog:Boolean){
        CLog.d(TAG,"openNotify")
        CLog.d(TAG,"deviceBridgeEntity $deviceBridgeEntity")

        val uuidService = deviceBridgeEntity.notify?.service?.uuid?.toString() ?: ""
        val uuidNotify = deviceBridgeEntity.notify?.uuid?.toString() ?: ""
        CLog.d(TAG,"uuidService $uuidService")
        CLog.d(TAG,"uuidNotify $uuidNotify")

        // With no notify characteristic found in onConnectSuccess, both UUIDs are "". The flow
        // then stops here with a toast and the loading dialog hidden.
        if(uuidNotify.isEmpty() || uuidService.isEmpty()){
            CLog.d(TAG,"uuidNotify or uuidService is null")
            showToast(R.string.disconnect_status_62)
            hideLoadingDialog()
            return
        }
        val bleDevice = deviceBridgeEntity.bleDevice
        BleManager.getInstance().notify(bleDevice, uuidService, uuidNotify, object: BleNotifyCallback(){
            // The device is added to IDeviceManager before CF is sent, because later steps look it
            // up by address: the password dialog, a timeout disconnect, and disconnectDevice.
            override fun onNotifySuccess() {
                hideLoadingDialog()
                CLog.d(TAG,"onNotifySuccess")

                //连接成功,发送获取设备信息
                DRouter.build(IDeviceManager::class.java).getService().addDevice(deviceBridgeEntity)
                sendCF(deviceBridgeEntity.bleDevice?.mac ?: "",needShowPwdDialog)
            }
            // Listeners get onConnectFail with the exception text or a fallback message, then the
            // link is dropped. That drop also triggers onDisConnected.
            override fun onNotifyFailure(exception: BleException?) {
                Log.d(TAG,"onNotifyFailure ${exception?.description}")
                hideLoadingDialog()
                val address = deviceBridgeEntity.bleDevice?.mac ?: ""
                val description = exception?.description ?: "连接失败，请重试"
                getDeviceCallbackListeners(address).forEach {
                    it.onConnectFail(address, description)
                }
                BleManager.getInstance().disconnect(deviceBridgeEntity.bleDevice)
            }
            // Every notification from the device goes, with its bridge entity, to
            // IDeviceResponseHandler.
            override fun onCharacteristicChanged(data: ByteArray?) {
                DRouter.build(IDeviceResponseHandler::class.java).getService().onDeviceResponse(deviceBridgeEntity,data)
            }
        })
    }

    /**
     * The pool entry is read before removal because its needPassword flag matters here. The dialog
     * opens only when the device needs a password and this connection asked for the dialog.
     * Otherwise AF is sent with the flag false. Example: a startScanAndConnect connection always
     * goes straight to AF.
     */
    override fun onDeviceResponseCode0(bleAddress: String,deviceBleExtEntity:DeviceBleExtEntity){
        val deviceInWaitingPool = waitingCode1ResponseDevice.find { it.bleAddress == bleAddress }
        //不管需不需要密码，都先从等待池移除
        waitingCode1ResponseDevice.removeIf { it.bleAddress == bleAddress }
        if(deviceBleExtEntity.needPassword() && deviceInWaitingPool?.needPassword == true){
            showInputPwdDialog(bleAddress)
        }else{
            sendAF(bleAddress,false)
        }
    }
    /**
     * Code 1 ends the handshake. It hides the loading dialog and removes the pool entry, so
     * pending checks neither resend nor time out.
     */
    override fun onDeviceResponseCode1(bleAddress: String){
        hideLoadingDialog()
        cancelCountDown(bleAddress)
    }
    /**
     * Code 3 always asks for the password, whatever needShowPwdDialog was for the connection.
     */
    override fun onDeviceResponseCode3(bleAddress: String){
        waitingCode1ResponseDevice.removeIf { it.bleAddress == bleAddress }
        showInputPwdDialog(bleAddress)
    }
    /**
     * 保存连接需要密码的设备的蓝牙mac地址
     * 如果已经在集合里面，就不显示密码弹框
     */
    private val inputPasswordDevice = ArraySet<String>()
    private fun showInputPwdDialog(bleAddress:String){
        Log.d(TAG,"showInputPwdDialog $bleAddress")

        // At most one password dialog can be open per address. Once the dialog is shown, the
        // address stays in the set until the dialog is cancelled or confirmed.
        if (inputPasswordDevice.contains(bleAddress)){
            return
        }
        inputPasswordDevice.add(bleAddress)

        // Cancel disconnects whatever IDeviceManager holds for the address and lets the address
        // prompt again later.
        val instance = InputPasswordDialogFragment.getInstance(bleAddress, object :
            InputPasswordDialogFragment.IPasswordInputCallback {
            override fun onClickCancel() {

                hideLoadingDialog()

                val deviceService = DRouter.build(IDeviceManager::class.java).getService()
                val deviceEntity = deviceService.getDeviceByBleAddress(bleAddress)

                //这里断开的设备，并不是一个完整的设备，因为还没接收到code 1
                BleManager.getInstance().disconnect(deviceEntity?.bleDevice)
                inputPasswordDevice.remove(bleAddress)
            }

            // Confirm stores the password before retrying. If the link is still up it sends AF.
            // Otherwise it reconnects with needShowPwdDialog false, which runs the whole chain
            // again, starting with CF.
            override fun onClickConfirm(password: String) {

                cachePassword(bleAddress,password)

                waitingCode1ResponseDevice.removeIf { it.bleAddress == bleAddress }

                inputPasswordDevice.remove(bleAddress)

                val deviceService = DRouter.build(IDeviceManager::class.java).getService()
                val deviceEntity = deviceService.getDeviceByBleAddress(bleAddress)

                val isConnected = BleManager.getInstance().isConnected(deviceEntity?.bleDevice)

                if(isConnected){
                    sendAF(bleAddress,false)
                }else{
                    connectDevice(bleAddress,false)
                }
            }
        })

        // Without a FragmentActivity to host the dialog, the address is taken back out of the set
        // so a later call can try again.
        val activity: Activity = DTActivityManager.getInstance().currentActivity ?: run {
            inputPasswordDevice.remove(bleAddress)
            return
        }
        if (activity !is FragmentActivity) {
            inputPasswordDevice.remove(bleAddress)
            return
        }
        instance.show(activity.supportFragmentManager, "InputPasswordDialogFragment")
        this.inputPasswordDialog = instance
    }

    /**
     * Bound to the main looper, so timeout checks and the resends they trigger run on the main
     * thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Adds an entry only when the address is not already pooled. A resend therefore keeps the
     * original startTimeStamp and retryTime, yet every call posts another check 2.5 s later.
     */
    private fun startCountDown(bleAddress: String,command:String,needShowPwdDialog:Boolean){
        val inWaitingPool = waitingCode1ResponseDevice.find { it.bleAddress == bleAddress }
        if (inWaitingPool == null){
            waitingCode1ResponseDevice.add(
                WaitingPoolEntity(bleAddress, command, System.currentTimeMillis(), needPassword = needShowPwdDialog)
            )
        }
        mHandler.postDelayed({ checkAFTimeOutOrNot() }, (1000 * 2.5).toLong())
    }
    /**
     * Works on a copy because onDeviceCode1Timeout removes entries during the loop. Trace for one
     * send at t=0: the check at 2.5 s finds the entry younger than 5 s, so it increments retryTime
     * and resends, posting a check near 5 s; that check resends again unless more than 5000 ms
     * have passed. The next check, near 7.5 s, times out with retryTime at least 1. Each check
     * covers every pooled address, not just the one that posted it.
     */
    private fun checkAFTimeOutOrNot(){
        val now = System.currentTimeMillis()
        for (deviceOutOfDate in waitingCode1ResponseDevice.toList()) {
            if (now - deviceOutOfDate.startTimeStamp > (5 * 1000) && deviceOutOfDate.retryTime >= 1) {
                onDeviceCode1Timeout(deviceOutOfDate.bleAddress)
                inputPasswordDialog?.dismiss()
            } else {
                deviceOutOfDate.retryTime++
                if (deviceOutOfDate.command == "AF") {
                    sendAF(deviceOutOfDate.bleAddress,deviceOutOfDate.needPassword)
                } else if (deviceOutOfDate.command == "CF") {
                    sendCF(deviceOutOfDate.bleAddress,deviceOutOfDate.needPassword)
                }
            }
        }
    }
    /**
     * Disconnects through disconnectDevice, hides the loading dialog and drops the pool entry.
     */
    private fun onDeviceCode1Timeout(bleAddress: String){
        //断开蓝牙
        disconnectDevice(bleAddress)
        hideLoadingDialog()

        waitingCode1ResponseDevice.removeIf { it.bleAddress == bleAddress }
    }
    /**
     * Hiding and then showing the loading dialog resets it to the connecting text. The command
     * goes out through IDeviceCommandHandler before the timer starts.
     */
    private fun sendCF(bleAddress:String,needShowPwdDialog:Boolean){
        hideLoadingDialog()
        showLoadingDialog(R.string.connecting)
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendCFCommandToDevice(bleAddress)
        startCountDown(bleAddress,"CF",needShowPwdDialog)
    }
    /**
     * Same as sendCF but for AF. needShowPwdDialog is recorded only if the address is not already
     * pooled.
     */
    private fun sendAF(bleAddress:String,needShowPwdDialog:Boolean){
        hideLoadingDialog()
        showLoadingDialog(R.string.connecting)
        DRouter.build(IDeviceCommandHandler::class.java).getService().sendAFCommandToDevice(bleAddress)
        startCountDown(bleAddress,"AF",needShowPwdDialog)
    }
    /**
     * Addresses that were sent CF or AF and await code 1, with at most one entry per address.
     * Entries leave on code 0, 1 or 3, on password confirm, or on timeout.
     */
    private val waitingCode1ResponseDevice = ArraySet<WaitingPoolEntity>()

    /**
     * Joins the address's own listeners with the global ones into a new set. An unknown address
     * yields only the global listeners.
     */
    override fun getDeviceCallbackListeners(bleAddress:String): Set<IDeviceCallbackListener> {
        val listenerSet: Set<IDeviceCallbackListener> = mDeviceCallbackListenerSetMap.get(bleAddress) ?: setOf()
        return listenerSet + mDeviceCallbackListenerSet
    }
    /**
     * Creates the address's ArraySet the first time a listener is added for it.
     */
    override fun addDeviceCallbackListener(bleAddress:String,listener: IDeviceCallbackListener){
        val list = mDeviceCallbackListenerSetMap.get(bleAddress)
        if (list != null){
            list.add(listener)
        }else{
            mDeviceCallbackListenerSetMap[bleAddress] = arraySetOf(listener)
        }
    }
    /**
     * Removes the listener from every per-address set. Emptied sets stay in the map.
     */
    override fun removeDeviceCallbackListener(listener: IDeviceCallbackListener){
        for (entry in mDeviceCallbackListenerSetMap) {
            entry.value.remove(listener)
        }
    }
    override fun addDeviceCallbackListener(listener: IDeviceCallbackListener){
        mDeviceCallbackListenerSet.add(listener)
    }

    /**
     * 文件上传
     */
    private val mDeviceFileUploadListenerSet = mutableSetOf<IDTBleManager.IDeviceFileUploadListener>()
    /**
     * Returns the backing set itself, so changes a caller makes affect later onDeviceDisconnect
     * calls.
     */
    override fun getDeviceFileUploadListeners(): MutableSet<IDTBleManager.IDeviceFileUploadListener> {
        return mDeviceFileUploadListenerSet
    }
    override fun addDeviceFileUploadListener(listener:IDTBleManager.IDeviceFileUploadListener){
        mDeviceFileUploadListenerSet.add(listener)
    }
    override fun removeDeviceFileUploadListener(listener: IDTBleManager.IDeviceFileUploadListener){
        mDeviceFileUploadListenerSet.remove(listener)
    }

    /**
     * Listeners registered for one MAC address.
     */
    private val mDeviceCallbackListenerSetMap: MutableMap<String, ArraySet<IDeviceCallbackListener>> =
        mutableMapOf()
    /**
     * Listeners that receive events for every address.
     */
    private val mDeviceCallbackListenerSet: ArraySet<IDeviceCallbackListener> = ArraySet()

    @SuppressLint("MissingPermission")
    override fun startScan(){
        // No service, name or MAC filter, no auto-connect, and a 3-second scan, after which
        // onScanFinished delivers the results.
        val scanRule = BleScanRuleConfig.Builder()
            .setServiceUuids(null)
            .setDeviceName(false, null)
            .setDeviceMac(null)
            .setAutoConnect(false)
            .setScanTimeOut(3 * 1000L)
            .build()

        BleManager.getInstance().initScanRule(scanRule)
        // Bluetooth off, or a scan already running or stopping, is reported as onScanStarted(false).
        BleManager.getInstance().scan(scanCallback)
    }
    override fun stopScan(){
        BleManager.getInstance().cancelScan()
    }

    override fun getConnectedDevices(): List<String> {
        return emptyList()
    }
    override fun isBlueEnable(): Boolean{
        return BleManager.getInstance().isBlueEnable
    }
    override fun isSupportBle(): Boolean {
        return BleManager.getInstance().isSupportBle
    }
    @SuppressLint("MissingPermission")
    override fun enableBluetooth(){
        BleManager.getInstance().enableBluetooth()
    }

    /**
     * True from just before the dialog is shown until the user cancels or confirms.
     */
    override fun inWaitingInputPwd(bleAddress: String): Boolean {
        return inputPasswordDevice.contains(bleAddress)
    }

    /**
     * Does nothing if IDeviceManager has no entry or no BleDevice for the address. The manual flag
     * is set before the disconnect so onDisConnected sees it and skips the tip.
     */
    override fun disconnectDevice(bleAddress: String, manual: Boolean) {
        val deviceService = DRouter.build(IDeviceManager::class.java).getService()
        val deviceEntity = deviceService.getDeviceByBleAddress(bleAddress) ?: return
        val bleDevice = deviceEntity.bleDevice ?: return

        //处理手动断连导致的流程
        if (manual){
            disconnectDeviceByUserSet.add(bleAddress)
        }

        BleManager.getInstance().disconnect(bleDevice)
        DRouter.build(IDeviceManager::class.java).getService().removeDeviceByBleAddress(bleAddress)

        //上传日志
        val deviceEntityId = deviceEntity.deviceEntity?.ID ?: ""
        DeviceLogUpload.uploadDeviceStop(deviceEntityId)

        //文件上传任务回调
        mDeviceFileUploadListenerSet.forEach {
            it.onDeviceDisconnect(bleAddress)
        }
    }
    /**
     * Only drops the link and notifies file-upload listeners. It neither removes the device from
     * IDeviceManager nor marks the disconnect as manual.
     */
    override fun disconnectDevice(bleDevice: BleDevice){
        BleManager.getInstance().disconnect(bleDevice)

        //文件上传任务回调
        mDeviceFileUploadListenerSet.forEach {
            it.onDeviceDisconnect(bleDevice.mac)
        }
    }
    /**
     * The key is a fixed prefix plus the MAC, so each device keeps its own stored password.
     */
    override fun cachePassword(bleAddress:String,password: String){
        DataStoreUtils.saveSyncStringData("connect_ap_device_pwd" + bleAddress,password)
    }
    /**
     * 扫描并且连接
     */
    override fun startScanAndConnect(bleAddress: String){
        // The target is set before scanning so onScanFinished of this scan can connect to it.
        scanAndAutoConnectAddress = bleAddress

        startScan()
    }
    /**
     * 传递一个设备，直接连接
     */
    override fun connectDevice(item: MyDevice,needShowPwdDialog:Boolean,callback: IConnectCallback?){

        // Returns silently, without calling the callback, if there is no BleDevice or it is
        // already connected.
        val bleDevice = item.bleDevice ?: return

        if(BleManager.getInstance().isConnected(bleDevice)){
            return
        }

        val dialogActionListener = createConnectCallback(callback,needShowPwdDialog)
        // Stored under "" when the device has no MAC.
        this.connectCallbackMap.put(bleDevice.mac ?: "",dialogActionListener)

        BleManager.getInstance().connect(bleDevice,dialogActionListener)
    }
    /**
     * 传递一个蓝牙mac地址，直接连接
     */
    override fun connectDevice(bleAddress: String,needShowPwdDialog:Boolean) {
        //已经处于连接状态，就不执行下面的代码
        // Only live links count as already connected.
        BleManager.getInstance().allConnectedDevice.forEach {
            // Compares addresses by exact string equality.
            if (it != null) {
                val deviceMac = it.mac
                if(deviceMac == bleAddress){
                    return
                }
            }
        }

        // An empty address stops the connect before the adapter is asked for a device.
        if (bleAddress.isEmpty()){
            return
        }
        val dialogActionListener = createConnectCallback(null,needShowPwdDialog)
        this.connectCallbackMap.put(bleAddress,dialogActionListener)

        val bleManager = BleManager.getInstance()
        val mBluetoothAdapter: BluetoothAdapter = bleManager.bluetoothAdapter
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC, so bleAddress must
        // be a valid address.
        val remoteDevice = mBluetoothAdapter.getRemoteDevice(bleAddress)

        // Built straight from the adapter, with rssi 0 and no scan record, so a connect by address
        // needs no prior scan.
        val bleDevice = BleDevice(remoteDevice, 0, null, 0)
        bleManager.connect(bleDevice,dialogActionListener)
    }

    /**
     * Adds a receiver for scan start, scanning and finish events. removeScanListener below undoes
     * it.
     */
    override fun addScanListener(listener: IDTBleManager.BleScanListener){
        scanListener.add(listener)
    }

    override fun removeScanListener(listener: IDTBleManager.BleScanListener){
        scanListener.remove(listener)
    }
}
