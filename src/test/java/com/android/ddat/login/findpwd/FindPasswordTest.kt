/*
 * Drives the password-reset screens through Robolectric against LocalBackend, whose store each
 * test fills with only the rows it needs after LoginTestEnv.setUp has emptied it. Each test builds
 * the activity, types into its binding and clicks, then MainLooper.until pumps the main looper
 * until the view model, a toast or a started activity shows the outcome. The assertions read the
 * store back, so the credential row holding the new password is the proof that a reset went
 * through. setUp must run before any store access, and tearDown must follow every test so no
 * registered service carries over.
 */
package com.android.ddat.login.findpwd

import android.content.Intent
import android.os.Looper
import android.view.View
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.login.setpwd.SetPasswordActivity
import com.android.ddat.login.setpwd.SetPasswordSuccessActivity
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.backend.LoginRoutes
import testsupport.MainLooper
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Resetting the password of the AiTu build (FindPasswordActivity, the screen UserPageManager opens for it): by
 * e-mail, a code to the registered address and the new password twice; and the set-password page
 * (SetPasswordActivity) with its success page that leads back to login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FindPasswordTest {

    /**
     * JUnit runs this before each test; account() and every store lookup below rely on the emptied
     * store and the services it registers.
     */
    @Before
    fun setUp() {
        LoginTestEnv.setUp()
    }

    /**
     * Runs after each test, including a failed one, so the next test starts with none of this
     * test's services left in DRouter.
     */
    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /**
     * Inserts a user with the given e-mail and a credential row holding old12345, and returns the
     * id the store assigned. password() looks up that id to see whether the reset wrote the new
     * value.
     */
    private fun account(email: String): String {
        val user = LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("username", "pixelfan"); addProperty("phone", "13700000001"); addProperty("email", email)
        })
        LocalBackend.store.insert("credential", JsonObject().apply {
            addProperty("userId", user.get("id").asString); addProperty("password", "old12345")
        })
        return user.get("id").asString
    }

    /**
     * The !! fails the test if the id has no credential row, which can only happen for an id that
     * account() did not create.
     */
    private fun password(userId: String) = LocalBackend.store.find("credential", "userId", userId)!!.get("password").asString

    /** Types the e-mail and leaves the field, which checks that an account has it. */
    private fun enterEmail(screen: FindPasswordActivity, email: String) {
        // Clicked before the field gets focus, so the mode it selects is in place when the text is
        // typed and checked.
        screen.mViewBiding.tvRegisterEmail.performClick()
        screen.mViewBiding.etTelephone.requestFocus()
        screen.mViewBiding.etTelephone.setText(email)
        // The order matters: the check fires when focus leaves etTelephone, so the text must
        // already be set when focus moves here.
        screen.mViewBiding.etVerificationCode.requestFocus()
    }

    @Test
    fun aCodeToTheRegisteredEmailSetsTheNewPassword() {
        val userId = account("rider@example.com")
        val screen = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().visible().get()
        enterEmail(screen, "rider@example.com")
        // Waits for the registration check to answer before sending; sending while the check is
        // still pending is what the third test covers.
        MainLooper.until { screen.mViewModel.phoneOrEmailIsBindTrue.value == "已注册" }

        screen.mViewBiding.tvSendVerificationCode.performClick()
        // The button's label only turns to the resend text once the send went through, so this
        // wait means a code row now exists for the address.
        MainLooper.until { screen.mViewBiding.tvSendVerificationCode.text.startsWith(screen.getString(com.android.ddat.user.R.string.resend)) }

        // Reads back the code that LocalBackend stored for the address, so the test never depends
        // on its value.
        screen.mViewBiding.etVerificationCode.setText(LoginTestEnv.smsCode("rider@example.com"))
        screen.mViewBiding.etPassword.setText("new12345")
        screen.mViewBiding.etPasswordAgain.setText("new12345")
        // Waiting here makes sure both password fields have been compared before next is clicked.
        MainLooper.until { screen.mViewModel.pwdCheckSuccess.value != null }
        screen.mViewBiding.tvNext.performClick()
        // Peeking leaves the started intent in the list, so the assertion below can still take it.
        MainLooper.until { shadowOf(screen).peekNextStartedActivity() != null }

        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The credential row, which account() set to old12345, must now hold the new password.
        assertEquals("new12345", password(userId))
    }

    @Test
    fun anUnregisteredEmailGetsNoCode() {
        // No account is inserted, so after setUp the store has no user with this address.
        val screen = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().visible().get()
        enterEmail(screen, "nobody@example.com")
        MainLooper.until { screen.mViewBiding.tvTipPhoneFalse.visibility == View.VISIBLE }
        assertEquals("该邮箱未注册", screen.mViewBiding.tvTipPhoneFalse.text.toString())

        // Sending anyway is refused with a toast, and the null code row below shows that no code
        // was stored.
        screen.mViewBiding.tvSendVerificationCode.performClick()
        MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("该邮箱未注册", ShadowToast.getTextOfLatestToast())
        assertNull(LoginTestEnv.smsCode("nobody@example.com"))
    }

    @Test
    fun aRegisteredEmailWhoseCheckAnswersAfterASecondStillGetsItsCode() {
        account("rider@example.com")
        // Holds the verify route's answer until the test releases it, for at most five seconds.
        val answer = CountDownLatch(1)
        // Replaces the handler for this path; once the latch opens or times out it answers with
        // call.require on verifyObject.
        LocalBackend.route("my/phoneOrEmail/recover/verify") { call ->
            answer.await(5, TimeUnit.SECONDS)
            call.require("verifyObject")
        }
        try {
            val screen = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().visible().get()
            enterEmail(screen, "rider@example.com")
            // Send is clicked while the registration check is still held by the latch.
            screen.mViewBiding.tvSendVerificationCode.performClick()
            // Moves the main looper's clock on by 1100 ms with the answer still held, so the reply
            // arrives only after more than a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            answer.countDown()
            // The test has no assertion beyond this wait: it passes once a code row appears for
            // the address.
            MainLooper.until { LoginTestEnv.smsCode("rider@example.com") != null }
        } finally {
            // Registers the login routes again in finally, so the handler replaced above does not
            // reach other tests even when the wait throws.
            LoginRoutes.register()
        }
    }

    @Test
    fun theSetPasswordPageSetsItAndItsSuccessPageLeadsToLogin() {
        val userId = account("rider@example.com")
        // Stores the code row directly instead of sending one; the intent below passes the same
        // address and code 246810 to the page.
        LocalBackend.store.insert("sms_code", JsonObject().apply {
            addProperty("objectContent", "rider@example.com"); addProperty("useType", "bind"); addProperty("code", "246810")
        })
        val screen = Robolectric.buildActivity(SetPasswordActivity::class.java, Intent()
            .putExtra("registerType", "2").putExtra("phoneOrEmail", "rider@example.com").putExtra("VerificationCode", "246810"))
            .setup().get()
        screen.mViewBiding.etPassword.setText("new12345")
        screen.mViewBiding.etPasswordAgain.setText("new12345")
        screen.mViewBiding.tvCommit.performClick()
        // The page starts its success page once the new password is saved, which is the signal to
        // read the credential row.
        MainLooper.until { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals("new12345", password(userId))

        // Built from the very intent the set-password page started, so the success page gets the
        // same extras.
        val success = Robolectric.buildActivity(SetPasswordSuccessActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // Moves the clock on five seconds with no tap; within that span the success page starts
        // LoginActivity by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(LoginActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
    }
}
