/*
 * Runs a TCP server for LED devices on its own thread and gives each accepted socket a read
 * thread. Replies go to handleText, which takes the "C" code and picks what to do. Device info
 * saves the device and registers the connection. A ready code writes the queued packages. A
 * completion code clears the sending state. The companion's static entry points take the service
 * and send work to the matching connections, mostly on lifecycleScope with the IO dispatcher.
 * Shared state lives in concurrent maps: TCP connections are keyed by the remote socket address
 * string and BLE devices by Bluetooth address. onDestroy closes the server, then every TCP
 * connection, then every GATT.
 */
package com.tornerex.brileren.service

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.android.ddat.app.export.entity.Send2DeviceEntity
import com.android.ddat.device.command.utils.ToByteArrayUtil
import com.android.ddat.device.export.entity.Send2DevicePaintEntity
import com.android.ddat.device.export.entity.SingleDeviceOrderEntity
import com.android.ddat.device.export.db.IDeviceDBManager
import com.didi.drouter.api.DRouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tornerex.brileren.data.bean.ConnectingDeviceEntity
import com.tornerex.brileren.data.bean.DeletePlaylistEntity
import com.tornerex.brileren.data.bean.PlayByNumEntity
import com.tornerex.brileren.data.bean.database.DeviceExtEntity
import com.tornerex.brileren.data.bean.request.UpgradeRequest
import com.tornerex.brileren.ui.personal.connect.changepwd.DeviceChangepwdEntity
import com.tornerex.common.utils.JsonUtils
import com.tornerex.library.utils.log.CLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tornerex.brileren.data.bean.database.DeviceEntity
import java.io.IOException
import java.io.PrintStream
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

/**
 * 局域网设备连接服务：在 8086 端口等待设备连入，设备连入后发来设备信息，
 * 之后的指令和文件通过该连接发送，设备的回复由 handleText 处理
 */
class ConnectDeviceService : LifecycleService() {

    companion object {
        private const val TAG = "tcp_test_response"
        const val PORT = 8086

        /**
         * Runs on the caller's thread with no coroutine. Each TCP connection whose device ID
         * equals entity.name gets its own task, run one after another. If nothing matches, nothing
         * is sent.
         */
        @JvmStatic
        fun onSingleDeviceOrder(service: ConnectDeviceService, entity: SingleDeviceOrderEntity) {
            service.socketMap.values.filter { it.deviceEntity.ID == entity.name }.forEach {
                InputSingleDeviceCodeTask(it, entity.order, service).run()
            }
        }

        /**
         * Not filtered by device: the task gets the service itself and the order value, and runs
         * on IO.
         */
        @JvmStatic
        fun onIntEvent(service: ConnectDeviceService, order: Int) {
            service.lifecycleScope.launch(Dispatchers.IO) {
                InputTestCodeTask(service, order).run()
            }
        }

        /**
         * Matches on entity.deviceId and passes each map key, the remote socket address string, to
         * its own sender. So two connections reporting the same device ID both get the bytes.
         */
        @JvmStatic
        fun onPlayByNum(service: ConnectDeviceService, entity: PlayByNumEntity) {
            service.lifecycleScope.launch(Dispatchers.IO) {
                service.socketMap.filterValues { it.deviceEntity.ID == entity.deviceId }.keys.forEach {
                    PlayByNumSender(service, it, entity.byteArray).send()
                }
            }
        }

        /**
         * 单个文件（5A）
         */
        @JvmStatic
        fun onSend2DeviceEvent3(service: ConnectDeviceService, entity: Send2DeviceEntity) {
            service.lifecycleScope.launch(Dispatchers.IO) {
                service.sendInputFile(entity, "5A")
            }
        }

        /**
         * 播放列表文件（5B）
         */
        @JvmStatic
        fun onSend2DeviceEvent4(service: ConnectDeviceService, entity: Send2DeviceEntity) {
            service.lifecycleScope.launch(Dispatchers.IO) {
                InputFileNewTask(service, entity, "5B", entity.index).run()
            }
        }

        /**
         * The bytes are stored on the service before the coroutine starts, so
         * currentDeleteByteArray is set even when no connection matches.
         */
        @JvmStatic
        fun onDeletePlaylist(service: ConnectDeviceService, entity: DeletePlaylistEntity) {
            service.currentDeleteByteArray = entity.byteArray
            service.lifecycleScope.launch(Dispatchers.IO) {
                service.socketMap.values.filter { it.deviceEntity.ID == entity.deviceId }.forEach {
                    service.sendDeletePlaylist(entity.byteArray, it)
                }
            }
        }

        /**
         * 双屏同步文件（59）
         */
        @JvmStatic
        fun onSend2DeviceEvent6(service: ConnectDeviceService, entity: Send2DeviceEntity) {
            // Launched on lifecycleScope's default main dispatcher rather than IO. Connections are
            // matched on entity.ID.
            service.lifecycleScope.launch {
                service.socketMap.values.filter { it.deviceEntity.ID == entity.ID }.forEach {
                    service.syncFileOnIo(it, entity, "59")
                }
            }
        }

        @JvmStatic
        fun onSend2DevicePaint(service: ConnectDeviceService, entity: Send2DevicePaintEntity) {
            service.lifecycleScope.launch(Dispatchers.IO) {
                InputPaintModeTask(service, entity).run()
            }
        }

        @JvmStatic
        fun onUpgradeRequest(service: ConnectDeviceService, request: UpgradeRequest) {
            service.lifecycleScope.launch(Dispatchers.IO) {
                service.inputUpgradeFile(request)
            }
        }

        /**
         * The code and the new password are wrapped in Ref holders once and shared by the
         * changeCodeOnIo call of every matching entry. Device ID is compared with entity.name.
         */
        @JvmStatic
        fun onDeviceChangepwd(service: ConnectDeviceService, entity: DeviceChangepwdEntity) {
            val code = Ref.ObjectRef<ByteArray>().apply { element = entity.code }
            val newPass = Ref.ObjectRef<String>().apply { element = entity.newDevPass }
            service.lifecycleScope.launch {
                service.socketMap.entries.filter { it.value.deviceEntity.ID == entity.name }.forEach {
                    changeCodeOnIo(it, code, newPass, service)
                }
            }
        }
    }

    //tcp连接的设备，key 为设备的网络地址
    val socketMap: MutableMap<String, ConnectingDeviceEntity> = ConcurrentHashMap()

    //蓝牙连接的设备，key 为蓝牙地址
    val deviceMap: MutableMap<String, DeviceEntity> = ConcurrentHashMap()
    /**
     * GATT handles by Bluetooth address. sendByteToBleDevice needs an entry here and in
     * writeCharacteristicMap for the same address, and onDestroy closes and clears them all.
     */
    val bleGattMap: MutableMap<String, BluetoothGatt> = ConcurrentHashMap()
    val writeCharacteristicMap: MutableMap<String, BluetoothGattCharacteristic> = ConcurrentHashMap()
    val notifyCharacteristicMap: MutableMap<String, BluetoothGattCharacteristic> = ConcurrentHashMap()
    val connecttingBLEMap: MutableMap<String, String> = ConcurrentHashMap()

    //正在发送的文件，key 为设备地址
    val currentSendingMap: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * One list for all connections, not keyed by address: on code 100 or 110 from any TCP device,
     * every package in it is written to that device's socket in list order.
     */
    var currentPackageList: MutableList<ByteArray> = mutableListOf()
    val fileHeadPackageListMap: MutableMap<String?, List<ByteArray>> = ConcurrentHashMap()
    val playListFileByteMap: MutableMap<String, List<ByteArray?>> = ConcurrentHashMap()
    val deviceOrderHistoryMap: MutableMap<String, CommandHistory> = ConcurrentHashMap()
    /**
     * Entries are removed per address through clearSendingBarrier when a device reports 200, 220
     * or 240.
     */
    private val sendingBarrier: MutableSet<String> = ConcurrentHashMap.newKeySet()
    var currentUpgrading: String = ""
    /**
     * Written by onDeletePlaylist before the delete bytes go out.
     */
    var currentDeleteByteArray: ByteArray? = null
    var currentGifHash: String? = null
    var fileListIndex = 0
    var deviceId_2 = ""
    var fromChangePwd = false

    /**
     * Set once acceptDevices has bound the port. If binding fails it stays null, and onDestroy
     * then has nothing to close.
     */
    private var serverSocket: ServerSocket? = null

    /**
     * The bus observer is bound to this service's lifecycle, so it stops at destroy. The accept
     * loop gets a plain thread because accept() blocks.
     */
    override fun onCreate() {
        super.onCreate()
        @Suppress("UNCHECKED_CAST")
        LiveEventBus.get<Int>("send_to_device_test").observe(this, ConnectDeviceEventObserver(this, 1) as Observer<Int>)
        Thread({ acceptDevices() }, "ConnectDeviceService").start()
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        // Closing the server first makes the blocked accept() throw, which ends acceptDevices.
        // Keys are copied to a list because disconnectTCP removes entries during the loop.
        super.onDestroy()
        try {
            serverSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        socketMap.keys.toList().forEach { disconnectTCP(it) }
        bleGattMap.values.forEach { it.close() }
        bleGattMap.clear()
    }

    /**
     * 等待设备连入，每个连接一个读取线程
     */
    private fun acceptDevices() {
        // If port 8086 cannot be bound, the constructor throws into the catch below. The log line
        // is written and no connection is ever accepted.
        try {
            val server = ServerSocket(PORT)
            serverSocket = server
            while (!server.isClosed) {
                val socket = server.accept()
                // The posted string has the same "/host:port" form that later becomes the
                // socketMap key for this connection.
                LiveEventBus.get<String>("socket_success").post(socket.remoteSocketAddress.toString())
                // One reader thread per connection, so the loop returns to accept() at once.
                Thread(SocketReadTask(socket, this), "SocketReadTask").start()
            }
        } catch (e: IOException) {
            // Also reached on a normal shutdown, when onDestroy closes the server socket.
            CLog.d(TAG, "服务关闭：" + e.message)
        }
    }

    fun handleText(text: String, socket: Socket) {
        // TCP entry point: the address passed on is the socket's remote address string, the same
        // key used in socketMap and disconnectTCP.
        handleText(text, 1, socket.remoteSocketAddress.toString(), socket = socket)
    }

    /**
     * 处理设备回复，type 0 蓝牙，1 tcp
     */
    fun handleText(text: String, type: Int, address: String, socket: Socket? = null, gatt: BluetoothGatt? = null) {
        CLog.d(TAG, "handleText $type $address $text")
        // Takes the value of the "C" string field with a non-greedy match. For example,
        // {"C":"#code:200","ID":"x"} gives "#code:200". Text without such a field is dropped here.
        val code = Regex("\"C\":\\s*\"(.*?)\"").find(text)?.groupValues?.getOrNull(1) ?: return
        when {
            // Code 1 counts as device info only when the text also has an "ID" key. Code 1 without
            // one matches no branch and is ignored.
            code == "#code:1" && text.contains("\"ID\"") -> onDeviceInfo(text, type, address, socket)
            // With a socket, the queued packages are written in order. An IOException on any write
            // drops this connection and skips the rest. Without a socket, the BLE path resumes
            // from index 0.
            code == "#code:100" || code == "#code:110" -> lifecycleScope.launch(Dispatchers.IO) {
                if (socket != null) {
                    // 设备准备好后，按包发送文件内容
                    try {
                        currentPackageList.forEach { sendInputFile(it, socket) }
                    } catch (e: IOException) {
                        // 写入失败，断开该连接
                        disconnectTCP(address)
                    }
                } else {
                    continueInputFileNew(address, 0)
                }
            }
            // On the BLE path an address missing from deviceMap does nothing.
            code == "#code:140" -> lifecycleScope.launch(Dispatchers.IO) {
                if (socket != null) flushDeleteBytes(0, this@ConnectDeviceService, socket)
                else deviceMap[address]?.let { resendDeleteBytes(this@ConnectDeviceService, it) }
            }
            // On the BLE path an address missing from deviceMap passes an empty device ID.
            code == "#code:600" -> lifecycleScope.launch(Dispatchers.IO) {
                if (socket != null) continueUpgradeFileSync(socket)
                else continueUpgradeFileSend(deviceMap[address]?.ID ?: "")
            }
            // Runs on the calling thread with no coroutine. The address's pending send and barrier
            // are cleared before the dialog is told to hide.
            code == "#code:200" || code == "#code:220" || code == "#code:240" -> {
                currentSendingMap.remove(address)
                clearSendingBarrier(address)
                LiveEventBus.get<String>("hide_loading_dialog").post("hide_loading_dialog")
            }
        }
    }

    /**
     * 设备发来的设备信息：保存设备并记录连接
     */
    private fun onDeviceInfo(text: String, type: Int, address: String, socket: Socket?) {
        // Invalid JSON or a missing ID drops the message. The database read and insert run on the
        // caller's thread.
        val info = JsonUtils.fromJsonT(text, DeviceExtEntity::class.java) ?: return
        val id = info.ID ?: return
        val dao = DRouter.build(IDeviceDBManager::class.java).getService()
        // A name already stored for this ID wins over the reported N, otherwise N is used,
        // otherwise "". Missing H, W and M become 0 and missing D becomes 20.
        val device = DeviceEntity(
            ID = id, TCP = 1, H = info.H ?: 0, S = (info.S ?: 0).toString(), W = info.W ?: 0,
            N = dao.getById(id)?.N ?: info.N ?: "", V = info.V ?: "", M = info.M ?: 0, D = info.D ?: 20,
            T = info.T, C = info.C, L = info.L, B = info.B, PN = info.PN,
            ble_name = info.N, ble_address = info.MAC, IV = info.IV, MD = info.MD,
        )
        // The device is saved before the connection maps change.
        dao.insert(device)
        if (socket != null) {
            // A TCP connection enters socketMap here, not at accept, so it can be found by device
            // ID only after it has sent its info. Info sent again from the same address replaces
            // the entry.
            socketMap[address] = ConnectingDeviceEntity(device, socket)
            DeviceConnectingManager.tcpConnectingDeviceList[address] = device
        } else {
            deviceMap[address] = device
        }
    }

    /**
     * 断开 tcp 连接
     */
    fun disconnectTCP(address: String) {
        // An unknown address removes nothing and closes nothing. The maps are cleared before
        // close, so the connection is gone from them even if close throws.
        val entity = socketMap.remove(address)
        DeviceConnectingManager.tcpConnectingDeviceList.remove(address)
        currentSendingMap.remove(address)
        try {
            entity?.socket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * PrintStream keeps write errors to itself: after a failed write the socket's connection is
     * dropped. Returns whether the write failed.
     */
    fun disconnectIfWriteFailed(stream: PrintStream, socket: Socket?): Boolean {
        val failed = stream.checkError()
        // The key is built from the remote address the same way handleText builds it, so it
        // matches the socketMap entry.
        if (failed) disconnectTCP(socket?.remoteSocketAddress.toString())
        return failed
    }

    fun syncCode(code: ByteArray, socket: Socket) {
        // Writes the raw bytes and flushes. An IOException from either call reaches the caller,
        // and nothing is disconnected here.
        socket.getOutputStream().apply {
            write(code)
            flush()
        }
    }

    @SuppressLint("MissingPermission")
    fun sendByteToBleDevice(address: String?, bytes: ByteArray?, tag: String) {
        // Returns without writing when the address has no write characteristic or no GATT. The
        // bytes are set as the characteristic value just before the write.
        val characteristic = writeCharacteristicMap[address] ?: return
        val gatt = bleGattMap[address] ?: return
        CLog.d("DeviceService", "$tag ${ToByteArrayUtil.bytesToHexString(bytes)}")
        characteristic.value = bytes
        gatt.writeCharacteristic(characteristic)
    }

    fun sendAFCommandToDevice(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, address: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs the sender on IO, off the calling thread.
            AfCommandSender(address, characteristic, gatt, this@ConnectDeviceService).send()
        }
    }

    fun clearSendingBarrier(address: String) {
        sendingBarrier.remove(address)
    }

    /**
     * 设备 ID 对应的蓝牙地址
     */
    fun mapDeviceIdToAddress(deviceId: String): String? =
        deviceMap.entries.firstOrNull { it.value.ID == deviceId }?.key
            ?: socketMap.values.firstOrNull { it.deviceEntity.ID == deviceId }?.deviceEntity?.ble_address

    /**
     * The !! turns a null from the utility into a NullPointerException. The same holds for the
     * long overload and for fillZero.
     */
    fun toHex(num: Int): String = ToByteArrayUtil.toHex(num)!!

    fun toHex(num: Long): String = ToByteArrayUtil.toHex(num)!!

    fun fillZero(src: String?, targetLen: Int, head: Boolean): String = ToByteArrayUtil.fillZero(src, targetLen, head)!!

    fun toByteArray(hexStr: String, separator: String): ByteArray = ToByteArrayUtil.toByteArray(hexStr, separator)

    fun bytesToHexString(src: ByteArray?): String? = ToByteArrayUtil.bytesToHexString(src)
}
