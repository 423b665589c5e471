/*
 * Reaches SocialFindPasswordActivity the way a user would: LoginActivity is built, switched to
 * password login and its find-password link tapped, and the started intent is built into the reset
 * screen. The reset sends a code to a phone in LocalBackend's store, types that code and the new
 * password into the compound input views, and checks the credential row. An unknown phone gets
 * only an error tip and no code.
 */
package com.android.ddat.login.social

import android.content.Intent
import android.widget.EditText
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.user.R
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import org.robolectric.Shadows.shadowOf
import testsupport.MainLooper

/**
 * Resetting the password in the social build (SocialFindPasswordActivity, opened from the login screen's
 * "find password"): a code to the registered phone, then the new password twice.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SocialFindPasswordTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /**
     * Goes through the login screen instead of building the reset screen directly, so it is tested
     * with the intent LoginActivity actually starts.
     */
    private fun open(): SocialFindPasswordActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("show_login_first_toast", false))
            .setup().get()
        // Password mode comes first; the find-password link is tapped after it.
        login.mViewBiding.ivLoginWithPassword.performClick()
        login.mViewBiding.tvFindPassword.performClick()
        // Built from the intent the login screen started, so the screen gets whatever
        // LoginActivity passed.
        return Robolectric.buildActivity(SocialFindPasswordActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    @Test
    fun aCodeToTheRegisteredPhoneSetsTheNewPassword() {
        val user = LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("username", "pixelfan"); addProperty("nickname", "像素迷"); addProperty("phone", "13700000001")
        })
        LocalBackend.store.insert("credential", JsonObject().apply {
            addProperty("userId", user.get("id").asString); addProperty("password", "old12345")
        })
        val screen = open()
        // The phone field is a compound view; the text goes into its inner EditText with the
        // edtInput id.
        screen.mViewBiding.etTelephone.findViewById<EditText>(R.id.edtInput).setText("13700000001")
        screen.mViewBiding.tvSendVerificationCode.performClick()
        // The button's label only turns to the resend text after a successful send, so a code row
        // now exists for the phone.
        MainLooper.until { screen.mViewBiding.tvSendVerificationCode.text.startsWith(screen.getString(R.string.resend)) }

        screen.mViewBiding.etVerificationCode.setText(LoginTestEnv.smsCode("13700000001"))
        // Both password views share one layout, so each inner field is found by the same
        // etPassword id inside its own view.
        screen.mViewBiding.passwordInputViewOne.findViewById<EditText>(R.id.etPassword).setText("new12345")
        screen.mViewBiding.passwordInputViewAgain.findViewById<EditText>(R.id.etPassword).setText("new12345")
        screen.mViewBiding.tvNext.performClick()
        MainLooper.until { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The credential row, inserted with old12345, must now hold the new password.
        assertEquals("new12345", LocalBackend.store.find("credential", "userId", user.get("id").asString)!!.get("password").asString)
    }

    @Test
    fun anUnregisteredPhoneGetsNoCode() {
        val screen = open()
        screen.mViewBiding.etTelephone.findViewById<EditText>(R.id.edtInput).setText("13700000002")
        screen.mViewBiding.tvSendVerificationCode.performClick()
        // Waits for the refusal text to appear under the phone field.
        MainLooper.until { screen.mViewBiding.tvPhoneErrorTips.text.isNotEmpty() }
        assertEquals("该手机号未注册", screen.mViewBiding.tvPhoneErrorTips.text.toString())
        // No code row is stored for the phone, and the send button is still clickable after the
        // refusal.
        assertNull(LoginTestEnv.smsCode("13700000002"))
        assertTrue(screen.mViewBiding.tvSendVerificationCode.isClickable)
    }
}
