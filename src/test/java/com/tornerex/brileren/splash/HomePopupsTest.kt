/*
 * Opens HomePageActivity with real implementations bound through Services.only and a seeded local
 * backend, then pumps the main looper until dialog fragments appear. setUp seeds a sign-in setting
 * worth 5, a privilege for level 4 and a medal of type ride_1. Each test then adds its own rows
 * before building the activity: a level-4 user whose seenLevel is 3 and an unshown medal, or an IP
 * location row. nextDialog and close must alternate, because nextDialog asserts that only one
 * dialog fragment is attached. That holds only once the previous dialog has been removed.
 */
package com.tornerex.brileren.splash

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.city.CityCacheManager
import com.android.ddat.activity.homepage.CityChooseDialogFragment
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.sign.SignInDialogFragment
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.social.medal.reward.RewardMedalDialogFragment
import com.android.ddat.task.upgrade.TaskUpgradeDialogFragment
import com.android.ddat.user.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.TimeUtil
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services

/**
 * The home screen's pop-ups (SplashDialogManager, which HomePageActivity starts): the day's sign-in reward, a
 * level-up with its new privileges and a new medal, one dialog at a time; the next start the same day shows none.
 * The home tab located (by the backend's IP lookup) in another city than the chosen one offers to switch to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class HomePopupsTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(ISplashDialogManager::class.java, SplashDialogManager())
        // the home screen's tabs: events (with the city and its location), messages, mine
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        Services.only(ICityCacheManager::class.java, CityCacheManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
        // as AppApplication does
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        val store = LocalBackend.store
        // A score of 5 is what the sign-in dialog later shows as +5.
        store.insert("sign_in_setting", JsonObject().apply { addProperty("score", 5); addProperty("task", "获得今日登录能量值") })
        // Level 4 matches the level of the user signed in by the first test, so the level-up
        // dialog has a privilege to list.
        store.insert("purview", JsonObject().apply { addProperty("level", 4); addProperty("purviewName", "创建俱乐部") })
        // The type ride_1 matches the user_medal row the first test inserts.
        store.insert("medal", JsonObject().apply { addProperty("type", "ride_1"); addProperty("name", "初次骑行") })
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /** The home screen as the app opens it (its tabs start the pop-ups). */
    private fun home(): FragmentActivity = Robolectric.buildActivity(HomePageActivity::class.java).setup().get()

    /** The dialog on screen, waited for, read and closed. */
    private fun nextDialog(home: FragmentActivity): DialogFragment {
        // The wait requires a view, not just an attached fragment, because the checks read the
        // dialog's views.
        MainLooper.until { home.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = home.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        // Exactly one attached dialog fragment is what shows that the pop-ups come one at a time.
        assertEquals(1, home.supportFragmentManager.fragments.count { it is DialogFragment })
        return dialog
    }

    private fun close(dialog: DialogFragment) {
        if (dialog.isAdded) dialog.dismiss()
        // Waiting for the removal to finish keeps the closed dialog from being found again by the
        // next nextDialog call.
        MainLooper.until { !dialog.isAdded }
    }

    @Test
    fun signInLevelUpAndNewMedalShowOneAtATimeOncePerDay() {
        // The user is at level 4 and has seen level 3; that gap of one level is what triggers the
        // level-up dialog.
        val user = BackendLogin.signIn("41", "骑手甲", level = 4)
        user.addProperty("seenLevel", 3)
        LocalBackend.store.insert("user_medal", JsonObject().apply { addProperty("userId", "41"); addProperty("type", "ride_1") })
        val home = home()
        // The map is keyed by class, so a dialog shown twice would overwrite its entry; the set
        // check below then fails because a class is missing.
        val shown = mutableMapOf<Class<*>, DialogFragment>()
        repeat(3) {
            val dialog = nextDialog(home)
            shown[dialog.javaClass] = dialog
            when (dialog) {
                is SignInDialogFragment ->
                    assertEquals("+5", dialog.requireView().findViewById<TextView>(R.id.tvSignInResult).text.toString())
                is TaskUpgradeDialogFragment ->
                    assertEquals("Lv.4", dialog.requireView().findViewById<TextView>(R.id.tvUserLevelUpgrade).text.toString())
            }
            close(dialog)
        }
        assertEquals(setOf(SignInDialogFragment::class.java, TaskUpgradeDialogFragment::class.java, RewardMedalDialogFragment::class.java), shown.keys)
        // Showing the level-up raises the user's seenLevel from 3 to 4.
        assertEquals(4, user.get("seenLevel").asInt)
        // The medal row is flagged as shown, so it is not offered again.
        assertTrue(LocalBackend.store.find("user_medal", "type", "ride_1")!!.get("shown").asBoolean)

        // a later start the same day: nothing new
        val later = home()
        // This until is used only as a timed pump: it runs the looper for 2 seconds so that any
        // pop-up would have had time to appear.
        val end = System.currentTimeMillis() + 2_000
        MainLooper.until { System.currentTimeMillis() > end }
        assertTrue(later.supportFragmentManager.fragments.none { it is DialogFragment })
        // A single sign_in row shows that the second start did not sign in again.
        assertEquals(1, LocalBackend.store.table("sign_in").size)
    }

    @Test
    fun theHomeTabLocatedInAnotherCityOffersToSwitchToIt() {
        // the backend places the phone's address in Shenzhen; the chosen city is still Guangzhou
        LocalBackend.store.insert("ip_location", JsonObject().apply {
            // The city code 440300 is what the chosen city's code must equal after the switch.
            addProperty("ip", "127.0.0.1"); addProperty("area", "广东省"); addProperty("cityCode", "440300"); addProperty("cityName", "深圳市")
        })
        val home = home()
        // Captured before the dialog shows, to compare with the lastShowDay value stored once the
        // dialog has been shown.
        val today = TimeUtil.getToday()

        val dialog = nextDialog(home)
        assertTrue(dialog is CityChooseDialogFragment)
        // The current choice, Guangzhou, is offered as the option to keep browsing.
        assertEquals("继续浏览广州市", dialog.requireView().findViewById<TextView>(R.id.tvLastChooseCity).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.tvLocationCity).apply { assertEquals("切换到深圳市", text.toString()) }.performClick()
        MainLooper.until { !dialog.isAdded }

        // The switch updates the city held by the routed city service.
        assertEquals("440300", DRouter.build(ICityCacheManager::class.java).getService().chooseCity.code)
        assertEquals("深圳市", home.findViewById<TextView>(R.id.tvCity).text.toString())
        // and the next start keeps it
        assertEquals("深圳市", CityCacheManager().chooseCity.name)
        assertEquals(today, DataStoreUtils.getSyncData("lastShowDay", ""))
    }
}
