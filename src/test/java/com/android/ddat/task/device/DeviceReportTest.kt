/*
 * Walks an ad device report from the device's detail dialog to the stored report, under
 * Robolectric and against the in-memory backend. The test seeds the device owner, the device and
 * two report reasons, and shows the dialog through ITaskPageManager. Each next screen is built
 * from the intent the previous one started: first the reason list, then the form. Last, the row
 * written to device_report is read back to check the device, reason, remark and reporter.
 */
package com.android.ddat.task.device

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.task.ExportTaskPageManager
import com.android.ddat.taskexport.IAdDeviceDialogListener
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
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
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * Reporting an ad device: the device's detail dialog that a tap on its map marker opens (through ITaskPageManager),
 * its report button, the reason list, and the report form, whose submission the backend keeps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceReportTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        // The toast service gets a ToastManager initialised with the Robolectric application
        // before it is registered.
        Services.only(IToast::class.java, ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        // The store is emptied, so the single report row read at the end can only come from this
        // test's submission.
        LocalBackend.store.clear()
        Online.connect()
    }

    @Test
    fun aDeviceOnTheMapIsReportedForAReason() {
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        store.insert("user", JsonObject().apply { addProperty("id", "u2"); addProperty("nickname", "车主老王") })
        // The device belongs to u2, whose nickname the dialog shows; deviceStatus IN_PROGRESS is
        // expected to read 正在播放.
        store.insert("ad_device", JsonObject().apply {
            addProperty("deviceId", "DT-001"); addProperty("userId", "u2"); addProperty("carNumber", "沪A12345")
            addProperty("deviceStatus", "IN_PROGRESS"); addProperty("adId", "ad-9")
        })
        // Two reasons in the same group g1; r2, 长时间黑屏, is the one picked below.
        listOf("r1" to "画面不雅", "r2" to "长时间黑屏").forEach { (id, title) ->
            store.insert("report_reason", JsonObject().apply {
                addProperty("id", id); addProperty("title", title); addProperty("reason", "")
                addProperty("groupId", "g1"); addProperty("groupName", "内容问题")
            })
        }

        // the marker's dialog
        val map = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(ITaskPageManager::class.java).getService()
            .getAdDeviceDetailDialogFragment("DT-001", object : IAdDeviceDialogListener {
                // The dialog factory takes a listener; its dismiss callback does nothing here.
                override fun onAdDeviceDialogDismiss() {}
            }).show(map.supportFragmentManager, "AdDeviceDetailDialogFragment")
        // The owner's nickname loads after the dialog is shown, so the wait ends only once
        // tvUserName reads 车主老王.
        until { map.supportFragmentManager.findFragmentByTag("AdDeviceDetailDialogFragment")?.view
            ?.findViewById<TextView>(R.id.tvUserName)?.text?.toString() == "车主老王" }
        val dialog = map.supportFragmentManager.findFragmentByTag("AdDeviceDetailDialogFragment")!!.requireView()
        assertEquals("正在播放", dialog.findViewById<TextView>(R.id.tvStatus).text.toString())
        dialog.findViewById<android.view.View>(R.id.flReport).performClick()

        // the reasons
        val select = Robolectric.buildActivity(DeviceReportReasonSelectActivity::class.java,
            shadowOf(map).nextStartedActivity).setup().get()
        val reasons = select.findViewById<RecyclerView>(R.id.rvReportReason)
        // Position 2 must exist before it is clicked, so for two reasons the list holds at least
        // three rows.
        until { reasons.findViewHolderForAdapterPosition(2) != null }
        // Next stays disabled until a reason has been chosen.
        assertEquals(false, select.findViewById<TextView>(R.id.tvReportNext).isEnabled)
        // Position 2 is the row for r2, as the form's reason text and the stored reasonId both
        // show.
        reasons.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        select.findViewById<TextView>(R.id.tvReportNext).performClick()

        // the form
        val form = Robolectric.buildActivity(DeviceReportActivity::class.java,
            shadowOf(select).nextStartedActivity).setup().get()
        // The chosen reason reaches the form through the intent that next started.
        assertEquals("长时间黑屏", form.findViewById<TextView>(R.id.tvReportReason).text.toString())
        form.findViewById<EditText>(R.id.edtReportDesc).setText("整晚都不亮")
        form.findViewById<TextView>(R.id.tvReportDeviceSubmit).performClick()
        // The store is read only after the result view shows, so the submission's round trip has
        // ended by then.
        until { form.findViewById<android.view.View>(R.id.clReportResult).visibility == android.view.View.VISIBLE }
        // single fails unless exactly one report was stored; its userId must be the signed-in u1.
        val report = store.table("device_report").single()
        assertEquals("DT-001", report.get("deviceId").asString)
        assertEquals("r2", report.get("reasonId").asString)
        assertEquals("整晚都不亮", report.get("remark").asString)
        assertEquals("u1", report.get("userId").asString)
    }
}
