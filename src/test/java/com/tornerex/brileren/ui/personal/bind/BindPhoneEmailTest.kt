package com.tornerex.brileren.ui.personal.bind

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.android.ddat.UserPageManager
import com.android.ddat.aitu.safety.AccountSafetyActivity
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.user.export.IUserPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.EnvConfig
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.brileren.ui.personal.wxbind.email.WxBindEmailActivity
import com.tornerex.brileren.ui.personal.wxbind.phone.WxBindPhoneActivity
import com.tornerex.brileren.ui.personal.wxbind.phone.WxBindPhonePwdActivity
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
import testsupport.Services

/**
 * Binding a phone or an email (the screens the account-safety page opens through the personal page manager):
 * the code is sent to the number or address once the backend finds it free, and the code from there binds it to
 * the account; a number another account holds is refused before any code is sent. In the AiTu build, an account
 * that WeChat login made (no phone, no email) binds a phone from the account-safety page on the WeChat binding screen, or an e-mail address with a password.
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

    /** The AiTu build's account safety, from the settings, for an account that WeChat login made: no phone, no e-mail. */
    private fun weChatAccountSafety(bindingPwd: String): AccountSafetyActivity {
        Services.only(IEnvConfig::class.java, object : IEnvConfig by EnvConfig() {
            override val appSerialNumber = IEnvConfig.APP_SERIAL_NUMBER_AI_TU
            override fun isSocial() = false
            override fun isAiTu() = true
        })
        Services.only(IUserPageManager::class.java, UserPageManager())
        user.addProperty("phone", "")
        user.addProperty("email", "")
        user.addProperty("bindingPwd", bindingPwd)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tvAccountSafety).performClick()
        val safety = PersonalTestEnv.started(settings, AccountSafetyActivity::class.java)
        MainLooper.until { safety.mViewModel.userInfo.value != null }
        return safety
    }

    @Test
    fun aWeChatAccountBindsAPhoneFromAccountSafety() {
        val safety = weChatAccountSafety("NO")
        safety.mViewBiding.ivBindPhone.performClick()
        val screen = PersonalTestEnv.started(safety, WxBindPhoneActivity::class.java)
        commit(screen, sendCode(screen, R.id.etPhone, "13800138000"))
        assertEquals("13800138000", user.get("phone").asString)
        shadowOf(safety).receiveResult(screen.intent, Activity.RESULT_OK, Intent())
        MainLooper.until { safety.mViewBiding.tvPhoneContent.text.toString() == "1388000" }
    }

    @Test
    fun aWeChatAccountBindsAnEmailWithAPassword() {
        val safety = weChatAccountSafety("YES")
        safety.mViewBiding.ivBindEm.performClick()
        val screen = PersonalTestEnv.started(safety, WxBindEmailActivity::class.java)
        screen.findViewById<EditText>(R.id.etVerificationCode).setText(sendCode(screen, R.id.etPhone, "che@example.com"))
        screen.findViewById<View>(R.id.tvNext).performClick()
        // the code checked, the password is set on the next page, and both bind the address
        MainLooper.until { shadowOf(screen).peekNextStartedActivity() != null }
        PersonalTestEnv.answer(screen, WxBindPhonePwdActivity::class.java) { password ->
            password.findViewById<EditText>(R.id.etPassword).setText("ride2026")
            password.findViewById<EditText>(R.id.etPasswordAgagin).setText("ride2026")
            password.findViewById<View>(R.id.tvFinish).performClick()
            MainLooper.until { password.isFinishing }
        }
        MainLooper.until { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("che@example.com", user.get("email").asString)
        assertEquals("ride2026", LocalBackend.store.find("credential", "userId", "u1")!!.get("password").asString)
    }

    @Test
    fun accountSafetyMasksAnEmailOutsideDotCom() {
        val safety = weChatAccountSafety("YES")
        user.addProperty("email", "rider@qq.cn")
        // the refresh the page runs when a binding screen returns
        safety.mViewModel.getUserinfo("u1")
        MainLooper.until { safety.mViewBiding.tvEmailContent.text.toString() == "r.cn" }
    }
}
