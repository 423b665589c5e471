/*
 * Queues outgoing Bluetooth commands from every device in one shared list and writes them through
 * BleManager. Each new command gets a target time 50 ms after the last queued one, and a
 * main-looper Handler retries commands that cannot go yet. Bulk data is split into 400-byte
 * packets and written straight to the device, skipping the queue. Such data includes playlist
 * files, single files, firmware upgrades and delete lists. While a transfer runs, the device
 * address sits in mSendingFileBarrier, and queued commands for that device are held back. A
 * transfer happens in two stages. First a header command is queued. Then a device reply callback
 * (onCode100, 110, 160, 600 or 140) streams the packets. The maps keyed by BLE address carry the
 * file bytes and entities from the first stage to the second. Success, failure, delete and
 * disconnect callbacks clear the barrier and those maps.
 */
package com.android.ddat.device

import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import androidx.collection.ArraySet
import androidx.collection.arraySetOf
import app.network.ResponseHelper
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.command.CommandFactory
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.android.ddat.device.entity.DeviceBridgeEntity
import com.android.ddat.device.entity.ISendContentEntity
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.export.entity.DeviceUpgradeEntity
import com.android.ddat.device.export.entity.NaviCommandD0Entity
import com.android.ddat.device.export.entity.NaviCommandD1UpdateEntity
import com.android.ddat.device.export.entity.Send2DeviceEntity
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.entity.SyncDeviceData
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.toastexport.IToast
import com.tornerex.common.DTActivityManager
import com.tornerex.library.commondialog.HisignDialog
import com.tornerex.library.utils.log.CLog
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.exception.BleException
import com.didi.drouter.annotation.Service
import com.jeremyliao.liveeventbus.LiveEventBus
import com.didi.drouter.api.DRouter
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 这货实现了 uploadListener 监听文件上传进度
 * 真实数据的发送是通过 [loopSendContentToDevice] 方法来发送的
 * 固定的间隔{[COMMAND_INTERVAL]}来发送指令。通过handler来进行间隔执行。
 * 文件发送是指通过 [FILE_COMMAND_INTERVAL] 来进行发送。
 */
@Service(function = [IDeviceCommandHandler::class], cache = 2)
@Keep
class DeviceCommandProxy : IDeviceCommandHandler,
    IDTBleManager.IDeviceFileUploadListener {

    companion object {
        private const val TAG = "DeviceCommandProxy"

        /**
         * Used in two ways: as the gap added between the target timestamps of commands queued one
         * after another, and as the shortest delay before a deferred command is tried again.
         */
        @Keep
        /**
         * 指令发送间隔。
         */
        private const val COMMAND_INTERVAL = 50L

        /**
         * Pause between packet writes in continueSendFileToDevice and continueSendByteBy400. For
         * example, ten packets take at least 500 ms plus the write time.
         */
        @Keep
        /**
         * 发送文件信息时候的指令发送间隔
         */
        private const val FILE_COMMAND_INTERVAL = 50L
    }

    /**
     * Registers this instance with the IDTBleManager service as soon as the proxy is built, so
     * upload callbacks can reach it from then on.
     */
    init {
        //添加监听。
        DRouter.build(IDTBleManager::class.java).getService().addDeviceFileUploadListener(this)
    }

    /**
     * 是宣讲吗？
     */
    private val socialAppFlag: Boolean by lazy {
        // Read once on first access and cached for the life of the proxy.
        return@lazy app.extension.isSocialApp
    }

    /**
     * Main-looper handler. Deferred commands are re-run through loopSendContentToDevice here, on
     * the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 待发送的指令队列
     */
    private val mDeviceSendContentQueue: MutableList<ISendContentEntity> =
        createPriorityQueue()

    /**
     * Returns a plain ArrayList that has no ordering of its own. Order comes only from appends in
     * addContentToDevice and head insertions in retryLater.
     */
    private fun createPriorityQueue(): MutableList<ISendContentEntity> {
        return ArrayList()
    }

    /**
     * bleAddress -> 文件列表, 对即将要发送的文件进行预处理
     */
    private val playListFileByteMap: ConcurrentHashMap<String, List<ByteArray>> =
        ConcurrentHashMap<String, List<ByteArray>>()

    /**
     * bleAddress -> 文件列表数据，准备发的文件列表
     */
    private val sendPlayListFileMap: ConcurrentHashMap<String, Send2DeviceEntity> =
        ConcurrentHashMap<String, Send2DeviceEntity>()

    /**
     * bleAddress -> 准备发送的文件
     */
    internal val sendFileMap: ConcurrentHashMap<String, Send2DeviceEntity> =
        ConcurrentHashMap<String, Send2DeviceEntity>()

    /**
     * 正在发送文件的设备地址。
     */
    internal val mSendingFileBarrier: ArraySet<String> = ArraySet<String>()

    private val sendFileCommandCodeSet = arraySetOf("5A", "5C", "AE", "58", "59", "2A")

    /**
     * 升级的时候，使用的文件对象。
     */
    internal val mUpgradeFileMap: MutableMap<String, DeviceUpgradeEntity> =
        LinkedHashMap()

    /**
     * 删除列队
     */
    private val mDeviceDeleteFileMap: MutableMap<String, ByteArray> = LinkedHashMap()


    /**
     * 获取当前设备
     */
    private fun getDevice(bleAddress: String): DeviceBridgeEntity? {
        // Looks the device up through the IDeviceManager service. A null result makes
        // addContentToDevice return false and makes realSendCommandToDevice drop the packet.
        return DRouter.build(IDeviceManager::class.java).getService().getDeviceByBleAddress(bleAddress)
    }


    /**
     * 将文件读取为 [ByteArray]
     * @param filePath String
     */
    private suspend fun mapFileToByteArray(filePath: String): ByteArray {
        // Reads the whole file into memory on the IO dispatcher. An I/O failure is thrown into the
        // calling coroutine.
        return withContext(Dispatchers.IO) {
            val file = File(filePath).readBytes()
            return@withContext file
        }
    }


    /**
     * 发送指定下标的一个文件
     * @param bleAddress String
     * @param index Int
     */
    private fun continueSendFileToDevice(bleAddress: String, index: Int) {
        // Sends one cached playlist or upgrade packet. The first packet is sent after onCode110 or
        // onCode600, and onCode160 passes the index of each later packet.
        CLog.d(TAG, " continueSendFileToDevice $bleAddress index $index")
        showLoadingDialog(com.tornerex.core.R.string.loading)
        // The barrier is added before the coroutine starts, so queued commands for this device
        // wait from this moment. It is removed only by the result callbacks, not by this method.
        mSendingFileBarrier.add(bleAddress)
        GlobalScope.launch(Dispatchers.Main) {
            // The packets come from sendPlayFileListCommand or send5CUpgradeCommandV2. If there is
            // no entry, or the index is out of range, nothing is sent, but the barrier and the
            // loading dialog stay.
            val fileStrList = this@DeviceCommandProxy.playListFileByteMap[bleAddress] ?: emptyList()
            if (index < fileStrList.size) {
                val record = fileStrList[index]
                val bytesList = ToByteArrayUtil.splitIntoChunks(
                    record,
                    400
                )
                for (bytes in bytesList.iterator()) {
                    if (bytes.isEmpty()) continue
                    this@DeviceCommandProxy.realSendCommandToDevice(
                        bleAddress,
                        ResponseHelper.createSendContent("xx", bytes, bleAddress),
                        false
                    )
                    // The delay suspends the Main-dispatcher coroutine without blocking the main
                    // thread.
                    delay(FILE_COMMAND_INTERVAL)
                }
            }
        }
    }


    /**
     * 仅仅发送数据。
     * checkNextLoop用于过滤掉批量发送文件时候的 执行
     */
    internal fun realSendCommandToDevice(
        bleAddress: String,
        sendContent: ISendContentEntity,
        checkNextLoop: Boolean = true
    ) {
        CLog.d(
            TAG,
            Thread.currentThread().name + " realSendCommandToDevice checkNextLoop " + checkNextLoop
        )
        // The device is resolved from the address stored in the content. If there is no device or
        // no bleDevice, the packet is dropped without a write callback, so a checkNextLoop send
        // that stops here does not move the queue on.
        val device = getDevice(sendContent.getBleDeviceAddress()) ?: return
        val bleDevice = device.bleDevice ?: return
        val data = sendContent.sendContent
        // Both UUIDs are null when the device has no write characteristic.
        val sUUID = device.writeCharacteristic?.service?.uuid?.toString()
        val cUUID = device.writeCharacteristic?.uuid?.toString()
        // Chunk writes pass false, so they do not start sending queued commands in the middle of
        // a file transfer.
        BleManager.getInstance().write(bleDevice, sUUID, cUUID, data, RealSendCommandCallback(checkNextLoop, this, device))
    }

    /**
     * 发送一个队列中的指令。
     */
    internal fun loopSendContentToDevice(): Boolean {
        // Handles at most the head command on each call. Returns true only when a write was
        // actually issued.
        CLog.d(TAG, "loopSendContentToDevice")
        val deviceSendQueue = mDeviceSendContentQueue
        CLog.d(TAG, "deviceSendQueue ${deviceSendQueue.size}")
        if (deviceSendQueue.isEmpty()) return false
        val content: ISendContentEntity = deviceSendQueue.removeAt(0) ?: return false
        val deviceAddress = content.getBleDeviceAddress()

        //正在发送文件。
        if (mSendingFileBarrier.contains(deviceAddress)) {
            // While a bulk transfer is running, the head command goes back to the front and is
            // retried every 50 ms until a callback clears the barrier. Only the head is ever
            // taken, so commands queued behind it for other devices wait as well.
            CLog.d(
                TAG,
                "mSendingFileBarrier contains deviceAddress $deviceAddress"
            )
            retryLater(content, COMMAND_INTERVAL)
            return false
        }

        // A device waiting for password input gets the same 50 ms deferral as one in a transfer.
        if (DRouter.build(IDTBleManager::class.java).getService().inWaitingInputPwd(deviceAddress)) {
            CLog.d(
                TAG,
                "inWaitingInputPwd deviceAddress $deviceAddress"
            )
            retryLater(content, COMMAND_INTERVAL)
            return false
        }

        CLog.d(TAG, "content $content")
        // 如果当前需要发送的包的时间大于当前的时间就不发，而是放在队列的队首
        val currentTimeMillis = System.currentTimeMillis()
        // If the command is due in the future, the wait is raised to at least 50 ms. For example,
        // a target 1000 ms ahead waits 1000 ms, while one only 20 ms ahead waits 50 ms.
        if (content.targetTimestamp() > currentTimeMillis) {
            CLog.d(
                TAG, "head.targetTimestamp() ${content.targetTimestamp()} currentTime $currentTimeMillis"
            )
            //插入队列的首位,发在队列的首位，等待时间到再发。
            val mRealDelay =
                (content.targetTimestamp() - currentTimeMillis).coerceAtLeast(COMMAND_INTERVAL)
            retryLater(content, mRealDelay)
            CLog.d(
                TAG,
                "delayTime $mRealDelay ${content.getBleDeviceAddress()} commandCode ${content.getCommandCode()}"
            )
            return false
        }

        // The default checkNextLoop of true lets the write callback go on to the queued commands,
        // unlike the packet writes, which pass false.
        realSendCommandToDevice(deviceAddress, content)
        return true
    }

    // Puts a command back at the head of the queue and runs the loop again after delayMillis.
    private fun retryLater(content: ISendContentEntity, delayMillis: Long) {
        // Putting the command back at index 0 keeps it ahead of everything queued after it.
        // postDelayed schedules one more run of the loop.
        mDeviceSendContentQueue.add(0, content)
        mHandler.postDelayed({
            loopSendContentToDevice()
        }, delayMillis)
    }

    /**
     * 通过回调来返回文件列表的数据
     * @return /// 第一个参数是文件大小 byte 为单位，
     * ///第二个参数是分成 400 Byte 之后的数组
     */
    private suspend fun mapFileToPackage(filePath: String): Pair<Long, List<ByteArray>> {
        // The size is taken with file.length before the bytes are read. The packet list is split
        // from a full in-memory copy of the file.
        return withContext(Dispatchers.IO) {
            val file = File(filePath)
            val fileSize = file.length()
            val data = ToByteArrayUtil.splitIntoChunks(file.readBytes(), 400)
            return@withContext Pair(fileSize, data)
        }
    }

    /**
     * 发送到设备
     * @param bleAddress String
     * @param content ISendContentEntity
     */
    internal fun addContentToDevice(
        bleAddress: String,
        content: ISendContentEntity
    ): Boolean {
        CLog.d(TAG, "发送蓝牙包数据 bleAddress $bleAddress")
        CLog.d(TAG, "addContentToDevice bleAddress $bleAddress")
        CLog.d(TAG, "addContentToDevice content $content")
        // If the address is unknown, the method returns false and nothing is queued.
        val device = getDevice(bleAddress)
        if (device == null) {
            return false
        }
        content.let {
            it.setBleDeviceAddress(bleAddress)
            // Each target time is the last queued target plus 50 ms, or now plus 50 ms when the
            // queue is empty. For example, with an empty queue at t=10,000 the command gets
            // 10,050, and an immediate second add gets 10,100.
            val lastPackageSendTimeMills = mDeviceSendContentQueue.lastOrNull()?.targetTimestamp()
                ?: System.currentTimeMillis()
            val nextSendTimeMills = lastPackageSendTimeMills + COMMAND_INTERVAL
            it.setTargetTimestamp(nextSendTimeMills)
            mDeviceSendContentQueue.add(it)
        }
        // A command added to an empty queue is due 50 ms ahead, so this call normally defers it
        // and returns false. The result says whether a write went out right now, not whether the
        // command was accepted.
        return loopSendContentToDevice()
    }

    /**
     * 清除某个设备的等待状态。
     */
    internal fun clearBarrier(bleAddress: String) {
        // Removing an address that is not in the set changes nothing. Commands held back for the
        // device go out on their next retry.
        mSendingFileBarrier.remove(bleAddress)
    }

    /**
     * 通知显示设备加载对话框
     */
    internal fun showLoadingDialog(stringRes: Int) {
        // Posts the string resource on the event bus, and the bus listeners show the dialog.
        LiveEventBus.get<Int>("SHOW_DEVICE_LOADING_DIALOG").post(stringRes)
    }

    internal fun showToast(msgRes: Int) {
        DRouter.build(IToast::class.java).getService().showToast(msgRes)
    }

    private fun showToast(msg: String) {
        DRouter.build(IToast::class.java).getService().showToast(msg)
    }

    /**
     * 将数据按400字节分包后连续发送
     */
    internal suspend fun continueSendByteBy400(
        bleAddress: String,
        commandCode: String,
        byteArray: ByteArray
    ) {
        // Runs on IO and writes each packet with checkNextLoop set to false. This method never
        // adds or clears the barrier. Its callers add the barrier first, and it is cleared after
        // the loop (onCode140) or by device callbacks.
        withContext(Dispatchers.IO) {
            //数据分包，
            val fileStrList: List<ByteArray> =
                ToByteArrayUtil.splitIntoChunks(byteArray, 400)
            //基于获取的分包数据。开始循环发送。
            for (bytes in fileStrList.iterator()) {
                if (bytes.isEmpty()) continue
                realSendCommandToDevice(
                    bleAddress,
                    ResponseHelper.createSendContent(commandCode, bytes, bleAddress),
                    false
                )
                delay(FILE_COMMAND_INTERVAL)
            }
        }

    }

    /**
     * 用密码验证
     * @param bleAddress String
     */
    override fun send35CommandToAuthDevice(bleAddress: String) {
        // The auth command goes through the shared timed queue like any other command.
        addContentToDevice(bleAddress, CommandFactory.create35Command(bleAddress))
    }

    /**
     * 发送信息用于强制更新OTA信息
     * @param bleAddress String
     * @param deviceUpgradeEntity DeviceUpgradeEntity
     */
    override fun send5CUpgradeCommand(
        bleAddress: String,
        deviceUpgradeEntity: DeviceUpgradeEntity
    ) {
        // The choice rests on isMuc2Version. V2 prepares the packets before queueing the header.
        // V1 reads the file only after the device replies with onCode600.
        if (deviceUpgradeEntity.isMuc2Version()) {
            send5CUpgradeCommandV2(bleAddress, deviceUpgradeEntity)
        } else {
            send5CUpgradeCommandV1(bleAddress, deviceUpgradeEntity)
        }
    }

    /**
     * 5C升级V1
     * @param bleAddress String
     * @param deviceUpgradeEntity DeviceUpgradeEntity
     */
    private fun send5CUpgradeCommandV1(bleAddress: String, deviceUpgradeEntity: DeviceUpgradeEntity) {
        // If a transfer is already running for this address, the request is dropped without any
        // feedback.
        if (mSendingFileBarrier.contains(bleAddress)) {
            return
        }
        val fileUploadCommand = CommandFactory.create5CCommand(
            bleAddress,
            deviceUpgradeEntity.filePath,
            deviceUpgradeEntity.deviceWidth,
            deviceUpgradeEntity.deviceHeight,
            deviceUpgradeEntity.deviceS,
            deviceUpgradeEntity.versionNo
        )
        // The entity is stored so that onCode600, onCode400 and onCodeUpgradeFail can later find
        // the file path, the version and the retry data.
        this.mUpgradeFileMap[bleAddress] = deviceUpgradeEntity
        addContentToDevice(bleAddress, fileUploadCommand)
    }

    /**
     * 5C升级V2
     * @param bleAddress String
     * @param deviceUpgradeEntity DeviceUpgradeEntity
     */
    private fun send5CUpgradeCommandV2(bleAddress: String, deviceUpgradeEntity: DeviceUpgradeEntity) {
        // With no context given, GlobalScope.launch runs on Dispatchers.Default. The barrier check
        // happens inside the coroutine.
        GlobalScope.launch {
            if (mSendingFileBarrier.contains(bleAddress)) {
                return@launch
            }

            //创建升级命令
            val fileUploadCommand = CommandFactory.create5CCommand(
                bleAddress,
                deviceUpgradeEntity.filePath,
                deviceUpgradeEntity.deviceWidth,
                deviceUpgradeEntity.deviceHeight,
                deviceUpgradeEntity.deviceS,
                deviceUpgradeEntity.versionNo
            )

            //数据预处理
            val fileStrList = mapFileToPackage(deviceUpgradeEntity.filePath).second
            // These packets are cached for continueSendFileToDevice(bleAddress, 0), which runs
            // once the device answers onCode600.
            playListFileByteMap[bleAddress] = fileStrList
            // Queueing switches to the main thread, which is the thread the retry Handler uses to
            // run the loop.
            withContext(Dispatchers.Main) {
                //发送升级命令
                storeUpgradeAndAddContent(bleAddress, deviceUpgradeEntity, fileUploadCommand)
            }
        }
    }

    /**
     * 剩下的升级逻辑都在设备的回调--设备准备好了之后才会走。
     * @param bleAddress String
     */
    override fun onCode600ReceiveUpgradeHead(bleAddress: String) {
        CLog.d(TAG, "onCode600ReceiveUpgradeHead $bleAddress")
        // The barrier is set before any packet is written, so queued commands for this device wait
        // until onCode400 or onCodeUpgradeFail.
        mSendingFileBarrier.add(bleAddress)
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                onCode600ReceiveUpgradeHead()
            }
            //复合版本
            val deviceUpgradeEntity = mUpgradeFileMap[bleAddress]
            // For V2, only cached packet 0 is sent here, and onCode160 sends the later ones. For
            // V1, the whole file is read and streamed with command code 5C.
            if (deviceUpgradeEntity?.isMuc2Version() == true) {
                this@DeviceCommandProxy.continueSendFileToDevice(bleAddress, 0)
                return@launch
            } else {
                // Without a stored entity nothing is sent, and the barrier stays until a clearing
                // callback arrives.
                val filePath = mUpgradeFileMap[bleAddress]?.filePath ?: return@launch
                //单MCU升级
                val byteArray = mapFileToByteArray(filePath)
                continueSendByteBy400(bleAddress, "5C", byteArray)
            }
        }
    }

    /**
     * 升级成功
     */
    override fun onCode400UpgradeSuccess(bleAddress: String) {
        // The version is written to the database only if an upgrade entity was stored for this
        // address. The entry is then removed.
        clearBarrier(bleAddress)
        val versionNo = mUpgradeFileMap[bleAddress]?.versionNo
        this.mUpgradeFileMap.remove(bleAddress)
        versionNo?.let {
            DRouter.build(IDeviceDBManager::class.java).getService().updateVersion(bleAddress, it)
        }
    }

    /**
     * 升级对话框
     * @param deviceAddress String?
     */
    private fun showUpgradeFailDialog(deviceAddress: String, deviceUpgradeEntity: DeviceUpgradeEntity) {
        // Closes the loading dialog even when there is no current activity and the method returns
        // before building the dialog.
        hideLoadingDialog()
        val currentActivity = DTActivityManager.Companion.getInstance().currentActivity

        HisignDialog.MessageDialogBuilder(currentActivity ?: return).apply {
            setMessage(
                R.string.device_update_failed_tips
            )
            addAction(R.string.cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            // The retry calls send5CUpgradeCommand with the same entity. onCodeUpgradeFail has
            // already cleared the barrier, so the V1 guard does not block the retry.
            addAction(R.string.upgrade) { dialog, _ ->
                this@DeviceCommandProxy.send5CUpgradeCommand(deviceAddress, deviceUpgradeEntity)
                dialog?.dismiss()
            }

            show()
        }
    }

    private fun hideLoadingDialog() {
        // Posts to two event keys so that both loading-dialog listeners close.
        LiveEventBus.get<String>("hide_loading_dialog")
            .post("hide_loading_dialog")
        LiveEventBus.get<String>("CANCEL_DEVICE_LOADING_DIALOG")
            .post("CANCEL_DEVICE_LOADING_DIALOG")
    }

    override fun onCode110(deviceAddress: String) {
        // The device is ready for playlist data, so streaming starts at cached packet 0.
        continueSendFileToDevice(deviceAddress, 0)
    }

    /**
     * 文件列表继续发送
     * @param deviceAddress String
     */
    override fun onCode100(deviceAddress: String) {
        // Single-file path. The reply is ignored when no entry was stored in sendFileMap or when
        // its filePath is null.
        val filePath = sendFileMap[deviceAddress] ?: return
        continueInputFile(deviceAddress, filePath.filePath ?: return)
    }

    /**
     * 设备开始接受下一次数据发送文件数据
     */
    override fun onCode200FileUploadSuccess(deviceAddress: String) {
        // The file hash is reported before the entry is removed. An empty string is passed when
        // there is no entry.
        val adTaskQueueManager = DRouter.build(IAdTaskQueueManager::class.java).getService()
        adTaskQueueManager.onHardwareReceiveGifFileSuccess(
            sendFileMap[deviceAddress]?.hash ?: ""
        )

        clearBarrier(deviceAddress)
        sendFileMap.remove(deviceAddress)
    }

    /**
     * 文件数据出错
     * @param bleAddress String
     */
    override fun onCode299FileReceiveError(bleAddress: String) {
        // Only the single-file state is dropped here. Playlist caches are left alone.
        sendFileMap.remove(bleAddress)
        clearBarrier(bleAddress)
    }

    /**
     * 播放列表文件接收成功，清理缓存
     * @param bleAddress String
     */
    override fun onCode220AdFileReceiveSuccess(bleAddress: String) {
        // Clears the barrier and both playlist maps for the address.
        clearBarrier(bleAddress)
        playListFileByteMap.remove(bleAddress)
        sendPlayListFileMap.remove(bleAddress)
    }

    /**
     * onCode240DoubleScreenFileReceiveSuccess
     * 处理双屏文件接受成功事件，
     * @param bleAddress String
     */
    override fun onCode240DoubleGroupFileReceiveSuccess(bleAddress: String) {
        // The entity is read before removal. If it is missing, an empty ID and index 1 are
        // reported.
        playListFileByteMap.remove(bleAddress)
        val deviceFileInfo = sendPlayListFileMap[bleAddress]
        DRouter.build(IDeviceInfoManager::class.java).getService().onReceiverGifUploadSuccess(
            bleAddress,
            deviceFileInfo?.ID ?: "",
            deviceFileInfo?.index ?: 1
        )
        sendPlayListFileMap.remove(bleAddress)
        clearBarrier(bleAddress)
    }

    /**
     * 发送文件指令。
     */
    override fun sendPlayFileListCommand(bleAddress: String, deviceFileInfo: Send2DeviceEntity) {
        // 将文件路径转换为字节数组
        GlobalScope.launch(Dispatchers.IO) {
            // The file is read and split on IO. Its byte size and packet count go into the header
            // command.
            val (fileSize, fileStrList) = mapFileToPackage(deviceFileInfo.filePath)
            playListFileByteMap[bleAddress] = fileStrList
            //准备发送的文件
            sendPlayListFileMap[bleAddress] = deviceFileInfo
            //双屏使用59，否则使用5B
            val commandCode = if (deviceFileInfo.isDoubleScreen) "59" else "5B"
            //创建发送文件的命令，设置了文件的长度和 双屏GIF和数据的格式
            val fileSendCommand = CommandFactory.send5B59FileCommand(
                bleAddress = bleAddress, deviceFileInfo,
                fileSize, commandCode, fileStrList.size, deviceFileInfo.formatDirValue()
            )
            // Only the header is queued here. The packets themselves go out after the device
            // replies (onCode110, then onCode160).
            withContext(Dispatchers.Main) {
                showLoadingDialog(com.tornerex.core.R.string.loading)
                addPlayFileListContent(bleAddress, fileSendCommand)
            }
        }
    }

    /**
     * 根据设备ID发送文件指令。
     */
    override fun sendPlayFileListCommandById(deviceId: String, deviceFileInfo: Send2DeviceEntity) {
        // If there is no device for the ID, or the device has no BLE address, nothing is sent.
        DRouter.build(IDeviceManager::class.java).getService().getDevice(deviceId)?.let {
            it.bleAddress?.let { bleAddress ->
                sendPlayFileListCommand(bleAddress, deviceFileInfo)
            }
        }
    }

    override fun sendSingleOrder(order: SingleDeviceOrderEntity) {

        val command = CommandFactory.createSingleOrder(order)
        val ble_address = order.entity?.ble_address ?: ""
        addContentToDevice(ble_address, command)
    }

    override fun onCode140Receive2ADeleteFileList(bleAddress: String) {
        // The barrier is set at once, before the delete data is looked up. If no data was stored,
        // the coroutine returns with the barrier still set, until 260, 269 or 279 clear it.
        mSendingFileBarrier.add(bleAddress)
        GlobalScope.launch(Dispatchers.IO) {
            val byteArray = mDeviceDeleteFileMap[bleAddress] ?: return@launch
            continueSendByteBy400(bleAddress, "2A", byteArray)
            // Once every packet is written, the barrier is cleared through the main-thread
            // handler.
            mHandler.post { clearBarrier(bleAddress) }
        }
    }

    override fun onCode160(deviceAddress: String, idx: Int) {
        // The device asks for the packet at idx, and only that packet is sent.
        continueSendFileToDevice(deviceAddress, idx)
    }

    override fun onCode199FileUploadFail(deviceAddress: String) {
        clearBarrier(deviceAddress)
    }

    override fun onCode260FileListDeleteSuccess(bleAddress: String) {
        clearBarrier(bleAddress)
        // Delete data is dropped only on success. On failure or timeout it is kept.
        mDeviceDeleteFileMap.remove(bleAddress)
    }

    override fun onCode269FileListDeleteFail(bleAddress: String) {
        clearBarrier(bleAddress)
    }

    override fun onCode279FileListDeleteTimeout(bleAddress: String) {
        clearBarrier(bleAddress)
    }

    /**
     * 单文件发送。
     * @param bleAddress String 设备
     * @param deviceFileInfo Send2DeviceEntity  文件数据
     */
    override fun send5ASingleFileCommand(bleAddress: String, deviceFileInfo: Send2DeviceEntity) {
        // The barrier guard drops the request during a transfer. The call inside the coroutine
        // goes to the two-argument overload that takes the entity first.
        if (mSendingFileBarrier.contains(bleAddress)) {
            return
        }
        CLog.d(TAG, "send5ASingleFileCommand $bleAddress $deviceFileInfo")
        GlobalScope.launch(Dispatchers.IO) {
            send5ASingleFileCommand(deviceFileInfo, bleAddress)
            CLog.d(
                TAG, "send5ASingleFileCommand callback $bleAddress $deviceFileInfo"
            )
        }
    }

    /**
     * 发送指令删除文件
     * @param bleAddress String
     * @param currentDeleteList List<Int>
     */
    override fun send2ADeletePlayListCommand(bleAddress: String, currentDeleteList: List<Int>) {
        CLog.d(TAG, "send2ADeletePlayListCommand $currentDeleteList")
        val command = CommandFactory.send2ADeletePlayListCommand(bleAddress, currentDeleteList)
        // The packet data is kept so that onCode140 can stream it once the device accepts the
        // delete header.
        mDeviceDeleteFileMap[bleAddress] = command.continueFileData
        addContentToDevice(bleAddress, command)

    }


    /**
     * 设置播放时长。
     * @param bleAddress String
     * @param times Int
     */
    override fun send10ChangePlayTimesCommand(bleAddress: String, times: Int) {
        addContentToDevice(bleAddress, CommandFactory.send10Command(bleAddress, times))
    }

    private fun isSocialApp(): Boolean {
        return socialAppFlag
    }

    /**
     * 发送密码验证指令，之后设置的密码
     * @param bleAddress String
     * @param oldPassword String
     * @param newPassword String
     */
    override fun sendChangePasswordCommand(
        bleAddress: String,
        oldPassword: String,
        newPassword: String
    ) {
        addContentToDevice(
            bleAddress,
            CommandFactory.sendChangePasswordCommand(bleAddress, oldPassword, newPassword)
        )
    }

    /**
     * 发送播放可视器命令。
     */
    override fun send31CommandPlayVisualizer(bleAddress: String, segmentArray: IntArray) {
        addContentToDevice(
            bleAddress,
            CommandFactory.send31CommandPlayVisualizer(bleAddress, segmentArray)
        )
    }

    /**
     * 发送指令 开启画板模式
     * @param bleAddress String
     */
    override fun sendAECommandToEnterPaintMode(
        bleAddress: String,
        deviceFileInfo: Send2DeviceEntity
    ) {
        CLog.d(TAG, "发送 AE 指令，开启画板模式 $bleAddress")
        //模拟单文件发送指令
        GlobalScope.launch(Dispatchers.IO) {
            // Paint mode sends its file like a single file, so the 100 and 200 callbacks handle it
            // like a single-file send.
            enterAEPaintModeWithFile(deviceFileInfo, bleAddress)
            CLog.d(TAG, "发送 AE 指令，开启画板模式的 callback $bleAddress")
        }

    }

    /**
     * 发送指令 发送画板请求
     * @param bleAddress String
     * @param send2DevicePaintEntity Send2DevicePaintEntity
     */
    override fun sendADCommandToPaintMode(
        bleAddress: String,
        send2DevicePaintEntity: Send2DevicePaintEntity
    ) {
        //创建数据
        val adPaintCommand = CommandFactory.createADPaintCommand(bleAddress, send2DevicePaintEntity)

        // The stroke data is handled on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            sendPaintStrokeData(bleAddress, adPaintCommand)
        }
    }

    /**
     * 发送指令--通知设备退出画板模式
     * @param bleAddress String
     */
    override fun sendACCommandToExitPaintMode(bleAddress: String) {
        addContentToDevice(bleAddress, CommandFactory.sendACCommandToExitPaintMode(bleAddress))
    }

    override fun send1FDeviceSyncCommand(bleAddress: String, syncData: SyncDeviceData) {
        addContentToDevice(bleAddress, CommandFactory.send1FDeviceSyncCommand(bleAddress, syncData))
    }

    /**
     * 通知设备导航信息D0
     * @param bleAddress String
     * @param naviCommandD0Entity NaviCommandD0Entity
     */
    override fun sendD0EnterNaviModeCommand(
        bleAddress: String,
        naviCommandD0Entity: NaviCommandD0Entity
    ) {
        // D0 is queued first. An optional D1 follows, with a target time 50 ms later.
        addContentToDevice(
            bleAddress,
            CommandFactory.sendD0EnterNaviModeCommand(
                bleAddress,
                naviCommandD0Entity
            )
        )
        //发送下一个指令
        naviCommandD0Entity.nextValue?.let {
            sendD1Command(bleAddress, it, naviCommandD0Entity.colorType)
        }
    }

    /**
     * 根据设备ID发送D0指令。
     * @param deviceId String
     * @param naviCommandD0Entity NaviCommandD0Entity
     */
    override fun sendD0EnterNaviModeCommandById(
        deviceId: String,
        naviCommandD0Entity: NaviCommandD0Entity
    ) {
        //根据ID查找设备
        DRouter.build(IDeviceManager::class.java).getService().getDevice(deviceId)?.let {
            it.bleAddress?.let { blDevice ->
                sendD0EnterNaviModeCommand(blDevice, naviCommandD0Entity)
            }
        }
    }

    /**
     * 发送D1指令
     * @param bleAddress String
     * @param value Float
     * @param colorType Int
     */
    override fun sendD1Command(bleAddress: String, value: Float, colorType: Int) {
        // The value and colorType are passed straight to the command factory.
        addContentToDevice(bleAddress, CommandFactory.sendD1Command(bleAddress, value, colorType))
    }

    /**
     * 通知设备导航信息D1
     * @param bleAddress String
     * @param d1InfoEntity NaviCommandD1UpdateEntity
     */
    override fun sendD1NaviValueCommand(
        bleAddress: String,
        d1InfoEntity: NaviCommandD1UpdateEntity
    ) {
        // Delegates to sendD1Command, so D1 always goes through the shared queue.
        sendD1Command(bleAddress, d1InfoEntity.value, d1InfoEntity.colorType)
    }

    /**
     * 根据设备ID，发送D1命令
     * @param deviceId String
     * @param d1InfoEntity NaviCommandD1UpdateEntity
     */
    override fun sendD1NaviValueCommandById(
        deviceId: String,
        d1InfoEntity: NaviCommandD1UpdateEntity
    ) {
        // If there is no device for the ID, or the device has no address, nothing is sent.
        DRouter.build(IDeviceManager::class.java).getService().getDevice(deviceId)?.let {
            it.bleAddress?.let { ble_address ->
                sendD1NaviValueCommand(ble_address, d1InfoEntity)
            }
        }
    }

    /**
     * 发送D2，通知设备退出导航模式
     * @param bleAddress String
     */
    override fun sendD2ExitNaviModeCommand(bleAddress: String) {
        addContentToDevice(bleAddress, CommandFactory.sendD2ExitNaviModeCommand(bleAddress))
    }

    /**
     * 根据ID，通知设备退出导航模式
     * @param deviceId String
     */
    override fun sendD2ExitNaviModeCommandById(deviceId: String) {
        // The same lookup rule applies: a missing device or address sends nothing.
        DRouter.build(IDeviceManager::class.java).getService().getDevice(deviceId)?.let {
            it.bleAddress?.let { ble_address ->
                sendD2ExitNaviModeCommand(ble_address)
            }
        }
    }

    /**
     * 发送反色命令
     * @param bleAddress String
     */
    override fun sendD3ColorInvertCommand(bleAddress: String, colorType: Int) {
        addContentToDevice(bleAddress, CommandFactory.sendD3ColorInvertCommand(bleAddress, colorType))
    }

    /**
     * 根据设备ID发送反色命令。
     * @param deviceId String
     */
    override fun sendD3ColorInvertCommandById(deviceId: String, colorType: Int) {
        // The same lookup rule applies: a missing device or address sends nothing.
        DRouter.build(IDeviceManager::class.java).getService().getDevice(deviceId)?.let {
            it.bleAddress?.let { ble_address ->
                sendD3ColorInvertCommand(ble_address, colorType)
            }
        }
    }

    override fun sendPlayIndexNumCommand(bleAddress: String, indexNum: Int) {
        CLog.d(TAG, "播放指定下标文件 $bleAddress $indexNum")
        // The index command is queued with the usual 50 ms spacing.
        addContentToDevice(bleAddress, CommandFactory.sendPlayIndexNumCommand(bleAddress, indexNum))
    }

    /**
     * 连续的发送文件
     * @param deviceAddress String
     */
    private fun continueInputFile(deviceAddress: String, filePath: String) {
        CLog.d(TAG, "continueInputFile bleAddress $deviceAddress")
        // The barrier is set before the file is read. It is cleared by onCode200, onCode299,
        // onCode199 or a disconnect, not by this method.
        mSendingFileBarrier.add(deviceAddress)
        GlobalScope.launch(Dispatchers.IO) {
            //读取文件之后，分包循环发送。
            val byteArray = mapFileToByteArray(filePath)
            continueSendByteBy400(deviceAddress, "xx", byteArray)
        }
    }

    /**
     * 发送获取设备状态指令
     * @param bleAddress String
     */
    override fun sendABCommandToGetDeviceStatus(bleAddress: String) {
        addContentToDevice(bleAddress, CommandFactory.sendABCommandToGetDeviceStatus(bleAddress))
    }

    override fun sendCFCommandToDevice(deviceAddress: String) {
        addContentToDevice(deviceAddress, CommandFactory.createCF(deviceAddress))
    }

    override fun sendAFCommandToDevice(deviceAddress: String) {
        addContentToDevice(deviceAddress, CommandFactory.createAF(deviceAddress))
    }

    override fun sendCommandToShowAuthCode(bleAddress: String, code: String) {
        addContentToDevice(bleAddress, CommandFactory.create42CommandShowAuthCode(bleAddress, code))
    }

    /**
     * The final upgrade-done reply is accepted but does nothing.
     */
    override fun onCode800ReceiveUpgradeFileDone(bleAddress: String) {
    }

    /**
     * 停止连接的时候进行蓝牙数据的清理
     */
    override fun onDeviceDisconnect(bleAddress: String) {
        // Clears the single-file and playlist state and the barrier. Upgrade and delete entries,
        // and any queued commands for this address, are left in place.
        sendFileMap.remove(bleAddress)
        playListFileByteMap.remove(bleAddress)
        sendPlayListFileMap.remove(bleAddress)
        clearBarrier(bleAddress)
    }

    /**
     * The barrier is cleared before the dialog, so a retry from the dialog can start at once. The
     * dialog appears only if an upgrade entity is stored.
     */
    override fun onCodeUpgradeFail(bleAddress: String, code: String) {
        clearBarrier(bleAddress)
        mUpgradeFileMap[bleAddress]?.let {
            showUpgradeFailDialog(bleAddress, it)
        }
    }
}
