package com.android.ddat.device.ui.detail

import android.widget.SeekBar
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.R
import com.android.ddat.device.V2DevicePageManager
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.didi.drouter.api.DRouter
import com.tornerex.common.base.application.BaseApplication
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
import standin.device.PixelDevice
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.Services

/**
 * Control a connected device from its detail screen, opened as the device list opens it
 * (V2DevicePageManager.startDeviceDetailActivity): the brightness bar sets the device's brightness.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceControlTest {

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        AbsentServices.register(IDevicePageManager::class.java)
    }

    @After
    fun tearDown() {
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Test
    fun brightness() {
        BackendLogin.signIn("u1", "小明")
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        DeviceServices.connect(device)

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
}
