package com.tornerex.brileren.ui.personal.bind

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.MainLooper

/**
 * Binding a phone or an email (the screens the account-safety page opens through the personal page manager):
 * the code is sent to the number or address once the backend finds it free, and the code from there binds it to
 * the account; a number another account holds is refused before any code is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BindPhoneEmailTest {
    private lateinit var user: JsonObject

    @Before
    fun setUp() {
        user = PersonalTestEnv.setUp()
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    private fun manager() = DRouter.build(IPersonalPageManager::class.java).getService()

    /** Types [target] and asks for a code; answers the code the backend sent there, as read on the phone or in the mailbox. */
    private fun sendCode(screen: Activity, field: Int, target: String): String {
        screen.findViewById<EditText>(field).setText(target)
        screen.findViewById<View>(R.id.tvSendVerificationCode).performClick()
        MainLooper.until { LocalBackend.store.find("sms_code", "objectContent", target) != null }
        return LocalBackend.store.find("sms_code", "objectContent", target)!!.get("code").asString
    }

    private fun commit(screen: Activity, code: String) {
        screen.findViewById<EditText>(R.id.etVerificationCode).setText(code)
        screen.findViewById<View>(R.id.tvNext).performClick()
        MainLooper.until { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun bindsAPhone() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = Robolectric.buildActivity(
            BindPhoneActivity::class.java, manager().getBindPhoneActivityIntent(from, "bindPhone")
        ).setup().get()
        commit(screen, sendCode(screen, R.id.etPhone, "13800138000"))
        assertEquals("13800138000", user.get("phone").asString)
    }

    @Test
    fun bindsAnEmail() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = Robolectric.buildActivity(
            BindEmailActivity::class.java, manager().getBindEmailActivityIntent(from, "bindEmail")
        ).setup().get()
        commit(screen, sendCode(screen, R.id.etEmail, "che@example.com"))
        assertEquals("che@example.com", user.get("email").asString)
    }

    @Test
    fun refusesAPhoneAnotherAccountHolds() {
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("phone", "13900139000")
        })
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = Robolectric.buildActivity(
            BindPhoneActivity::class.java, manager().getBindPhoneActivityIntent(from, "bindPhone")
        ).setup().get()
        screen.findViewById<EditText>(R.id.etPhone).setText("13900139000")
        screen.findViewById<View>(R.id.tvSendVerificationCode).performClick()
        val tip = screen.findViewById<TextView>(R.id.tvTipPhoneFalse)
        MainLooper.until { tip.visibility == View.VISIBLE }
        assertEquals("该手机号已被绑定", tip.text.toString())
        assertNull(LocalBackend.store.find("sms_code", "objectContent", "13900139000"))
        assertNull(user.get("phone"))
    }
}
