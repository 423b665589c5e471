package com.tornerex.brileren.ui.device.info

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.ddat.app.export.IDownloadManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.db.IDeviceDBManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.download.DownloadManager
import com.tornerex.brileren.ui.device.ProxyDevicePageManager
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
import org.robolectric.shadows.ShadowDialog
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.Services

/**
 * A connected device's info screen, as the detail screen opens it (IProxyDevicePageManager.startDeviceInfoActivity):
 * the firmware check finds the operator's newer firmware, which is downloaded and sent to the device (5C: 600,
 * the file, 800, 400); the device runs the new version and the app keeps it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceInfoTest {

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IDownloadManager::class.java, DownloadManager())
    }

    @After
    fun tearDown() {
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Test
    fun firmwareUpgrade() = upgrade(PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise())

    /** A two-MCU device takes the firmware package by package, asking for each next one (160). */
    @Test
    fun twoMcuFirmwareUpgrade() = upgrade(PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").apply { mcu = 2 }.advertise())

    private fun upgrade(device: PixelDevice) {
        BackendLogin.signIn("u1", "小明")
        DeviceServices.connect(device)

        DeviceServices.firmware(device)

        val app = RuntimeEnvironment.getApplication()
        val entity = DRouter.build(IDeviceManager::class.java).getService().getDevice(device.id)!!.deviceEntity!!
        ProxyDevicePageManager().startDeviceInfoActivity(app, entity, true)
        val screen = Robolectric.buildActivity(DeviceInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val activity = screen.get()
        assertEquals("1.0.0", activity.findViewById<TextView>(R.id.tvFirmwareVersion).text.toString())

        activity.findViewById<View>(R.id.ivFirmwareUpdateArrow).performClick()
        var upgrade: View? = null
        until {
            upgrade = ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { find(it.window!!.decorView, "升级") }
            upgrade != null
        }
        upgrade!!.performClick()

        until { device.upgradeStep == "done" }
        assertEquals("1.1.0", device.version)
        until { DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id)?.V == "1.1.0" }
        shadowOf(Looper.getMainLooper()).idle()
        // the screen stops listening, so the other test's device loading events don't reach it too
        screen.pause().stop().destroy()
    }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }
}
