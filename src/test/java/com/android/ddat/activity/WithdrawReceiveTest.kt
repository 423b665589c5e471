package com.android.ddat.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.feemanage.ActivityFeeManageActivity
import com.android.ddat.activity.feemanage.UserWithdrawFragment
import com.android.ddat.pay.PayOrderProxy
import com.android.ddat.payexport.IPayOrder
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.wxapi.WXEntryActivity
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
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.wechat.WeChatApp
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * A withdrawal the backend has approved is received from the fee management screen's withdraw tab through
 * WeChat's transfer confirmation: not confirmed in WeChat, the app says so; confirmed, the record shows received.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class WithdrawReceiveTest {

    @Before
    fun setUp() {
        AppServices.start()
        val app = RuntimeEnvironment.getApplication()
        Services.only(IPayOrder::class.java, PayOrderProxy())
        WeChatApp.install(app)
    }

    @After
    fun tearDown() {
        WeChatApp.userReceives = false
    }

    private fun receiveButton(list: RecyclerView): View? {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById(R.id.tvReceivePayment)
    }

    /** Taps receive and hands WeChat's answer back to the app the way WeChat does. */
    private fun receiveInWeChat(list: RecyclerView) {
        receiveButton(list)!!.performClick()
        var toWeChat: Intent? = null
        until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { toWeChat = it } != null }
        Robolectric.buildActivity(WXEntryActivity::class.java, toWeChat).create()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun receivesAnApprovedWithdrawalOnlyWhenConfirmedInWeChat() {
        BackendLogin.signIn("u3", "发起人")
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
        screen.findViewById<View>(R.id.tvWithdrawTab).performClick()
        var list: RecyclerView? = null
        until {
            shadowOf(Looper.getMainLooper()).idle()
            list = screen.supportFragmentManager.fragments.filterIsInstance<UserWithdrawFragment>()
                .firstOrNull()?.view?.findViewById(R.id.recyclerView)
            list?.let { receiveButton(it)?.visibility == View.VISIBLE } == true
        }

        receiveInWeChat(list!!)
        assertEquals("收款失败，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertEquals("PASS", LocalBackend.store.table("account_flow").single().get("status").asString)

        WeChatApp.userReceives = true
        receiveInWeChat(list!!)
        until {
            list!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list!!.layout(0, 0, 1080, 1920)
            list!!.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<TextView>(R.id.tvWithdrawState)?.text?.toString() == "已收款"
        }
    }
}
