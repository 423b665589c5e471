/*
 * Changes the password through ChangePwdActivity against LocalBackend. setUp prepares logging,
 * environment config and the toast service, then seeds a user and a credential row holding its
 * password "abc123", and stores that user's token and id. submit builds a new screen on each call,
 * fills the old, new and repeated fields and taps commit. password() reads the credential row back
 * from the store, so the tests check what the backend holds rather than what the screen shows.
 */
package com.tornerex.brileren.ui.personal.changepwd

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.tornerex.library.utils.log.DTLog
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * Changing the password from the settings' password screen: the old, new and repeated password go to the
 * backend, which replaces the account's password; a repeat that differs is refused on the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChangePwdActivityTest {
    private lateinit var userId: String

    @Before
    fun setUp() {
        DTLog.initLog(ApplicationProvider.getApplicationContext()) // as AppApplication does
        TestEnvConfig.register()
        val toast = ToastManager().apply { init(ApplicationProvider.getApplicationContext()) }
        Services.only(IToast::class.java, toast)
        LocalBackend.start()
        LocalBackend.store.clear()
        // The store assigns the id; the credential row, the login token and "user_id" all refer to
        // it.
        userId = LocalBackend.store.insert("user", JsonObject().apply { addProperty("nickname", "车友") }).get("id").asString
        LocalBackend.store.insert("credential", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("password", "abc123")
        })
        DataStoreUtils.putSyncData("token", LocalBackend.store.login(userId))
        DataStoreUtils.putSyncData("user_id", userId)
    }

    private fun submit(old: String, new: String, again: String) {
        val activity = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etOldPwd).setText(old)
        activity.findViewById<EditText>(R.id.etNewPwd).setText(new)
        activity.findViewById<EditText>(R.id.etPasswordAgain).setText(again)
        activity.findViewById<View>(R.id.tvCommit).performClick()
    }

    /**
     * Returns null when no credential row has this userId or the row lacks a password, which fails
     * the asserts instead of throwing.
     */
    private fun password() = LocalBackend.store.find("credential", "userId", userId)?.get("password")?.asString

    @Test
    fun changesThePassword() {
        submit("abc123", "abc456", "abc456")
        // Waits on the stored password itself, up to 10 s, idling the main looper and sleeping 20
        // ms between checks so the request can finish and post back.
        val deadline = System.currentTimeMillis() + 10_000
        while (password() != "abc456" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("abc456", password())
    }

    @Test
    fun refusesADifferentRepeat() {
        submit("abc123", "abc456", "abc789")
        // A single idle suffices: the mismatch is expected to be caught on the screen before
        // anything is sent.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ApplicationProvider.getApplicationContext<BaseApplication>().getString(R.string.pd_inconsistent),
            ShadowToast.getTextOfLatestToast())
        // The password from setUp is still there, so the refused repeat changed nothing on the
        // backend.
        assertEquals("abc123", password())
    }
}
