package testsupport

import android.bluetooth.BluetoothAdapter
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.BleSdkManager
import com.android.ddat.device.DTBleManager
import com.android.ddat.device.DeviceCommandProxy
import com.android.ddat.device.DeviceManager
import com.android.ddat.device.DeviceResponseHandler
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.IDeviceResponseHandler
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.blankj.utilcode.util.Utils
import com.didi.drouter.api.DRouter
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.device.DeviceDBManager
import com.tornerex.brileren.ui.device.detail.DeviceFileUploadManager
import com.tornerex.common.DTActivityManager
import com.tornerex.library.utils.log.DTLog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonObject
import standin.backend.LocalBackend
import standin.backend.UploadRoutes
import standin.device.PixelDevice
import android.os.Looper
import java.time.Duration
import java.util.Base64

/**
 * What a test of the device screens needs: the log, the backend stand-in with an empty store, the app's database
 * empty, the device online
 * with Bluetooth on, the BLE SDK started as the app starts it, and the app's own device services (BLE manager,
 * device manager, response handler, command proxy, device table, file uploads) registered as the registry does;
 * the ad task queue stands absent.
 */
object DeviceServices {
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        DTLog.initLog(app)
        LocalBackend.start()
        LocalBackend.store.clear()
        // the app's own tables as a fresh install has them: the tests of a class share one database instance
        AppDatabase.getInstance(app).clearAllTables()
        TestEnvConfig.register()
        Online.connect()
        app.registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        // UtilCode (FileUtils of the firmware download) starts from its library manifest's provider on a phone;
        // Robolectric creates manifest providers only when they are asked for
        Utils.init(app)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleSdkManager().initSdk(app)
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(IDeviceDBManager::class.java, DeviceDBManager())
        Services.only(IDeviceInfoManager::class.java, DeviceFileUploadManager())
        AbsentServices.register(IAdTaskQueueManager::class.java)
        Services.only(IDTBleManager::class.java, DTBleManager())
        Services.only(IDeviceManager::class.java, DeviceManager())
        Services.only(IDeviceResponseHandler::class.java, DeviceResponseHandler())
        Services.only(IDeviceCommandHandler::class.java, DeviceCommandProxy())
    }

    /** Connects [device] with its password, as the detail screen does, until the app's device manager holds it connected. */
    fun connect(device: PixelDevice) {
        DRouter.build(IDTBleManager::class.java).getService().apply {
            cachePassword(device.mac, device.password)
            connectDevice(device.mac, false)
        }
        until { DRouter.build(IDeviceManager::class.java).getService().getDevice(device.id)?.deviceEntity?.isConnect == true }
    }

    /** Stores the operator's firmware 1.1.0 (1000 bytes, for download) for [device]'s product on a 64x16 screen. */
    fun firmware(device: PixelDevice) {
        val firmware = ByteArray(1000) { it.toByte() }
        val link = UploadRoutes.fileUrl() + "soft/D64.MVA"
        LocalBackend.store.insert("oss_file", JsonObject().apply {
            addProperty("key", "soft/D64.MVA")
            addProperty("url", link)
            addProperty("size", firmware.size)
            addProperty("data", Base64.getEncoder().encodeToString(firmware))
        })
        LocalBackend.store.insert("soft", JsonObject().apply {
            addProperty("productName", device.name)
            addProperty("versionNo", "1.1.0")
            addProperty("width", "64")
            addProperty("height", "16")
            addProperty("ledType", "0")
            addProperty("fileLink", link)
            addProperty("isForce", 1)
            addProperty("supportMode", 0)
            addProperty("versionDescribe", "修复")
            addProperty("createTime", "2026-12-01 10:00:00")
        })
    }

    /** Runs the main looper, its clock moving on as the device stand-in's answers need, until [condition] holds. */
    fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
