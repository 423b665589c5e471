/*
 * Exercises LoginActivity through its binding, with LoginTestEnv's services and an emptied
 * LocalBackend store that each test fills with users, credentials or guides as it needs. A test
 * types into fields and clicks, then MainLooper.until waits for the view model's errorMessage, the
 * activity finishing or a dialog. The assertions compare the user_id and token saved in
 * DataStoreUtils with the store, check the next started activity, or read AbsentServices' record
 * of calls to services the screen hands off to. The terms box cbRule must be ticked, or accepted
 * through the privacy dialog, before a login reaches the server.
 */
package com.android.ddat.login.login

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.social.fill.FillUserInfoActivity
import com.android.ddat.user.R
import com.google.gson.JsonObject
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.MainLooper

/**
 * The login screen of the social build (LoginActivity) against the backend stand-in: phone and SMS code,
 * account and password, and the server's refusal; the terms linked under the form (RulesTipDialog).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LoginActivityTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /**
     * Every test opens the screen with show_login_first_toast set to false in its intent.
     */
    private fun open(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("show_login_first_toast", false))
            .setup().get()

    /**
     * The send-code control is a compound view: the clickable TextView sits inside its first child
     * under the same id, so clicks must go to that inner view.
     */
    private fun sendCodeButton(activity: LoginActivity): TextView =
        ((activity.mViewBiding.tvSendVerificationCode.getChildAt(0) as ViewGroup)
            .findViewById(R.id.tvSendVerificationCode))

    @Test
    fun newPhoneLogsInWithSmsCodeAndGoesOnToFillItsProfile() {
        val activity = open()
        activity.mViewBiding.etAccount.setText("13800000001")
        sendCodeButton(activity).performClick()
        // Waits for both the stored code and the button turning disabled, so the send has finished
        // on the screen as well as in the backend.
        MainLooper.until { LoginTestEnv.smsCode("13800000001") != null && !sendCodeButton(activity).isEnabled }

        activity.mViewBiding.edtVerificationCode.setText(LoginTestEnv.smsCode("13800000001"))
        // Ticked directly, so the privacy dialog that the third test meets does not step in.
        activity.mViewBiding.cbRule.isChecked = true
        activity.mViewBiding.tvLogin.performClick()
        // A successful login finishes the screen, which is the signal to check what was saved.
        MainLooper.until { activity.isFinishing }

        // The backend created this user on its first login; the !! fails the test if it did not.
        val user = LocalBackend.store.find("user", "phone", "13800000001")!!
        assertEquals(user.get("id").asString, DataStoreUtils.readStringData("user_id", ""))
        // The saved token must map back to that same user in the store.
        assertEquals(user, LocalBackend.store.userByToken(DataStoreUtils.readStringData("token", "")))
        // a new account fills in its profile next
        val fill = shadowOf(activity).nextStartedActivity
        assertEquals(FillUserInfoActivity::class.java.name, fill.component!!.className)
        assertEquals(user.get("id").asString, fill.getStringExtra(FillUserInfoActivity.USER_ID))
    }

    @Test
    fun accountAndPasswordLogInAndAWrongPasswordShowsTheServersMessage() {
        // The account is created complete with nickname, avatar and sex, unlike the phone-only
        // account of the first test.
        val user = LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("username", "pixelfan"); addProperty("nickname", "像素迷"); addProperty("phone", "13800000002")
            addProperty("avatar", ""); addProperty("sex", 1)
        })
        LocalBackend.store.insert("credential", JsonObject().apply {
            addProperty("userId", user.get("id").asString); addProperty("password", "abc12345")
        })
        val activity = open()
        // Switches the form to password login before the account and password are typed.
        activity.mViewBiding.ivLoginWithPassword.performClick()
        activity.mViewBiding.etAccount.setText("pixelfan")
        activity.mViewBiding.etPassword.setText("wrong999")
        activity.mViewBiding.cbRule.isChecked = true
        activity.mViewBiding.tvLogin.performClick()
        // Waits for the server's refusal to reach the view model.
        MainLooper.until { activity.mViewModel.errorMessage.value != null }
        assertEquals("账号或密码错误", activity.mViewModel.errorMessage.value)
        // A refused login posts no login response.
        assertNull(activity.mViewModel.loginResponseLiveData.value)

        // The same screen retries with the right password, without being reopened.
        activity.mViewBiding.etPassword.setText("abc12345")
        activity.mViewBiding.tvLogin.performClick()
        MainLooper.until { activity.isFinishing }
        assertEquals(user.get("id").asString, DataStoreUtils.readStringData("user_id", ""))
        // an account that has logged in before lands on the home screen
        assertTrue(AbsentServices.called("startHomePageActivity") != null)
    }

    @Test
    fun theTermsGateLoginAndAWrongCodeShowsTheServersMessage() {
        val activity = open()
        activity.mViewBiding.etAccount.setText("13800000003")
        sendCodeButton(activity).performClick()
        MainLooper.until { LoginTestEnv.smsCode("13800000003") != null }
        // Picks a code that differs from the real one whatever the backend generated: 000001 if
        // that code is 000000, otherwise 000000.
        activity.mViewBiding.edtVerificationCode.setText(if (LoginTestEnv.smsCode("13800000003") == "000000") "000001" else "000000")
        // cbRule is left unticked here, unlike in the other login tests.
        activity.mViewBiding.tvLogin.performClick()
        // Runs the pending main-looper work so the privacy dialog fragment is attached before it
        // is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val terms = activity.supportFragmentManager.findFragmentByTag("LoginPrivacyDialogFragment") as LoginPrivacyDialogFragment
        // No server answer has come yet, which shows the login waited on the terms.
        assertNull(activity.mViewModel.errorMessage.value)

        // Agreeing in the dialog ticks the box and carries the pending login on to the server.
        terms.requireView().findViewById<TextView>(R.id.tvLoginPrivacySure).performClick()
        MainLooper.until { activity.mViewModel.errorMessage.value != null }
        assertTrue(activity.mViewBiding.cbRule.isChecked)
        assertEquals("验证码错误", activity.mViewModel.errorMessage.value)
        // The wrong code leaves no user created for this phone.
        assertNull(LocalBackend.store.find("user", "phone", "13800000003"))
    }

    @Test
    fun theTermsLinkShowsTheOperatorsTermsAndAgreeingTicksTheBox() {
        // the social build's privacy policy (guide type 13)
        LocalBackend.store.insert("guide", JsonObject().apply { addProperty("guideType", "13"); addProperty("content", "file:///terms/privacy.html") })
        val activity = open()
        // The agreement text holds clickable spans; the first one is clicked the way a tap on the
        // link would.
        val agreement = activity.tvAgreementView.text as Spanned
        agreement.getSpans(0, agreement.length, ClickableSpan::class.java).first().onClick(activity.tvAgreementView)
        MainLooper.until { ShadowDialog.getLatestDialog() is RulesTipDialog }
        val terms = ShadowDialog.getLatestDialog() as RulesTipDialog
        // The dialog's WebView loads the content URL of the guide row inserted above.
        assertEquals("file:///terms/privacy.html", shadowOf(terms.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertTrue(!activity.mViewBiding.cbRule.isChecked)

        // Agreeing in the dialog ticks the form's box and closes the dialog at once, with no
        // looper pumping.
        terms.findViewById<TextView>(R.id.tv_commit).performClick()
        assertTrue(activity.mViewBiding.cbRule.isChecked)
        assertTrue(!terms.isShowing)
    }
}
