package com.android.ddat.device

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.db.IDeviceDBManager
import com.android.ddat.device.ui.connect.BleDeviceScanConnectV2Activity
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.IRegister
import com.didi.drouter.store.ServiceKey
import com.tornerex.brileren.device.DeviceDBManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.device.PixelDevice
import testsupport.AbsentServices
import testsupport.Online
import testsupport.TestEnvConfig
import java.time.Duration
import testsupport.Services

/**
 * Scan and connect a display device from the scan screen, with its password: the app's BLE runtime
 * (DTBleManager, DeviceCommandProxy, DeviceResponseHandler) over the FastBle stand-in and the device
 * stand-in. A wrong password is refused by the device and asked for again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BleDeviceConnectTest {

    private val registered = mutableListOf<IRegister>()

    @After
    fun tearDown() {
        registered.forEach { it.unregister() }
        PixelDevice.nearby().forEach { it.powerOff() }
    }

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
        Services.only(IDeviceDBManager::class.java, DeviceDBManager())
        AbsentServices.register(IDeviceInfoManager::class.java, IAdTaskQueueManager::class.java)
        Services.only(IDTBleManager::class.java, DTBleManager())
        Services.only(IDeviceManager::class.java, DeviceManager())
        Services.only(IDeviceResponseHandler::class.java, DeviceResponseHandler())
        // above the command handler an earlier test may have left registered (DRouter keeps every registration)
        registered += DRouter.register(ServiceKey.build(IDeviceCommandHandler::class.java).setPriority(1), DeviceCommandProxy())
    }

    @Test
    fun scanAndConnectWithPassword() {
        val device = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        device.password = "24681357"
        val controller = Robolectric.buildActivity(BleDeviceScanConnectV2Activity::class.java).setup()
        val activity = controller.get()

        // the scan lists the device
        val list = activity.findViewById<RecyclerView>(com.android.ddat.device.R.id.rvConnect)
        until { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, "是")

        // the device asks for its password: a wrong one is refused and asked for again
        enterPassword(activity, "12345678")
        until { ShadowToast.getTextOfLatestToast() == "密码错误" }
        enterPassword(activity, "24681357")

        // the device answers with its info: the screen returns the added device
        until { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(device.id, shadowOf(activity).resultIntent.getStringExtra("ADD_DEVICE_ID"))
        assertTrue(DRouter.build(IDeviceDBManager::class.java).getService().getById(device.id) != null)
    }

    private var answered: DialogFragment? = null

    /** Waits for a password dialog not answered yet and confirms [password] in it. */
    private fun enterPassword(activity: BleDeviceScanConnectV2Activity, password: String) {
        var dialog: DialogFragment? = null
        until {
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

    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }
}
