package com.android.ddat.device.ui.detail

import android.view.View
import android.widget.CompoundButton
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
 * (V2DevicePageManager.startDeviceDetailActivity): the brightness bar sets the device's brightness; a lamp's
 * colour switch inverts its navigation picture (D3).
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

    /** The signed-in user's [device], connected, on its detail screen. */
    private fun open(device: PixelDevice): BleDeviceDetailActivity {
        BackendLogin.signIn("u1", "小明")
        DeviceServices.connect(device.advertise())

        val app = RuntimeEnvironment.getApplication()
        val entity = DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id)
        V2DevicePageManager().startDeviceDetailActivity(app, entity, 0)
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(BleDeviceDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun brightness() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val activity = open(device)

        val bar = activity.findViewById<SeekBar>(R.id.sbBrightness)
        until { bar.progress == device.brightness }
        bar.progress = 3
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        until { device.brightness == 3 }
        assertEquals(3, bar.progress)
    }

    @Test
    fun aLampsColourSwitchInvertsItsNavigationPicture() {
        // S 1: a lamp
        val device = PixelDevice("Pixel lamp 01", "AA:BB:CC:DD:EE:02").apply { security = 1 }
        val activity = open(device)

        val switch = activity.findViewById<CompoundButton>(R.id.switchColorInvert)
        until { switch.visibility == View.VISIBLE }
        switch.performClick()
        until { device.iv == 1 }
        switch.performClick()
        until { device.iv == 0 }
    }
}
