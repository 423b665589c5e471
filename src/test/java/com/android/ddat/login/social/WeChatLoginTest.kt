/*
 * Runs WeChat login end to end. WeChatApp is installed for each test with a fresh openId and a
 * flag for whether the user grants access; the login screen is driven through its confirm dialog
 * and privacy fragment, and the intent WeChat sends back is handed to WXEntryActivity by building
 * it. Screens then reach each other through Robolectric's lists of started activities, which
 * nextOpened drains in step, and through activity results delivered with receiveResult. An openId
 * with no wechat row leads to phone binding and a new user; one bound to a user logs straight in,
 * and a refusal shows a toast and leaves the screen open.
 */
package com.android.ddat.login.social

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.login.login.LoginPrivacyDialogFragment
import com.android.ddat.social.fill.FillUserInfoActivity
import com.android.ddat.user.R
import com.google.gson.JsonObject
import com.tornerex.brileren.wxapi.WXEntryActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import standin.backend.LocalBackend
import standin.wechat.WeChatApp
import testsupport.AbsentServices
import testsupport.MainLooper

/**
 * WeChat login from the login screen: WeChat (its stand-in) answers the request through the app's
 * WXEntryActivity, an unbound WeChat account goes on to bind a phone (SocialPhoneSmsVerifyActivity), a bound
 * one logs in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class WeChatLoginTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        // WeChatApp must be installed on the application before the login screen asks WeChat for
        // anything.
        WeChatApp.install(RuntimeEnvironment.getApplication())
        WeChatApp.userGrants = true
        // An openId built from nanoTime makes each test's WeChat account distinct.
        WeChatApp.openId = "wx-openid-${System.nanoTime()}"
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /** Taps WeChat login on the login screen, says yes to binding a phone and agrees to the terms. */
    private fun loginWithWeChat(): ActivityController<LoginActivity> {
        // Keeps the controller rather than only the activity, so the caller can destroy the screen
        // when done.
        val screen = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("show_login_first_toast", false)).setup()
        val login = screen.get()
        login.mViewBiding.ivLoginWithWechat.performClick()
        // Taps the choice with this text in the latest dialog; the !! fails the test if no such
        // view is shown.
        LoginTestEnv.viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "是")!!.performClick()
        // Waits until the privacy fragment is attached before tapping its agree button.
        MainLooper.until { login.supportFragmentManager.findFragmentByTag("LoginPrivacyDialogFragment") != null }
        (login.supportFragmentManager.findFragmentByTag("LoginPrivacyDialogFragment") as LoginPrivacyDialogFragment)
            .requireView().findViewById<TextView>(R.id.tvLoginPrivacySure).performClick()
        // WeChat answers by opening the app's entry activity
        val answer = nextOpened(login).intent
        // The answer must name the app's WeChat entry activity before it is delivered.
        assertEquals("com.brileren.social.wxapi.WXEntryActivity", answer.component!!.className)
        // Building the entry activity with WeChat's intent is what hands WeChat's answer to the
        // app.
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup()
        return screen
    }

    /** The next screen the app opened, taken off both of Robolectric's lists of started activities. */
    private fun nextOpened(activity: Activity): ShadowActivity.IntentForResult {
        // The start is recorded in both lists; the application's entry is taken and dropped so it
        // cannot be mistaken for a later start.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return shadowOf(activity).nextStartedActivityForResult
    }

    @Test
    fun newWeChatAccountBindsAPhoneAndGoesOnToFillItsProfile() {
        val screen = loginWithWeChat()
        val login = screen.get()
        // the login screen opens the phone binding screen
        MainLooper.until { shadowOf(login).peekNextStartedActivityForResult() != null }
        // Takes the binding screen's intent and request code off both lists together.
        val opened = nextOpened(login)
        // The request code is what lets the login screen match the binding's result later.
        assertEquals(LoginActivity.REQUEST_CODE_WECHAT_BIND_PHONE, opened.requestCode)
        // Built from the started intent, so the binding screen gets what the login screen passed.
        val bind = Robolectric.buildActivity(SocialPhoneSmsVerifyActivity::class.java, opened.intent).setup().get()
        bind.mViewBiding.edtBindPhoneNumber.findViewById<EditText>(R.id.edtInput).setText("13900000001")
        (bind.mViewBiding.tvSendVerificationCode.getChildAt(0) as ViewGroup).findViewById<TextView>(R.id.tvSendVerificationCode).performClick()
        // Waits until LocalBackend has stored a code for the phone before typing it.
        MainLooper.until { LoginTestEnv.smsCode("13900000001") != null }
        bind.mViewBiding.edtVerificationCode.setText(LoginTestEnv.smsCode("13900000001"))
        bind.mViewBiding.tvBindAndLogin.performClick()
        // Binding and logging in finishes the binding screen, which is the signal to check the
        // store.
        MainLooper.until { bind.isFinishing }

        val user = LocalBackend.store.find("user", "phone", "13900000001")!!
        // The wechat row for this test's openId now points at the user created for the phone.
        assertEquals(user.get("id").asString, LocalBackend.store.find("wechat", "openId", WeChatApp.openId)!!.get("userId").asString)
        // The binding screen hands RESULT_OK back to the login screen that started it for a
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).resultCode)
        assertEquals(user.get("id").asString, DataStoreUtils.readStringData("user_id", ""))
        // a new account fills in its profile next
        val fill = nextOpened(bind).intent
        assertEquals(FillUserInfoActivity::class.java.name, fill.component!!.className)
        assertEquals(user.get("id").asString, fill.getStringExtra(FillUserInfoActivity.USER_ID))

        // and the login screen closes on the binding's answer
        shadowOf(login).receiveResult(opened.intent, Activity.RESULT_OK, null)
        // Delivering RESULT_OK for the binding request finishes the login screen.
        assertTrue(login.isFinishing)
        // Destroys the controller so the login screen does not linger into later tests.
        screen.pause().stop().destroy()
    }

    @Test
    fun boundWeChatAccountLogsInAndACancelledOneDoesNot() {
        // The account is complete and already bound, so logging in needs no binding step.
        val user = LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("username", "wxfan"); addProperty("nickname", "微信迷"); addProperty("phone", "13900000002")
            addProperty("avatar", ""); addProperty("sex", 1); addProperty("bindingPwd", "NO")
        })
        LocalBackend.store.insert("wechat", JsonObject().apply {
            addProperty("openId", WeChatApp.openId); addProperty("userId", user.get("id").asString)
        })
        // With the grant refused, WeChat's answer is a cancellation.
        WeChatApp.userGrants = false
        val cancelled = loginWithWeChat()
        // Runs the work the cancellation queued before checking its effects.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, cancelled.get().isFinishing)
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast())
        assertNull(AbsentServices.called("startHomePageActivity"))
        // The cancelled screen is destroyed before a second login screen is opened.
        cancelled.pause().stop().destroy()

        // Granting again for the second attempt, with the same openId and its wechat row.
        WeChatApp.userGrants = true
        val screen = loginWithWeChat()
        val login = screen.get()
        MainLooper.until { login.isFinishing }
        assertEquals(user.get("id").asString, DataStoreUtils.readStringData("user_id", ""))
        // A bound account starts no binding screen for a result.
        assertNull(shadowOf(login).peekNextStartedActivityForResult())
        // The login screen is the first argument of the recorded startHomePageActivity call.
        assertEquals(login, AbsentServices.called("startHomePageActivity")!![0])
        screen.pause().stop().destroy()
    }
}
