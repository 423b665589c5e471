package com.tornerex.brileren.ui.personal.account

import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.MainLooper

/**
 * The account screen (opened by the personal page manager) shows the signed-in user's profile from the backend;
 * choosing a gender in its panel sends it to the backend, which keeps it, and the screen shows it; so does a
 * birthday turned on the date wheels, an introduction written on its own page and a new avatar, a picture from the
 * phone cropped and uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var user: JsonObject

    @Before
    fun setUp() {
        user = PersonalTestEnv.setUp()
        // a new account's profile as the backend keeps it (UserInfo.briefIntroduction is not nullable)
        user.addProperty("briefIntroduction", "")
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    private fun account(): AccountActivity {
        val account = PersonalTestEnv.opened(AccountActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startAccountActivity(it)
        }
        MainLooper.until { account.findViewById<TextView>(R.id.tvNicknameContent).text.toString() == "车友" }
        return account
    }

    @Test
    fun setsTheGender() {
        val account = account()
        val sex = account.findViewById<TextView>(R.id.tvSexContent)
        assertEquals("未知", sex.text.toString())

        sex.performClick()
        account.findViewById<TextView>(R.id.tvSexMan).performClick()
        MainLooper.until { sex.text.toString() == account.getString(R.string.male) }
        assertEquals(1, user.get("sex").asInt)
    }

    @Test
    fun setsTheBirthday() {
        val account = account()
        account.findViewById<TextView>(R.id.tvBirthday).performClick()
        MainLooper.until { account.supportFragmentManager.findFragmentByTag("BirthdayChooseDialogFragment")?.view != null }
        val panel = account.supportFragmentManager.findFragmentByTag("BirthdayChooseDialogFragment")!!.requireView()
        // the year wheel (the wheels start at 1990-01-01) dragged down as far as it goes: the first year, 1900
        val year = (panel.findViewById<ViewGroup>(R.id.dateWheelLayout)).getChildAt(0)
        val t = SystemClock.uptimeMillis()
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, 100_000f, 0))
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 100_000f, 0))
        panel.findViewById<TextView>(R.id.tvConfirmChooseDate).performClick()

        MainLooper.until { user.get("birthday")?.asString == "1900-01-01" }
        assertEquals("1900-01-01", account.findViewById<TextView>(R.id.tvBirthdayContent).text.toString())
    }

    @Test
    fun setsTheIntroduction() {
        val account = account()
        account.findViewById<View>(R.id.tvProfile).performClick()
        val intent = shadowOf(account).nextStartedActivityForResult.intent
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        profile.findViewById<EditText>(R.id.etProfile).setText("  周末一起自驾  ")
        profile.findViewById<View>(R.id.ivFinish).performClick()
        MainLooper.until { profile.isFinishing }
        shadowOf(account).receiveResult(intent, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)

        assertEquals("周末一起自驾", user.get("briefIntroduction").asString)
        MainLooper.until { account.findViewById<TextView>(R.id.tvProfileContent).text.toString() == "周末一起自驾" }
    }

    @Test
    fun changesTheAvatar() {
        PersonalTestEnv.pictureOnThePhone(tmp.newFolder("DCIM"))
        val account = account()
        account.findViewById<View>(R.id.ivAvatar).performClick()
        PersonalTestEnv.pickCropped(account)

        MainLooper.until { user.get("avatar").asString.isNotEmpty() }
        val url = user.get("avatar").asString
        assertEquals(true, LocalBackend.store.find("oss_file", "url", url)!!.get("size").asInt > 0)
        MainLooper.until { AbsentServices.called("loadRoundAvatar")?.get(0) == url }
    }
}
