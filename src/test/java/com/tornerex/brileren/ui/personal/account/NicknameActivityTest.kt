/*
 * Drives the nickname screen under Robolectric against the in-process LocalBackend. setUp first
 * wires logging, the test environment config and a real toast service. It then starts the backend
 * with an emptied store holding one user, and stores a login token and that user's id under
 * "token" and "user_id" before any screen is built. save builds a fresh screen, types a name and
 * taps finish. The trimmed-name test then polls the main looper until the screen finishes, while
 * the blank-name test idles once and checks the toast and the unchanged record.
 */
package com.tornerex.brileren.ui.personal.account

import android.app.Activity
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
import org.junit.Assert.assertFalse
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
 * Editing the nickname: the new name is sent to the backend, which keeps it on the account, and the
 * screen closes with RESULT_OK; a blank name is refused on the screen with a toast and nothing is sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NicknameActivityTest {
    private lateinit var user: JsonObject

    @Before
    fun setUp() {
        DTLog.initLog(ApplicationProvider.getApplicationContext()) // as AppApplication does
        TestEnvConfig.register()
        val toast = ToastManager().apply { init(ApplicationProvider.getApplicationContext()) }
        Services.only(IToast::class.java, toast)
        LocalBackend.start()
        LocalBackend.store.clear()
        // insert assigns the id read on the next line; "旧昵称" is the name the blank-name test
        // expects to survive.
        user = LocalBackend.store.insert("user", JsonObject().apply { addProperty("nickname", "旧昵称") })
        val id = user.get("id").asString
        DataStoreUtils.putSyncData("token", LocalBackend.store.login(id))
        DataStoreUtils.putSyncData("user_id", id)
    }

    private fun save(name: String): Activity {
        val activity = Robolectric.buildActivity(NicknameActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etNickname).setText(name)
        activity.findViewById<View>(R.id.ivFinish).performClick()
        return activity
    }

    @Test
    fun savesTheTrimmedNickname() {
        val activity = save(" 新昵称 ")
        // Idles the main looper and sleeps 20 ms per turn so work outside it can post back; the 10
        // s deadline keeps a save that never ends from hanging and leaves the asserts to fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("新昵称", user.get("nickname").asString)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun refusesABlankNickname() {
        val activity = save("   ")
        // One idle is enough because the refusal is expected on the screen, with no request to
        // wait for.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.enter_nickname), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertEquals("旧昵称", user.get("nickname").asString)
    }
}
