package com.android.ddat.pay

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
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
import standin.alipay.AlipayApp
import standin.wechat.WeChatApp
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig
import testsupport.Services
import testsupport.payInWeChat

/**
 * The user tops up points on the charge screen with WeChat: WeChat answers unpaid, so the points stay; once the
 * user pays in WeChat the tier's points are added to the account and leaving the screen reports the payment.
 * With Alipay, whose app answers unpaid too, the screen says the payment was cancelled and the points stay.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class ChargeTopUpTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        DTLog.initLog(app)
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        WeChatApp.install(app)
        LocalBackend.store.clear()
        Online.connect()
    }

    @After
    fun tearDown() {
        WeChatApp.userPays = false
        AlipayApp.userPays = false
    }

    private fun tier(id: String, price: Int, integral: Int) = LocalBackend.store.insert("pay_card", JsonObject().apply {
        addProperty("id", id)
        addProperty("name", "$integral 积分")
        addProperty("price", price.toString())
        addProperty("integral", integral.toString())
    })

    @Test
    fun aTopUpAddsTheTierPointsOnlyOnceItIsPaidInWeChat() {
        BackendLogin.signIn("u1", "充值者").addProperty("integral", 20)
        tier("c1", 100, 100)
        tier("c2", 500, 600)
        val app = RuntimeEnvironment.getApplication()
        PayPageManager().startPayChargeActivity(app)
        val charge = Robolectric.buildActivity(ChargeV2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val score = charge.findViewById<TextView>(R.id.tvScore)
        val goods = charge.findViewById<RecyclerView>(R.id.rvChargeGoodsList)
        until { score.text.toString() == "20" && goods.childCount == 2 }

        goods.getChildAt(1).performClick()
        charge.findViewById<CheckBox>(R.id.cbAgreeChargeProtocol).isChecked = true
        payInWeChat(charge.findViewById(R.id.tvConfirmCharge))
        assertEquals(20, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)

        WeChatApp.userPays = true
        payInWeChat(charge.findViewById(R.id.tvConfirmCharge))
        until { LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt == 620 }

        charge.findViewById<View>(R.id.ivBack).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(charge).resultCode)
    }

    @Test
    fun anAlipayTopUpThatAlipayAnswersUnpaidShowsTheCancelAndKeepsThePoints() {
        BackendLogin.signIn("u1", "充值者").addProperty("integral", 20)
        tier("c1", 100, 100)
        val app = RuntimeEnvironment.getApplication()
        PayPageManager().startPayChargeActivity(app)
        val charge = Robolectric.buildActivity(ChargeV2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val goods = charge.findViewById<RecyclerView>(R.id.rvChargeGoodsList)
        until { goods.childCount == 1 }

        goods.getChildAt(0).performClick()
        charge.findViewById<View>(R.id.clPayWayAlipay).performClick()
        charge.findViewById<CheckBox>(R.id.cbAgreeChargeProtocol).isChecked = true
        val confirm = charge.findViewById<View>(R.id.tvConfirmCharge)
        confirm.performClick()
        until { confirm.isEnabled }

        assertEquals(charge.getString(R.string.pay_charge_cancel), ShadowToast.getTextOfLatestToast())
        assertTrue(AlipayApp.orders.single()!!.contains("out_trade_no="))
        assertEquals(20, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
    }
}
