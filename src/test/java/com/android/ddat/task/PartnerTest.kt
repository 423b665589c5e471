/*
 * Drives a partner's pages under Robolectric against rows seeded in LocalBackend.store. setUp
 * registers ExportTaskPageManager as ITaskPageManager, so both DRouter.build in the tests and the
 * pages reach it. Each page is built from the intent its parent started. A child that finishes
 * with RESULT_OK has its result handed back through receiveResult, which makes the device list
 * reload. Device numbers are accepted only when an equipment row holds them.
 */
package com.android.ddat.task

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.task.partner.PartnerActivity
import com.android.ddat.task.partner.PartnerDeviceListActivity
import com.android.ddat.task.partner.PartnerDivideRuleActivity
import com.android.ddat.task.partner.bill.PartnerBillDetailActivity
import com.android.ddat.task.partner.bill.PartnerBillFragment
import com.android.ddat.task.partner.input.DeviceInputActivity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.task.scan.DeviceCodeScanActivity
import com.android.ddat.taskexport.ITaskPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.camera.BackCamera
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services
import testsupport.qrPicture

/**
 * A partner's pages (ITaskPageManager, as the personal centre's partner entrance opens them): its devices, one
 * added by hand (a number the factory never made is refused), its balance and income, and its divide rules; a device
 * added by scanning the code on it, through the camera.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class PartnerTest {

    @Before
    fun setUp() {
        AppServices.logEnvConfigAndToast()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        // Registering ExportTaskPageManager here is what DRouter.build(ITaskPageManager) returns
        // in the first test.
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        // Emptying the store before going online keeps each test's partner, device and bill rows
        // its own.
        LocalBackend.store.clear()
        Online.connect()
    }

    /**
     * Lays the list out at a fixed 1080 by 1920 before reading, so its rows get view holders. The
     * !! throws for any row that is not laid out, so this suits only lists short enough to fit
     * that size.
     */
    private fun RecyclerView.texts(id: Int): List<String> {
        measure(0, 0); layout(0, 0, 1080, 1920)
        return (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(id).text.toString() }
    }

    @Test
    fun aPartnerAddsADeviceByHandAndSeesItsIncome() {
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        // Partner p1 has a balance of 120, and the partner_user row makes u1 its admin.
        store.insert("partner", JsonObject().apply { addProperty("id", "p1"); addProperty("partnerName", "星光传媒"); addProperty("integral", "120") })
        store.insert("partner_user", JsonObject().apply { addProperty("partnerId", "p1"); addProperty("userId", "u1"); addProperty("type", "admin") })
        // LED100 and LED200 both exist as equipment. Only LED100 is bound to p1, so LED200 is the
        // one the hand input can add, and LED999, with no equipment row, is refused.
        listOf("LED100", "LED200").forEach { d -> store.insert("equipment", JsonObject().apply { addProperty("deviceId", d) }) }
        store.insert("partner_device", JsonObject().apply {
            addProperty("partnerId", "p1"); addProperty("deviceId", "LED100"); addProperty("createTime", "2030-05-01 08:00:00")
        })
        // One income bill of 30 and one pay bill of 10: the bill fragment's list shows only the
        // income, as "+30".
        store.insert("partner_bill", JsonObject().apply {
            addProperty("partnerId", "p1"); addProperty("type", "income"); addProperty("integral", "30")
            addProperty("businessName", "信息播放收益"); addProperty("deviceId", "LED100"); addProperty("createTime", "2030-05-01 10:00:00")
        })
        store.insert("partner_bill", JsonObject().apply { addProperty("partnerId", "p1"); addProperty("type", "pay"); addProperty("integral", "10") })

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The partner page is started through the service registered in setUp, with the partner's
        // id, name and role.
        DRouter.build(ITaskPageManager::class.java).getService()
            .startPartnerActivity(host, "p1", "星光传媒", "admin", null, null, null, null)
        val partner = Robolectric.buildActivity(PartnerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        // the devices
        partner.findViewById<TextView>(R.id.tvDevices).performClick()
        val devices = Robolectric.buildActivity(PartnerDeviceListActivity::class.java, shadowOf(partner).nextStartedActivity).setup().get()
        val list = devices.findViewById<RecyclerView>(R.id.rvPartnerDeviceList)
        until { list.adapter?.itemCount == 1 }
        assertEquals(listOf("LED100"), list.texts(R.id.tvItemPartnerDeviceNumber))

        // one added by hand
        devices.findViewById<TextView>(R.id.tvDeviceInput).performClick()
        val inputIntent = shadowOf(devices).nextStartedActivity
        val input = Robolectric.buildActivity(DeviceInputActivity::class.java, inputIntent).setup().get()
        val number = input.findViewById<EditText>(R.id.edtDeviceIdInput)
        // LED999 has no equipment row, so the submit shows "设备不存在" and the input page stays open.
        number.setText("LED999")
        input.findViewById<TextView>(R.id.tvSubmitDeviceId).performClick()
        until { ShadowToast.getTextOfLatestToast() == "设备不存在" }
        assertFalse(input.isFinishing)
        number.setText("LED200")
        input.findViewById<TextView>(R.id.tvSubmitDeviceId).performClick()
        // A successful submit finishes the input page with RESULT_OK.
        until { input.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(input).resultCode)
        // Robolectric does not deliver the result to the device list by itself, so it is handed
        // over here, and the list reloads to two devices.
        shadowOf(devices).receiveResult(inputIntent, Activity.RESULT_OK, null)
        until { list.adapter?.itemCount == 2 }
        // The device added by hand is listed before LED100.
        assertEquals(listOf("LED200", "LED100"), list.texts(R.id.tvItemPartnerDeviceNumber))

        // the balance and the income
        partner.findViewById<TextView>(R.id.tvIncome).performClick()
        val bill = Robolectric.buildActivity(PartnerBillDetailActivity::class.java, shadowOf(partner).nextStartedActivity).setup().get()
        // The balance shown is the partner row's integral, 120.
        until { bill.findViewById<TextView>(R.id.tvPartnerBalance).text.toString() == "120" }
        var income: RecyclerView? = null
        until {
            // The income list is the view with id d inside PartnerBillFragment's view. It is
            // looked up inside until because the fragment appears only after the page is set up.
            income = bill.supportFragmentManager.fragments.filterIsInstance<PartnerBillFragment>().firstOrNull()?.view?.findViewById(R.id.d)
            income?.adapter?.itemCount == 1
        }
        assertEquals(listOf("+30"), income!!.texts(R.id.tvPartnerBillAmount))
        assertEquals(listOf("信息播放收益"), income!!.texts(R.id.tvPartnerBillTitle))

        // the divide rules
        store.insert("partner_rule", JsonObject().apply { addProperty("title", "分成规则"); addProperty("content", "<p>信息播放收益：合作方70%</p>") })
        partner.findViewById<TextView>(R.id.tvDivideRule).performClick()
        val rules = Robolectric.buildActivity(PartnerDivideRuleActivity::class.java, shadowOf(partner).nextStartedActivity).setup().get()
        until { rules.findViewById<TextView>(R.id.tvContent).text.toString().trim() == "信息播放收益：合作方70%" }
    }

    @Test
    fun aPartnerAddsADeviceByScanningItsCode() {
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        // Only u1's admin membership of p1 and an equipment row for LED200 are needed to add by
        // scanning.
        store.insert("partner_user", JsonObject().apply { addProperty("partnerId", "p1"); addProperty("userId", "u1"); addProperty("type", "admin") })
        store.insert("equipment", JsonObject().apply { addProperty("deviceId", "LED200") })
        // The camera permission is granted on the application before the scanner starts, so the
        // scanner can use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaskPageManager.startPartnerDeviceListActivity(host, "p1")
        val devices = Robolectric.buildActivity(PartnerDeviceListActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        devices.findViewById<View>(R.id.ivScan).performClick()
        val scanIntent = shadowOf(devices).nextStartedActivity
        // a code the factory never made: said, and the scanner goes on
        BackCamera.pointAt(qrPicture("LED999"))
        val scanner = Robolectric.buildActivity(DeviceCodeScanActivity::class.java, scanIntent).setup()
        val scan = scanner.get()
        // The finally step points the camera away and destroys the scanner even when a wait fails,
        // so no picture or running scanner carries into the next test.
        try {
            until { ShadowToast.getTextOfLatestToast() == "设备不存在" }
            assertFalse(scan.isFinishing)
            BackCamera.pointAt(qrPicture("LED200"))
            until { scan.isFinishing }
        } finally {
            BackCamera.pointAt(null)
            scanner.pause().stop().destroy()
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        // The stored binding's type "code" records that LED200 was added by scanning.
        assertEquals("code", store.find("partner_device", "deviceId", "LED200")!!.get("type").asString)
        // As with the hand input, the scanner's result is passed back by hand so the device list
        // reloads.
        shadowOf(devices).receiveResult(scanIntent, Activity.RESULT_OK, null)
        val list = devices.findViewById<RecyclerView>(R.id.rvPartnerDeviceList)
        until { list.adapter?.itemCount == 1 }
        assertEquals(listOf("LED200"), list.texts(R.id.tvItemPartnerDeviceNumber))
    }
}
