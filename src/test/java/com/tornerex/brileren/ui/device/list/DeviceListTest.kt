/*
 * Drives DeviceListActivity under Robolectric against PixelDevice instances that are advertised
 * and connected through DeviceServices before the activity is built. The first test renames row 0
 * through the EditNameDialogFragment and finds in the device DB which device took the new name. It
 * then selects both rows in manage mode and waits for a group keyed by their sorted ids to reach
 * AppDatabase. The second test rebuilds the activity while the dialog is open and expects the
 * dialog gone. Each test starts DeviceServices first and powers off every switched-on device last.
 */
package com.tornerex.brileren.ui.device.list

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.device.export.db.IDeviceDBManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import testsupport.laidOut

/**
 * The user's devices on the device list: rename one (EditNameDialogFragment), then group the two in manage mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceListTest {

    @Before
    fun setUp() {
        // Runs before every test, since each test connects its devices through DeviceServices
        // before building the activity.
        DeviceServices.start()
    }

    @After
    fun tearDown() {
        // Powers off each device still switched on, so devices advertised in one test cannot show
        // up in the next test's list.
        PixelDevice.switchedOn().forEach { it.powerOff() }
    }

    @Test
    fun renameAndGroupDevices() {
        BackendLogin.signIn("u1", "小明")
        val left = PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise()
        val right = PixelDevice("Pixel pack 02", "AA:BB:CC:DD:EE:02").advertise()
        // Both devices are connected before the activity is built, so the list is expected to
        // settle at exactly two rows.
        listOf(left, right).forEach { device ->
            DeviceServices.connect(device)
        }

        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DeviceListActivity::class.java, Intent(app, DeviceListActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvDevice)
        // The adapter can still be null while the screen loads, so a missing adapter counts as
        // zero rows until the poll succeeds.
        until { (list.adapter?.itemCount ?: 0) == 2 }

        // rename the first device
        row(list, 0).findViewById<android.view.View>(R.id.ivEditDeviceName).performClick()
        // Idling the main looper lets the dialog fragment's transaction run, so it can be found by
        // its tag on the next line.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EditNameDialogFragment") as DialogFragment
        // The text is read before it is replaced: it is the name the dialog prefilled, which is
        // compared with the renamed device's name below.
        val oldName = dialog.requireView().findViewById<EditText>(R.id.etEditDeviceName).text.toString()
        dialog.requireView().findViewById<EditText>(R.id.etEditDeviceName).setText("客厅")
        dialog.requireView().findViewById<android.view.View>(R.id.tvConfirm).performClick()
        // Waits for the row to show the new name before reading the device DB, so the lookup below
        // does not race the save.
        until { row(list, 0).findViewById<TextView>(R.id.tvDeviceName).text.toString() == "客厅" }
        // single fails if no device or both devices have N equal to the new name in the device DB,
        // so this also checks that exactly one was renamed.
        val renamed = listOf(left, right).single { DRouter.build(IDeviceDBManager::class.java).getService().getById(it.id)!!.N == "客厅" }
        // This ties the prefilled text to whichever device row 0 showed, without assuming which
        // device the list puts first.
        assertEquals(oldName, renamed.name)

        // group the two in manage mode
        activity.findViewById<TextView>(R.id.tvDeviceManager).performClick()
        row(list, 0).performClick()
        row(list, 1).performClick()
        activity.findViewById<TextView>(R.id.tvAdd).performClick()
        // The group key is the two ids sorted and joined with '#'. For example, ids "x2" and "x1"
        // give "x1#x2", whatever order the rows were clicked in.
        until { AppDatabase.getInstance(app).deviceDao.queryDeviceGroupByDevice(listOf(left.id, right.id).sorted().joinToString("#")).isNotEmpty() }
        // the group comes first, its devices stay listed below it
        until { (list.adapter?.itemCount ?: 0) == 3 }
    }

    @Test
    fun theRenameDialogDoesNotStayOpenOnceTheListIsRebuilt() {
        BackendLogin.signIn("u1", "小明")
        DeviceServices.connect(PixelDevice("Pixel pack 01", "AA:BB:CC:DD:EE:01").advertise())
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(DeviceListActivity::class.java, Intent(app, DeviceListActivity::class.java)).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.rvDevice)
        until { (list.adapter?.itemCount ?: 0) == 1 }
        row(list, 0).findViewById<android.view.View>(R.id.ivEditDeviceName).performClick()
        // Idling shows the rename dialog before the activity is rebuilt.
        shadowOf(Looper.getMainLooper()).idle()

        // e.g. the phone turned: the rebuilt dialog would drop the new name on its confirm
        screen.recreate()
        // Lets the fragment transactions queued by the rebuild run before the fragment manager is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(screen.get().supportFragmentManager.findFragmentByTag("EditNameDialogFragment"))
    }

    /**
     * Lays the list out first so the row at the position has a bound view holder; !! fails the
     * test if that row is still not bound.
     */
    private fun row(list: RecyclerView, position: Int): android.view.View {
        laidOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
