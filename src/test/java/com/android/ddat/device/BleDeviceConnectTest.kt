package com.android.ddat.device

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.ui.connect.BleDeviceScanConnectV2Activity
import com.didi.drouter.api.DRouter
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.device.PixelDevice
import testsupport.DeviceServices
import testsupport.laidOut

/**
 * Scan and connect a display device from the scan screen, with its password: the app's BLE runtime
 * (DTBleManager, DeviceCommandProxy, DeviceResponseHandler) over the FastBle stand-in and the device
 * stand-in. A wrong password is refused by the device and asked for again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BleDeviceConnectTest {

    @After
    fun tearDown() {
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Before
    fun setUp() = DeviceServices.start()

    @Test
    fun scanAndConnectWithPassword() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        device.password = "24681357"
        val controller = Robolectric.buildActivity(BleDeviceScanConnectV2Activity::class.java).setup()
        val activity = controller.get()

        // the scan lists the device
        val list = activity.findViewById<RecyclerView>(com.android.ddat.device.R.id.rvConnect)
        DeviceServices.until { (list.adapter?.itemCount ?: 0) == 1 }
        laidOut(list)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "是")

        // the device asks for its password: a wrong one is refused and asked for again
        enterPassword(activity, "12345678")
        DeviceServices.until { ShadowToast.getTextOfLatestToast() == "密码错误" }
        enterPassword(activity, "24681357")

        // the device answers with its info: the screen returns the added device
        DeviceServices.until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(device.id, shadowOf(activity).resultIntent.getStringExtra("ADD_DEVICE_ID"))
        assertTrue(DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id) != null)
    }

    private var answered: DialogFragment? = null

    /** Waits for a password dialog not answered yet and confirms [password] in it. */
    private fun enterPassword(activity: BleDeviceScanConnectV2Activity, password: String) {
        var dialog: DialogFragment? = null
        DeviceServices.until {
            dialog = activity.supportFragmentManager.findFragmentByTag("InputPasswordDialogFragment") as DialogFragment?
            dialog !== answered && dialog?.view != null
        }
        answered = dialog
        val view = dialog!!.requireView()
        view.findViewById<EditText>(com.android.ddat.device.R.id.etWake).setText(password)
        view.findViewById<View>(com.android.ddat.device.R.id.tvCommit).performClick()
    }

    private fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }
}
