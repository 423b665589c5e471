/*
 * Drives the bill-detail screen through a WeChat payment of a prepaid event's shortfall, checking
 * both the pay button and the stored orders. billedEvent signs in u1, creates the event through
 * ActivityRepository and submits a notEnough bill of 2000 for u2; the test then signs in as u2 and
 * opens ActivityBillDetailActivity with that event's id. The first payInWeChat runs with
 * WeChatApp.userPays left false and the second after setting it true, so the order of the two taps
 * matters, and tearDown resets the flag.
 */
package com.android.ddat.activity

import android.content.Intent
import android.widget.TextView
import com.android.ddat.activity.bill.ActivityBillDetailActivity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.request.ActivityBillSubmitRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.pay.PayOrderProxy
import com.android.ddat.payexport.IPayOrder
import com.brileren.social.R
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.wechat.WeChatApp
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.payInWeChat

/**
 * A participant opens the bill of a prepaid event whose spending fell short and pays the difference with
 * WeChat: WeChat answers unpaid, so the bill stays to be paid; once the user pays in WeChat it shows paid.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class EventBillPayTest {

    @Before
    fun setUp() {
        AppServices.start()
        val app = RuntimeEnvironment.getApplication()
        // IPayOrder is bound to PayOrderProxy before any screen is built, so the bill screen's pay
        // action goes through it.
        Services.only(IPayOrder::class.java, PayOrderProxy())
        WeChatApp.install(app)
    }

    @After
    fun tearDown() {
        // userPays is set on WeChatApp itself, not on an instance, so it is cleared here to keep a
        // true value from carrying into the next test.
        WeChatApp.userPays = false
    }

    /** The organiser publishes a prepaid event and, after it, a bill that asks u2 for 20 yuan more. */
    private fun billedEvent(): String {
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = "周末露营", description = "山里一晚", coordinateName = "营地", lat = 30.25, lng = 120.15,
            startTime = "2030-05-01 09:00:00", endTime = "2030-05-02 12:00:00", signUpEndTime = "2030-04-30 20:00:00",
            pics = "https://img.example/cover.png", payType = "pay", integral = 0, userNum = 10,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        val repo = ActivityRepository()
        // The id used by the bill request and by the detail screen's extra is createActivity's
        // result run through desEncrypt, not the raw result.
        val id = AesEncode.desEncrypt(runBlocking { repo.createActivity(request) }.body()!!.result)
        val submitted = runBlocking {
            // The amount is in fen: the 20 yuan the doc comment names is 20 × 100 = 2000.
            repo.submitActivityBill(ActivityBillSubmitRequest(id, "", "多买的炭和水", "notEnough", 2000, "u2"))
        }.body()!!
        // The backend's message is the failure text, so a rejected bill fails here with its reason
        // and not later on the bill screen.
        assertTrue(submitted.message, submitted.success)
        return id
    }

    @Test
    fun payingABillStaysUnpaidUntilTheUserPaysInWeChat() {
        val id = billedEvent()
        BackendLogin.signIn("u2", "队员")
        val bill = Robolectric.buildActivity(ActivityBillDetailActivity::class.java,
            Intent().putExtra(ActivityBillDetailActivity.ACTIVITY_ID, id)
                .putExtra(ActivityBillDetailActivity.ACTIVITY_PAY_TYPE, "pay")).setup().get()
        val action = bill.findViewById<TextView>(R.id.tvBillPayAction)
        // Waits until the loaded bill sets the action's text to 支付 before the result text is read.
        until { action.text.toString() == "支付" }
        assertTrue(bill.findViewById<TextView>(R.id.tvBillResultContent).text.contains("人均应补缴"))

        payInWeChat(bill.findViewById(R.id.tvBillPayAction))
        assertEquals("支付", action.text.toString())
        assertTrue(action.isEnabled)
        // With userPays false no wx_order row is marked paid, and the button keeps its unpaid
        // label and stays enabled.
        assertFalse(LocalBackend.store.table("wx_order").any { it.get("paid")?.asBoolean == true })

        WeChatApp.userPays = true
        payInWeChat(bill.findViewById(R.id.tvBillPayAction))
        assertEquals("已支付", action.text.toString())
        assertFalse(action.isEnabled)
        // Counted rather than tested with any: after the second attempt exactly one order is
        // marked paid.
        assertEquals(1, LocalBackend.store.table("wx_order").count { it.get("paid")?.asBoolean == true })
    }
}
