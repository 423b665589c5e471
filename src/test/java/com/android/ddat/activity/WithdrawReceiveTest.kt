package com.android.ddat.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.feemanage.ActivityFeeManageActivity
import com.android.ddat.activity.feemanage.ActivityIncomeFragment
import com.android.ddat.activity.withdraw.ApplyWithdrawActivity
import android.widget.EditText
import com.android.ddat.activity.feemanage.UserWithdrawFragment
import com.android.ddat.pay.PayOrderProxy
import com.android.ddat.payexport.IPayOrder
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.wxapi.WXEntryActivity
import com.tornerex.common.base.application.BaseApplication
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
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.wechat.WeChatApp
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * The fee management screen: the income the backend has credited to the user, withdrawing part of the balance
 * (an application the backend keeps for review), and a withdrawal the backend has approved received from the fee management screen's withdraw tab through
 * WeChat's transfer confirmation: not confirmed in WeChat, the app says so; confirmed, the record shows received.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class WithdrawReceiveTest {

    @Before
    fun setUp() {
        // Services start before the pay order binding and the WeChat install that follow.
        AppServices.start()
        val app = RuntimeEnvironment.getApplication()
        // Receiving goes through IPayOrder, so only this implementation is bound for it.
        Services.only(IPayOrder::class.java, PayOrderProxy())
        WeChatApp.install(app)
    }

    @After
    fun tearDown() {
        // Reset here because the receipt test sets it to true partway through.
        WeChatApp.userReceives = false
    }

    /**
     * Measures and lays the list out at an exact 1080x1920 so the adapter binds row 0. It returns
     * null while no row is bound or the row has no receive button.
     */
    private fun receiveButton(list: RecyclerView): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.tvReceivePayment)
    }

    /** Taps receive and hands WeChat's answer back to the app the way WeChat does. */
    private fun receiveInWeChat(list: RecyclerView) {
        // The !! fails the test at once if the row has no receive button.
        receiveButton(list)!!.performClick()
        var toWeChat: Intent? = null
        // The Intent toward WeChat is started from the application, so it is read from the
        // application's shadow; also captures it into toWeChat while the condition stays a plain
        // null check.
        until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { toWeChat = it } != null }
        // Creating the entry activity is enough for it to take WeChat's answer from the Intent.
        Robolectric.buildActivity(WXEntryActivity::class.java, toWeChat).create()
        // Runs the work the answer posted, such as the toast and the record refresh.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun receivesAnApprovedWithdrawalOnlyWhenConfirmedInWeChat() {
        BackendLogin.signIn("u3", "发起人")
        // A withdrawal of 5000 the backend has already approved (status PASS), so its row offers
        // receiving.
        LocalBackend.store.insert("account_flow", JsonObject().apply {
            addProperty("userId", "u3")
            addProperty("flowType", "pay")
            addProperty("produceObjectType", "withdrawal")
            addProperty("produceTitle", "提现")
            addProperty("account", "5000")
            addProperty("status", "PASS")
            addProperty("createTime", "2030-05-03 10:00:00")
        })
        val screen = Robolectric.buildActivity(ActivityFeeManageActivity::class.java).setup().get()
        // The withdrawals list lives in the fragment behind this tab.
        screen.findViewById<View>(R.id.tvWithdrawTab).performClick()
        var list: RecyclerView? = null
        // Each poll idles the looper, looks up the withdraw fragment's list once its view exists,
        // and waits until row 0 shows a visible receive button.
        until {
            shadowOf(Looper.getMainLooper()).idle()
            list = screen.supportFragmentManager.fragments.filterIsInstance<UserWithdrawFragment>()
                .firstOrNull()?.view?.findViewById(R.id.recyclerView)
            list?.let { receiveButton(it)?.visibility == View.VISIBLE } == true
        }

        receiveInWeChat(list!!)
        assertEquals("收款失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        // The unconfirmed receipt leaves the record approved and unreceived.
        assertEquals("PASS", LocalBackend.store.table("account_flow").single().get("status").asString)

        WeChatApp.userReceives = true
        receiveInWeChat(list!!)
        // The list is laid out again on each poll, so row 0 rebinds once the refreshed record
        // arrives.
        until {
            list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list!!.layout(0, 0, 1080, 1920)
            list!!.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<TextView>(R.id.tvWithdrawState)?.text?.toString() == "已收款"
        }
    }

    @Test
    fun appliesToWithdrawPartOfTheBalanceShownBesideTheIncome() {
        // The balance is kept in hundredths: 5000 is shown as 50.00, as the checks below expect.
        BackendLogin.signIn("u3", "发起人").addProperty("balance", "5000")
        LocalBackend.store.insert("account_flow", JsonObject().apply {
            addProperty("userId", "u3")
            addProperty("flowType", "income")
            addProperty("produceTitle", "周末露营")
            addProperty("account", "5000")
            addProperty("createTime", "2030-05-03 10:00:00")
        })
        // The controller is kept so the screen can be torn down at the end.
        val fees = Robolectric.buildActivity(ActivityFeeManageActivity::class.java).setup()
        val screen = fees.get()
        until { screen.findViewById<TextView>(R.id.tvBalance).text.toString() == "50.00" }
        var row: View? = null
        until {
            shadowOf(Looper.getMainLooper()).idle()
            val income = screen.supportFragmentManager.fragments.filterIsInstance<ActivityIncomeFragment>()
                .firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            income?.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            income?.layout(0, 0, 1080, 1920)
            row = income?.findViewHolderForAdapterPosition(0)?.itemView
            row?.findViewById<TextView>(R.id.tvActivityTitle)?.text?.toString() == "周末露营"
        }
        // The income of 5000 is shown signed and in units, as +50.00.
        assertEquals("+50.00", row!!.findViewById<TextView>(R.id.tvActivityIncomeFee).text.toString())

        screen.findViewById<View>(R.id.tvApplyWithdraw).performClick()
        val apply = Robolectric.buildActivity(ApplyWithdrawActivity::class.java,
            shadowOf(screen).nextStartedActivity).setup().get()
        val submit = apply.findViewById<View>(R.id.tvApplyWithdraw)
        until { apply.findViewById<TextView>(R.id.tvWithdrawTips).text.toString() == "可提现金额：50.00元" }
        val amount = apply.findViewById<EditText>(R.id.edtWithdrawAmount)
        // 60 exceeds the 50.00 available, so the warning shows and submit is disabled.
        amount.setText("60")
        assertEquals("输入金额超过可提现金额", apply.findViewById<TextView>(R.id.tvWithdrawWarning).text.toString())
        assertTrue(!submit.isEnabled)
        // 20 is within the balance; it is stored as 2000.
        amount.setText("20")
        submit.performClick()
        until { apply.findViewById<View>(R.id.clCreateResult).visibility == View.VISIBLE }

        // The application is the only withdrawal row in the store.
        val flow = LocalBackend.store.table("account_flow").single { it.get("produceObjectType")?.asString == "withdrawal" }
        assertEquals(listOf("2000", "IN_REVIEW"), listOf(flow.get("account").asString, flow.get("status").asString))
        // 5000 minus the 2000 applied for leaves 3000.
        assertEquals("3000", LocalBackend.store.find("user", "id", "u3")!!.get("balance").asString)
        // closed: its withdrawals tab would take the other test's WeChat receipt answer
        fees.pause().stop().destroy()
    }
}
