/*
 * Covers RegisterActivity: a free name, a phone and its code, a password typed twice and the
 * ticked terms lead to a toast, LoginActivity and new user and credential rows. A name already in
 * LocalBackend's store is flagged when focus leaves the field and is refused again by the server
 * on submit. Each test fills the form in the order a user would, waiting with MainLooper.until for
 * the name check and then for the code row, whose value LoginTestEnv.smsCode reads back.
 */
package com.android.ddat.login.register

import android.view.View
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.login.LoginActivity
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * Registering an account with a name, a phone and its code, and a password (RegisterActivity, which the AiTu
 * build's login screen opens from "register"; the social build's login screen has no such link).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RegisterActivityTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /**
     * Built up to visible, since enterUsername depends on focus moving between fields.
     */
    private fun open(): RegisterActivity = Robolectric.buildActivity(RegisterActivity::class.java).setup().visible().get()

    /** Types the account name and leaves the field, as the user moves on to the phone. */
    private fun enterUsername(screen: RegisterActivity, name: String) {
        screen.mViewBiding.etUsername.requestFocus()
        screen.mViewBiding.etUsername.setText(name)
        // Focus leaves the name field only after the text is set, which is when the name check
        // runs.
        screen.mViewBiding.etTelephone.requestFocus()
    }

    @Test
    fun aNewAccountRegistersWithItsPhoneCodeAndPassword() {
        val screen = open()
        enterUsername(screen, "newrider")
        // Waits for the check's answer to show under the name field.
        MainLooper.until { screen.mViewBiding.tvTipUsernameTrue.visibility == View.VISIBLE }
        assertEquals("该账号可以使用", screen.mViewBiding.tvTipUsernameTrue.text.toString())

        screen.mViewBiding.etTelephone.setText("13600000001")
        screen.mViewBiding.tvSendVerificationCode.performClick()
        // Waits until LocalBackend has stored a code for the phone before reading it.
        MainLooper.until { LoginTestEnv.smsCode("13600000001") != null }
        screen.mViewBiding.etVerificationCode.setText(LoginTestEnv.smsCode("13600000001"))
        screen.mViewBiding.etPassword.setText("rider2026")
        screen.mViewBiding.etPasswordAgain.setText("rider2026")
        // Ticked directly, so registering does not stop at the terms.
        screen.mViewBiding.cbRule.isChecked = true
        screen.mViewBiding.tvRegister.performClick()
        // The screen starts LoginActivity once registering succeeds; peeking leaves the intent for
        // the assertion below.
        MainLooper.until { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The new user is found by the chosen name, and its credential by the id the store gave
        // it.
        val user = LocalBackend.store.find("user", "username", "newrider")!!
        assertEquals("13600000001", user.get("phone").asString)
        assertEquals("rider2026", LocalBackend.store.find("credential", "userId", user.get("id").asString)!!.get("password").asString)
    }

    @Test
    fun aTakenAccountNameIsRefused() {
        // A user row holding pixelfan, with no credential, is enough for the name to count as
        // taken.
        LocalBackend.store.insert("user", JsonObject().apply { addProperty("username", "pixelfan"); addProperty("phone", "13600000009") })
        val screen = open()
        enterUsername(screen, "pixelfan")
        MainLooper.until { screen.mViewBiding.tvTipUsernameFalse.visibility == View.VISIBLE }
        assertEquals("该账号已被注册", screen.mViewBiding.tvTipUsernameFalse.text.toString())

        // The form is still filled in full, so the server's refusal on submit is tested as well as
        // the field's tip.
        screen.mViewBiding.etTelephone.setText("13600000002")
        screen.mViewBiding.tvSendVerificationCode.performClick()
        MainLooper.until { LoginTestEnv.smsCode("13600000002") != null }
        screen.mViewBiding.etVerificationCode.setText(LoginTestEnv.smsCode("13600000002"))
        screen.mViewBiding.etPassword.setText("rider2026")
        screen.mViewBiding.etPasswordAgain.setText("rider2026")
        screen.mViewBiding.cbRule.isChecked = true
        screen.mViewBiding.tvRegister.performClick()
        MainLooper.until { screen.mViewModel.errorMessage.value != null }
        assertEquals("该账号已被注册", screen.mViewModel.errorMessage.value)
        // The refusal leaves no user row for the new phone and starts no other screen.
        assertNull(LocalBackend.store.find("user", "phone", "13600000002"))
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
