/*
 * Drives the charge screen and the half-screen charge dialog from PayPageManager against
 * LocalBackend. The WeChatApp and AlipayApp test apps answer each payment paid or unpaid according
 * to their userPays flag. Each test signs in a user with a starting integral, inserts pay_card
 * tiers, and opens the page from the intent Robolectric recorded. It then waits for the backend
 * data to show, pays, and reads the user's integral straight from the store. tearDown resets both
 * flags, and screens are closed at the end so that a later WeChat answer finds no page from an
 * earlier test.
 */
package com.android.ddat.pay

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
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
import standin.alipay.AlipayApp
import standin.wechat.WeChatApp
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services
import testsupport.laidOut
import testsupport.payInWeChat

/**
 * The user tops up points on the charge screen with WeChat: WeChat answers unpaid, so the points stay; once the
 * user pays in WeChat the tier's points are added to the account and leaving the screen reports the payment.
 * With Alipay, whose app answers unpaid too, the screen says the payment was cancelled and the points stay. The
 * half-screen top-up that a screen lacking points opens shows what is lacking and closes once paid; its introduction
 * links to the customer service.
 */
@RunWith(RobolectricTestRunner::class)
// The served WeChat SDK's classes carry no valid stack map frames for the JVM's verifier; Robolectric's
// instrumentation writes them anew.
@Config(application = BaseApplication::class, instrumentedPackages = ["com.tencent.mm.opensdk"])
class ChargeTopUpTest {

    @Before
    fun setUp() {
        val app = AppServices.logEnvConfigAndToast()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        // WeChatApp is installed on the application before any screen exists, so a payment request
        // has an app to reach.
        WeChatApp.install(app)
        LocalBackend.store.clear()
        Online.connect()
    }

    @After
    fun tearDown() {
        WeChatApp.userPays = false
        AlipayApp.userPays = false
        AbsentServices.unregisterAll()
    }

    /**
     * price and integral are stored as strings, and the name is the integral followed by 积分.
     */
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
        val screen = Robolectric.buildActivity(ChargeV2Activity::class.java, shadowOf(app).nextStartedActivity).setup()
        val charge = screen.get()
        val score = charge.findViewById<TextView>(R.id.tvScore)
        val goods = charge.findViewById<RecyclerView>(R.id.rvChargeGoodsList)
        // The score and both tier rows come from the backend, so the test waits for them instead
        // of reading them right after setup.
        until { score.text.toString() == "20" && goods.childCount == 2 }

        // Row 1 is tier c2, 500 for 600 points; 20 + 600 = 620 is the integral waited for after
        // the paid attempt.
        goods.getChildAt(1).performClick()
        charge.findViewById<CheckBox>(R.id.cbAgreeChargeProtocol).isChecked = true
        payInWeChat(charge.findViewById(R.id.tvConfirmCharge))
        // This first attempt runs with userPays false, so the integral stays at 20.
        assertEquals(20, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)

        WeChatApp.userPays = true
        payInWeChat(charge.findViewById(R.id.tvConfirmCharge))
        until { LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt == 620 }

        charge.findViewById<View>(R.id.ivBack).performClick()
        // Leaving after a paid top-up sets RESULT_OK, which is how the opener learns that a
        // payment was made.
        assertEquals(Activity.RESULT_OK, shadowOf(charge).resultCode)
        // closed, so its charge page takes no WeChat answer of another test
        screen.pause().stop().destroy()
    }

    @Test
    fun anAlipayTopUpThatAlipayAnswersUnpaidShowsTheCancelAndKeepsThePoints() {
        BackendLogin.signIn("u1", "充值者").addProperty("integral", 20)
        tier("c1", 100, 100)
        val app = RuntimeEnvironment.getApplication()
        PayPageManager().startPayChargeActivity(app)
        val screen = Robolectric.buildActivity(ChargeV2Activity::class.java, shadowOf(app).nextStartedActivity).setup()
        val charge = screen.get()
        val goods = charge.findViewById<RecyclerView>(R.id.rvChargeGoodsList)
        until { goods.childCount == 1 }

        goods.getChildAt(0).performClick()
        // Choosing Alipay sends the confirm to AlipayApp, which answers unpaid because its
        // userPays flag stays false.
        charge.findViewById<View>(R.id.clPayWayAlipay).performClick()
        charge.findViewById<CheckBox>(R.id.cbAgreeChargeProtocol).isChecked = true
        val confirm = charge.findViewById<View>(R.id.tvConfirmCharge)
        confirm.performClick()
        // The confirm is enabled again once the payment answer has been handled, which marks when
        // the toast can be read.
        until { confirm.isEnabled }

        assertEquals(charge.getString(R.string.pay_charge_cancel), ShadowToast.getTextOfLatestToast())
        // The order string handed to Alipay carries an out_trade_no field, so an order was built
        // for the tier.
        assertTrue(AlipayApp.orders.single()!!.contains("out_trade_no="))
        assertEquals(20, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
        screen.pause().stop().destroy()
    }

    /** The half-screen top-up as the screens that lack points open it (IPayPageManager.getChargeDialog). */
    private fun chargeDialog(need: String): Pair<DialogFragment, View> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = PayPageManager().getChargeDialog(host, need)!!
        dialog.show(host.supportFragmentManager, "getChargeDialog")
        // The dialog's content is a child fragment; waiting for its view means the balance and
        // goods list exist before they are returned.
        until { dialog.isAdded && dialog.childFragmentManager.fragments.singleOrNull()?.view != null }
        return dialog to dialog.requireView()
    }

    @Test
    fun theHalfScreenTopUpShowsWhatIsLackingAndClosesOnlyOncePaid() {
        BackendLogin.signIn("u1", "充值者").addProperty("integral", 320)
        tier("c1", 500, 600)
        val (dialog, view) = chargeDialog("500")
        val goods = view.findViewById<RecyclerView>(R.id.rvChargeGoodsList)
        // With a need of 500 and a balance of 320, the lack is 500 − 320 = 180.
        until { view.findViewById<TextView>(R.id.tvBalance).text.toString() == "余额：320钻（还差180）" && laidOut(goods).childCount == 1 }
        assertEquals(dialog.getString(R.string.pay_points_not_enougth), view.findViewById<TextView>(R.id.tvChargeTitle).text.toString())

        goods.getChildAt(0).performClick()
        view.findViewById<CheckBox>(R.id.cbAgreeChargeProtocol).isChecked = true
        payInWeChat(view.findViewById(R.id.tvConfirmCharge))
        // An unpaid answer leaves the dialog open.
        assertTrue(dialog.isAdded)
        WeChatApp.userPays = true
        payInWeChat(view.findViewById(R.id.tvConfirmCharge))
        until { !dialog.isAdded }
        // The starting 320 plus the tier's 600 points gives 920.
        assertEquals(920, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
    }

    @Test
    fun theTopUpIntroductionLinksToTheCustomerService() {
        BackendLogin.signIn("u1", "充值者")
        AbsentServices.register(IPersonalPageManager::class.java)
        val (dialog, view) = chargeDialog("")
        // An empty need gives the plain top-up title instead of the lacking-points one.
        assertEquals("充值钻石", view.findViewById<TextView>(R.id.tvChargeTitle).text.toString())
        // Finds the one clickable span that covers exactly the given words and calls its onClick
        // with the text view, as a tap on that link would.
        fun link(text: TextView, words: String) = (text.text as Spanned).let { spanned ->
            spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
                .single { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) == words }.onClick(text)
        }
        link(view.findViewById(R.id.tvAgreeChargeProtocolText), dialog.getString(R.string.pay_charge_intro))
        // The link starts ChargeIntroActivity from the dialog's activity, and that recorded intent
        // builds the introduction page.
        val opened = shadowOf(dialog.requireActivity()).nextStartedActivity
        val intro = Robolectric.buildActivity(ChargeIntroActivity::class.java, opened).setup().get()

        val text = intro.findViewById<TextView>(R.id.tvChargeIntro)
        assertTrue(text.text.toString().startsWith("1. " + intro.getString(R.string.pay_charge_tips_1)))
        link(text, "联系客服")
        // IPersonalPageManager is absent, so the customer-service call is only recorded, and its
        // first argument must be the intro activity.
        assertEquals(intro, AbsentServices.called("startCustomServiceActivity")!![0])
        // closed with its charge page, which would take another test's WeChat answer
        dialog.dismissNow()
    }
}
