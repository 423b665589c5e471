package com.android.ddat.device.ui.group

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.BleDeviceServiceV2
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.device.ui.view.WheelView
import com.brileren.social.R
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.device.list.DeviceListActivity
import com.tornerex.brileren.ui.pagemanager.DevicePageManager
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.Services
import testsupport.laidOut

/**
 * A device group's detail, opened from its row on the device list (IDevicePageManager.startDeviceGroupDetailActivity):
 * it shows the group's two screens, its brightness bar sets the brightness of both devices, and the play times chosen
 * in its dialog (PlayTimesChooseDialogFragment) go to both. Its connect switch, on once both are connected, starts the
 * device service (IV2DeviceManager.startDeviceService).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceGroupDetailTest {
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IDevicePageManager::class.java, DevicePageManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
    }

    @After
    fun tearDown() {
        // the screens stop listening, so the next test's device loading events don't reach them too
        screens.forEach { it.pause().stop().destroy() }
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    /** Two connected devices of the signed-in user, grouped on the device list; the group's detail as its row opens it. */
    private fun openGroup(left: PixelDevice, right: PixelDevice): DeviceGroupDetailActivity {
        BackendLogin.signIn("u1", "小明")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE
        )
        listOf(left.advertise(), right.advertise()).forEach { DeviceServices.connect(it) }

        // the two grouped on the device list
        val devices = Robolectric.buildActivity(DeviceListActivity::class.java, Intent(app, DeviceListActivity::class.java)).setup().also { screens.add(it) }.get()
        val list = devices.findViewById<RecyclerView>(R.id.rvDevice)
        until { (list.adapter?.itemCount ?: 0) == 2 }
        devices.findViewById<TextView>(R.id.tvDeviceManager).performClick()
        row(list, 0).performClick()
        row(list, 1).performClick()
        devices.findViewById<TextView>(R.id.tvAdd).performClick()
        until { (list.adapter?.itemCount ?: 0) == 3 }

        // the group's row opens its detail
        row(list, 0).performClick()
        val detail = Robolectric.buildActivity(DeviceGroupDetailActivity::class.java, shadowOf(devices).nextStartedActivityForResult.intent).setup().also { screens.add(it) }.get()
        val names = listOf(R.id.c, R.id.e).map { detail.findViewById<TextView>(it) }
        until { names.all { it.text.isNotEmpty() } }
        assertEquals(setOf(left.name, right.name), names.map { it.text.toString() }.toSet())
        // once both answered their play lists, the group's values go to both (1F, playing the first file): a change
        // made before that would be overwritten by it
        until { left.playing != 0 && right.playing != 0 }
        return detail
    }

    @Test
    fun connectedGroupStartsTheDeviceService() {
        openGroup(PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01"), PixelDevice("Pixel pack 02", "AA:BB:CC:DD:EE:02"))

        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(BleDeviceServiceV2::class.java.name, started.component?.className)
    }

    @Test
    fun groupBrightness() {
        val left = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val right = PixelDevice("Pixel pack 02", "AA:BB:CC:DD:EE:02")
        val detail = openGroup(left, right)

        val bar = detail.findViewById<SeekBar>(R.id.p)
        until { bar.isEnabled }
        bar.progress = 3
        until { left.brightness == 3 && right.brightness == 3 }
    }

    @Test
    fun groupPlayTimes() {
        val left = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01")
        val right = PixelDevice("Pixel pack 02", "AA:BB:CC:DD:EE:02")
        val detail = openGroup(left, right)
        until { detail.findViewById<SeekBar>(R.id.p).isEnabled }

        // the times dialog opens at the group's times; seven are chosen
        detail.findViewById<View>(R.id.z).performClick()
        until { detail.supportFragmentManager.findFragmentByTag("PlayTimesChooseDialogFragment") != null }
        val dialog = detail.supportFragmentManager.findFragmentByTag("PlayTimesChooseDialogFragment") as DialogFragment
        val wheel = dialog.requireView().findViewById<WheelView>(R.id.wvTimes)
        assertEquals("5", wheel.seletedItem)
        wheel.setSeletion(6)
        dialog.requireView().findViewById<View>(R.id.tvWvCommit).performClick()
        until { left.playTimes == 7 && right.playTimes == 7 }
        assertEquals("7次", detail.findViewById<TextView>(R.id.y).text.toString())
    }

    private fun row(list: RecyclerView, position: Int): android.view.View {
        laidOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
