package com.android.ddat.device.ui.detail

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.widget.SeekBar
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.BleSdkManager
import com.android.ddat.device.DTBleManager
import com.android.ddat.device.DeviceCommandProxy
import com.android.ddat.device.DeviceManager
import com.android.ddat.device.DeviceResponseHandler
import com.android.ddat.device.IDTBleManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.IDeviceResponseHandler
import com.android.ddat.device.R
import com.android.ddat.device.V2DevicePageManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.device.DeviceDBManager
import com.tornerex.brileren.ui.device.detail.DeviceFileUploadManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.device.PixelDevice
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.Online
import testsupport.Services
import testsupport.TestEnvConfig
import java.time.Duration

/**
 * Control a connected device from its detail screen, opened as the device list opens it
 * (V2DevicePageManager.startDeviceDetailActivity): the brightness bar sets the device's brightness.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceControlTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DTLog.initLog(app)
        LocalBackend.start()
        LocalBackend.store.clear()
        TestEnvConfig.register()
        Online.connect()
        app.registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        BleSdkManager().initSdk(app)
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Services.only(IDeviceDBManager::class.java, DeviceDBManager())
        Services.only(IDeviceInfoManager::class.java, DeviceFileUploadManager())
        AbsentServices.register(IAdTaskQueueManager::class.java, IDevicePageManager::class.java)
        Services.only(IDTBleManager::class.java, DTBleManager())
        Services.only(IDeviceManager::class.java, DeviceManager())
        Services.only(IDeviceResponseHandler::class.java, DeviceResponseHandler())
        Services.only(IDeviceCommandHandler::class.java, DeviceCommandProxy())
    }

    @After
    fun tearDown() {
        PixelDevice.nearby().forEach { it.powerOff() }
    }

    @Test
    fun brightness() {
        BackendLogin.signIn("u1", "小明")
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        DRouter.build(IDTBleManager::class.java).getService().apply {
            cachePassword(device.mac, device.password)
            connectDevice(device.mac, false)
        }
        until { DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id) != null }

        val app = RuntimeEnvironment.getApplication()
        val entity = DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id)
        V2DevicePageManager().startDeviceDetailActivity(app, entity, 0)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(BleDeviceDetailActivity::class.java, intent).setup().get()

        val bar = activity.findViewById<SeekBar>(R.id.sbBrightness)
        until { bar.progress == device.brightness }
        bar.progress = 3
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        until { device.brightness == 3 }
        assertEquals(3, bar.progress)
    }

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
