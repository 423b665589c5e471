/*
 * Checks that a prepaid event's fee screen sorts its members by whether they have paid the bill's
 * difference. The test creates the event and its bill through ActivityRepository, has one member
 * pay through PayOrderProxy with WeChatApp set to succeed, then opens ActivityDetailActivity as
 * the organiser, follows the fee link to ActivityFeeActivity and reads every text in its list.
 * setUp registers the pay service and installs WeChatApp into the Robolectric application, and
 * tearDown sets WeChatApp.userPays back to false.
 */
package com.android.ddat.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.fee.ActivityFeeActivity
import com.android.ddat.activity.request.ActivityBillPayRequest
import com.android.ddat.payexport.entity.response.WechatCreateOrderResponse
import com.google.gson.Gson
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
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.wechat.WeChatApp
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * The organiser of a prepaid event opens its fees from the event's detail screen: the bill's difference that one
 * member has paid in WeChat and the other not yet.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class EventFeeTest {

    @Before
    fun setUp() {
        AppServices.start()
        val app = RuntimeEnvironment.getApplication()
        // Registers PayOrderProxy for IPayOrder, so that pay calls made through that interface
        // reach it.
        Services.only(IPayOrder::class.java, PayOrderProxy())
        // Installs WeChatApp into the test application before any payment is attempted.
        WeChatApp.install(app)
    }

    @After
    fun tearDown() {
        // The test sets userPays to true; resetting it keeps that setting from carrying into later
        // tests.
        WeChatApp.userPays = false
    }

    /**
     * Collects texts depth-first in layout order, which the indexOf comparison at the end relies
     * on; views other than TextView and ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theOrganiserSeesWhoHasPaidTheBillsDifference() {
        BackendLogin.signIn("u2", "队员甲")
        BackendLogin.signIn("u4", "队员乙")
        // u2 and u4 each sign in once, so the backend knows them by the names the list later
        // shows; u1 signs in last and so creates the event.
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = "周末露营", description = "山里一晚", coordinateName = "营地", lat = 30.25, lng = 120.15,
            startTime = "2030-05-01 09:00:00", endTime = "2030-05-02 12:00:00", signUpEndTime = "2030-04-30 20:00:00",
            pics = "https://img.example/cover.png", payType = "pay", integral = 0, userNum = 10,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        val repo = ActivityRepository()
        val id = AesEncode.desEncrypt(runBlocking { repo.createActivity(request) }.body()!!.result)
        // Submitted as u1; the bill lists u2 and u4 comma-separated, so the fee screen has two
        // members to sort into groups.
        runBlocking { repo.submitActivityBill(ActivityBillSubmitRequest(id, "", "多买的炭和水", "notEnough", 2000, "u2,u4")) }

        // u2 pays the difference in WeChat.
        BackendLogin.signIn("u2", "队员甲")
        // Created as u2; the order's result is encrypted JSON, which is decrypted and parsed into
        // WechatCreateOrderResponse for the pay call below.
        val order = runBlocking { repo.createActivityBillPayOrder(ActivityBillPayRequest(id, "wx-app")) }.body()!!
        // Set before callWeChatPay so that this payment succeeds.
        WeChatApp.userPays = true
        PayOrderProxy().callWeChatPay(Gson().fromJson(AesEncode.desEncrypt(order.result), WechatCreateOrderResponse::class.java))

        // Back to the organiser, whose detail screen offers the fee link.
        BackendLogin.signIn("u1", "发起人")
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末露营" }
        detail.findViewById<View>(R.id.tvActivityFee).performClick()
        // Takes the intent the fee link started; the fee screen is then built from it.
        val feeIntent = shadowOf(detail).nextStartedActivity
        assertEquals(ActivityFeeActivity::class.java.name, feeIntent.component?.className)

        val fee = Robolectric.buildActivity(ActivityFeeActivity::class.java, feeIntent).setup().get()
        val list = fee.findViewById<RecyclerView>(R.id.rvActivityFee)
        // Waits for more than one item; which texts the list holds is checked by the assertions
        // below.
        until { (list.adapter?.itemCount ?: 0) > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // Exact 1080×4000 measure specs give the list room to bind and lay out its rows, and
        // texts() only sees rows that were laid out.
        list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        // Passing shown as the message prints every collected text if the check fails.
        assertTrue(shown.toString(), "已补款成员：1人" in shown && "未补款成员：1人" in shown)
        assertTrue(shown.toString(), "队员甲" in shown && "队员乙" in shown)
        // u2's name comes before the unpaid heading, so u2 sits in the paid group.
        assertTrue(shown.toString(), shown.indexOf("队员甲") < shown.indexOf("未补款成员：1人"))
    }
}
