/*
 * Walks the social build's account security screen through its flows against the local backend,
 * starting each time from the settings screen. setUp seeds one signed-in user with a bound phone,
 * a password flag and a credential row. Tests change that user object or the tables before opening
 * the screen. Screens started for a result are built with started(), and their answers are passed
 * back by hand with returnResult(). So a chain such as station, then verify ways, then the
 * security screen must be answered in the reverse of the order it was opened.
 */
package com.android.ddat.social.safety

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.social.SocialPhoneSmsVerifyActivity
import com.android.ddat.social.ChooseVerifyWaysActivity
import com.android.ddat.social.SocialPasswordSettingActivity
import com.android.ddat.social.VerifyStationActivity
import com.android.ddat.user.R
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.brileren.ui.personal.safety.cancellation.AccountCancellationActivity
import com.tornerex.brileren.ui.personal.safety.verify.CancellationVerifyActivity
import com.tornerex.brileren.ui.personal.settings.SettingsActivity
import com.tornerex.brileren.wxapi.WXEntryActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.wechat.WeChatApp
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services

/**
 * Account security in the social build (SocialAccountSafetyActivity, the settings' "账号与安全"): the bound phone,
 * password and WeChat account; binding and unbinding WeChat; changing the phone after the full old number; setting a first
 * password; changing it after choosing a way to verify (the full phone number, or the present password at the
 * verify station); cancelling the account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountSafetyTest {

    /**
     * The signed-in user row. Tests change its phone or flags before safety() runs, and read phone
     * and haveWx from it afterwards.
     */
    private lateinit var user: JsonObject
    // the screens safety() opens, destroyed after each test: the settings and account security screens observe
    // "delete_account", the latter also "wechat_openid", which other tests of this class post
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
        user = BackendLogin.signIn("u1", "车友")
        user.addProperty("phone", "13712345678")
        user.addProperty("email", "")
        user.addProperty("bindingPwd", "YES")
        // This is the stored password that the present-password check compares against, and that
        // password() reads back after a change.
        LocalBackend.store.insert("credential", JsonObject().apply { addProperty("userId", "u1"); addProperty("password", "old12345") })
    }

    @After
    fun tearDown() {
        // The tracked screens are paused, stopped and destroyed in that order, before
        // LoginTestEnv.tearDown runs.
        opened.forEach { it.pause().stop().destroy() }
        LoginTestEnv.tearDown()
    }

    /** The settings screen's account security entry, the screen it opens, loaded. */
    private fun safety(): SocialAccountSafetyActivity {
        // The settings screen is tracked for destruction, as well as the screen it opens.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().also { opened += it }.get()
        settings.findViewById<View>(com.brileren.social.R.id.tvAccountSafety).performClick()
        val screen = started(settings, SocialAccountSafetyActivity::class.java, close = true)
        // The password label stays empty until the account loads, so non-empty text marks the
        // screen as ready.
        MainLooper.until { screen.mViewBiding.tvLoginPassword.text.isNotEmpty() }
        return screen
    }

    /**
     * Takes the next intent that from started, without opening it. The safe calls let a missing
     * intent fail the class-name assertion instead of throwing.
     */
    private fun <T : Activity> started(from: Activity, screen: Class<T>, close: Boolean = false): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().also { if (close) opened += it }.get()
    }

    /** What [screen] set as its result goes back to [to] as the answer to the request that started it. */
    private fun returnResult(screen: Activity, to: Activity) {
        try {
            // If MainLooper.until throws IllegalStateException because the screen never finishes,
            // it is rethrown as an assertion failure that names the screen and the latest toast.
            MainLooper.until { screen.isFinishing }
        } catch (e: IllegalStateException) {
            throw AssertionError("${screen.javaClass.simpleName} stayed open: ${ShadowToast.getTextOfLatestToast()}")
        }
        // Robolectric matches screen's starting intent against the activities that to started for
        // a result, then hands it the code and data that screen set.
        shadowOf(to).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /**
     * Returns null when the credential row is absent, as after the first-password test clears the
     * table.
     */
    private fun password() = LocalBackend.store.find("credential", "userId", "u1")?.get("password")?.asString

    private fun setPassword(screen: SocialPasswordSettingActivity, password: String) {
        // The same password goes into both inputs, so the confirm step sees them match.
        screen.mViewBiding.passwordInputViewOne.findViewById<EditText>(R.id.etPassword).setText(password)
        screen.mViewBiding.passwordInputViewAgain.findViewById<EditText>(R.id.etPassword).setText(password)
        screen.mViewBiding.tvConfirmSettingPwd.performClick()
    }

    @Test
    fun showsTheAccountAndBindsAndUnbindsWeChat() {
        val screen = safety()
        // The label masks the phone to its first three and last four digits: 13712345678 gives 137
        // and 5678, so 1375678.
        assertEquals("1375678", screen.mViewBiding.tvPhoneNumber.text.toString())
        assertEquals("已设置", screen.mViewBiding.tvLoginPassword.text.toString())
        assertEquals("未绑定", screen.mViewBiding.tvWeChatAccount.text.toString())

        // WeChat answers through the app's entry activity, the backend binds the account it authorized
        WeChatApp.install(RuntimeEnvironment.getApplication())
        WeChatApp.userGrants = true
        // The click starts WXEntryActivity on the application, and building it delivers the grant.
        // The label then switches to WeChatApp's nickname, and a wechat row ties its openId to u1.
        screen.mViewBiding.tvWeChatAccountText.performClick()
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        MainLooper.until { screen.mViewBiding.tvWeChatAccount.text.toString() == WeChatApp.nickname }
        assertEquals("u1", LocalBackend.store.find("wechat", "openId", WeChatApp.openId)!!.get("userId").asString)

        // A second click on a bound account asks for confirmation in a dialog fragment. Confirming
        // removes the wechat row and sets haveWx to NO.
        screen.mViewBiding.tvWeChatAccountText.performClick()
        MainLooper.until { screen.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = screen.supportFragmentManager.fragments.first { it is DialogFragment }
        LoginTestEnv.viewWithText(dialog.requireView(), "确定")!!.performClick()
        MainLooper.until { screen.mViewBiding.tvWeChatAccount.text.toString() == "未绑定" }
        assertTrue(LocalBackend.store.table("wechat").isEmpty())
        assertEquals("NO", user.get("haveWx").asString)
    }

    @Test
    fun setsAFirstPassword() {
        // With the flag off and no credential row, the account has no password. So the label reads
        // 未设置, and the setting screen opens with the first-password title.
        user.addProperty("bindingPwd", "NO")
        LocalBackend.store.table("credential").clear()
        val screen = safety()
        assertEquals("未设置", screen.mViewBiding.tvLoginPassword.text.toString())
        screen.mViewBiding.tvLoginPasswordText.performClick()
        val setting = started(screen, SocialPasswordSettingActivity::class.java)
        assertEquals("设置登录密码", setting.mViewBiding.tvTitle.text.toString())

        setPassword(setting, "new12345")
        // The security screen updates only after the setting screen's result has been passed back
        // to it.
        returnResult(setting, screen)
        MainLooper.until { screen.mViewBiding.tvLoginPassword.text.toString() == "已设置" }
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals("new12345", password())
    }

    @Test
    fun changesThePasswordAfterTheFullPhoneNumber() {
        val screen = safety()
        screen.mViewBiding.tvLoginPasswordText.performClick()
        val ways = started(screen, ChooseVerifyWaysActivity::class.java)
        ways.mViewBiding.tvVerifyByPhone.performClick()
        val station = started(ways, VerifyStationActivity::class.java)

        // This number has the same first seven digits but wrong last four, and the full number
        // must match. The check answers at once with a toast, and the station stays open.
        station.mViewBiding.edVerifyInputContent.setText("13712340000")
        station.mViewBiding.tvConfirmVerifyPwd.performClick()
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast())
        assertFalse(station.isFinishing)

        // The correct number finishes the station. Once its result reaches ways, ways starts the
        // setting screen, here titled for a new password.
        station.mViewBiding.edVerifyInputContent.setText("13712345678")
        station.mViewBiding.tvConfirmVerifyPwd.performClick()
        returnResult(station, ways)
        val setting = started(ways, SocialPasswordSettingActivity::class.java)
        assertEquals("设置新密码", setting.mViewBiding.tvTitle.text.toString())
        setPassword(setting, "new12345")
        // Results go back innermost first: setting to ways, then ways to the security screen,
        // which shows the success toast.
        returnResult(setting, ways)
        returnResult(ways, screen)
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals("new12345", password())
    }

    @Test
    fun verifyingByPhoneWithoutABoundPhoneRefusesAnyNumber() {
        // With the bound phone blanked, the number that passes in the other tests is refused in
        // the same way.
        user.addProperty("phone", "")
        val screen = safety()
        screen.mViewBiding.tvLoginPasswordText.performClick()
        val ways = started(screen, ChooseVerifyWaysActivity::class.java)
        ways.mViewBiding.tvVerifyByPhone.performClick()
        val station = started(ways, VerifyStationActivity::class.java)

        station.mViewBiding.edVerifyInputContent.setText("13712345678")
        station.mViewBiding.tvConfirmVerifyPwd.performClick()
        assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast())
        assertFalse(station.isFinishing)
    }

    @Test
    fun theVerifyStationChecksThePresentPassword() {
        val screen = safety()
        screen.mViewBiding.tvLoginPasswordText.performClick()
        val ways = started(screen, ChooseVerifyWaysActivity::class.java)
        ways.mViewBiding.tvVerifyByOriginPwd.performClick()
        val station = started(ways, VerifyStationActivity::class.java)

        station.mViewBiding.edVerifyInputContent.setText("wrong123")
        station.mViewBiding.tvConfirmVerifyPwd.performClick()
        // Unlike the phone check, the password check answers only after the looper runs, so the
        // test waits for the toast.
        MainLooper.until { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertFalse(station.isFinishing)

        station.mViewBiding.edVerifyInputContent.setText("old12345")
        station.mViewBiding.tvConfirmVerifyPwd.performClick()
        MainLooper.until { station.isFinishing }
        // The station reports RESULT_OK to whoever started it, and no further screen is followed
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(station).resultCode)
    }

    @Test
    fun changesThePhoneAfterTheFullOldNumber() {
        val screen = safety()
        screen.mViewBiding.tvPhoneNumberText.performClick()
        // Tapping the phone opens a dialog fragment. Its 更换 button leads to the station, which
        // requires the full old number before the SMS screen starts.
        MainLooper.until { screen.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = screen.supportFragmentManager.fragments.first { it is DialogFragment }
        LoginTestEnv.viewWithText(dialog.requireView(), "更换")!!.performClick()
        val station = started(screen, VerifyStationActivity::class.java)
        station.mViewBiding.edVerifyInputContent.setText("13712345678")
        station.mViewBiding.tvConfirmVerifyPwd.performClick()
        returnResult(station, screen)

        val sms = started(screen, SocialPhoneSmsVerifyActivity::class.java)
        sms.mViewBiding.edtBindPhoneNumber.findViewById<EditText>(R.id.edtInput).setText("13900000009")
        (sms.mViewBiding.tvSendVerificationCode.getChildAt(0) as ViewGroup).findViewById<TextView>(R.id.tvSendVerificationCode).performClick()
        // The send button's view is found in the first child of its container. The loop waits
        // until a code has been sent to the new number.
        MainLooper.until { LoginTestEnv.smsCode("13900000009") != null }
        sms.mViewBiding.edtVerificationCode.setText(LoginTestEnv.smsCode("13900000009"))
        sms.mViewBiding.tvBindAndLogin.performClick()
        returnResult(sms, screen)
        // Once the result reaches the security screen, it shows the new phone masked: 139 and 0009
        // give 1390009. The user row holds the full number.
        MainLooper.until { screen.mViewBiding.tvPhoneNumber.text.toString() == "1390009" }
        assertEquals("手机号更换成功", ShadowToast.getTextOfLatestToast())
        assertEquals("13900000009", user.get("phone").asString)
    }

    @Test
    fun cancelsTheAccountWithTheCodeSentToThePhone() {
        val screen = safety()
        screen.mViewBiding.tvUnregisterText.performClick()
        val cancellation = started(screen, AccountCancellationActivity::class.java)
        cancellation.mViewBiding.tvApply.performClick()
        // peek leaves the intent in place, so started() below can still take it once the apply
        // request has led to it.
        MainLooper.until { shadowOf(cancellation).peekNextStartedActivity()?.component?.className == CancellationVerifyActivity::class.java.name }
        val verify = started(cancellation, CancellationVerifyActivity::class.java)
        // The code is sent to the phone bound in setUp.
        verify.mViewBiding.tvSendVerificationCode.performClick()
        MainLooper.until { LoginTestEnv.smsCode("13712345678") != null }

        verify.mViewBiding.etVerificationCode.setText(LoginTestEnv.smsCode("13712345678"))
        verify.mViewBiding.tvNext.performClick()
        // Next shows a plain Dialog rather than a fragment, so it is read through ShadowDialog and
        // its window's views.
        val confirm: Dialog = ShadowDialog.getLatestDialog()
        LoginTestEnv.viewWithText(confirm.window!!.decorView, "是")!!.performClick()
        // Confirming finishes all three screens and removes the user row from the backend.
        MainLooper.until { screen.isFinishing && verify.isFinishing && cancellation.isFinishing }
        assertNull(LocalBackend.store.find("user", "id", "u1"))
    }
}
