package com.android.ddat.device.ui.group

import android.Manifest
import android.content.Intent
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IDevicePageManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.export.IV2DeviceManager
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
import org.robolectric.annotation.Config
import standin.device.PixelDevice
import testsupport.BackendLogin
import testsupport.DeviceServices
import testsupport.DeviceServices.until
import testsupport.Services

/**
 * A device group's detail, opened from its row on the device list (IDevicePageManager.startDeviceGroupDetailActivity):
 * it shows the group's two screens, and its brightness bar sets the brightness of both devices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceGroupDetailTest {

    @Before
    fun setUp() {
        DeviceServices.start()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IDevicePageManager::class.java, DevicePageManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
    }

    @After
    fun tearDown() {
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Test
    fun groupBrightness() {
        BackendLogin.signIn("u1", "小明")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE
        )
        val left = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        val right = PixelDevice("Pixel pack 02", "AA:BB:CC:DD:EE:02").advertise()
        listOf(left, right).forEach { DeviceServices.connect(it) }

        // the two grouped on the device list
        val devices = Robolectric.buildActivity(DeviceListActivity::class.java, Intent(app, DeviceListActivity::class.java)).setup().get()
        val list = devices.findViewById<RecyclerView>(R.id.rvDevice)
        until { (list.adapter?.itemCount ?: 0) == 2 }
        devices.findViewById<TextView>(R.id.tvDeviceManager).performClick()
        row(list, 0).performClick()
        row(list, 1).performClick()
        devices.findViewById<TextView>(R.id.tvAdd).performClick()
        until { (list.adapter?.itemCount ?: 0) == 3 }

        // the group's row opens its detail
        row(list, 0).performClick()
        val detail = Robolectric.buildActivity(DeviceGroupDetailActivity::class.java, shadowOf(devices).nextStartedActivityForResult.intent).setup().get()
        val names = listOf(R.id.c, R.id.e).map { detail.findViewById<TextView>(it) }
        until { names.all { it.text.isNotEmpty() } }
        assertEquals(setOf(left.name, right.name), names.map { it.text.toString() }.toSet())

        val bar = detail.findViewById<SeekBar>(R.id.p)
        until { bar.isEnabled }
        bar.progress = 3
        until { left.brightness == 3 && right.brightness == 3 }
    }

    private fun row(list: RecyclerView, position: Int): android.view.View {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
