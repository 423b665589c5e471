package com.tornerex.brileren.splash

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.android.ddat.activity.city.CityCacheManager
import com.android.ddat.activity.homepage.CityChooseDialogFragment
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.sign.SignInDialogFragment
import com.android.ddat.social.medal.reward.RewardMedalDialogFragment
import com.android.ddat.task.upgrade.TaskUpgradeDialogFragment
import com.android.ddat.user.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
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
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class HomePopupsTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(ISplashDialogManager::class.java, SplashDialogManager())
        // as AppApplication does
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        val store = LocalBackend.store
        store.insert("sign_in_setting", JsonObject().apply { addProperty("score", 5); addProperty("task", "获得今日登录能量值") })
        store.insert("purview", JsonObject().apply { addProperty("level", 4); addProperty("purviewName", "创建俱乐部") })
        store.insert("medal", JsonObject().apply { addProperty("type", "ride_1"); addProperty("name", "初次骑行") })
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /** The dialog on screen, waited for, read and closed. */
    private fun nextDialog(home: FragmentActivity): DialogFragment {
        MainLooper.until { home.supportFragmentManager.fragments.any { it is DialogFragment && it.view != null } }
        val dialog = home.supportFragmentManager.fragments.first { it is DialogFragment } as DialogFragment
        assertEquals(1, home.supportFragmentManager.fragments.count { it is DialogFragment })
        return dialog
    }

    private fun close(dialog: DialogFragment) {
        if (dialog.isAdded) dialog.dismiss()
        MainLooper.until { !dialog.isAdded }
    }

    @Test
    fun signInLevelUpAndNewMedalShowOneAtATimeOncePerDay() {
        val user = BackendLogin.signIn("41", "骑手甲", level = 4)
        user.addProperty("seenLevel", 3)
        LocalBackend.store.insert("user_medal", JsonObject().apply { addProperty("userId", "41"); addProperty("type", "ride_1") })
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        DRouter.build(ISplashDialogManager::class.java).getService().start()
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
        assertEquals(4, user.get("seenLevel").asInt)
        assertTrue(LocalBackend.store.find("user_medal", "type", "ride_1")!!.get("shown").asBoolean)

        // a later start the same day: nothing new
        DRouter.build(ISplashDialogManager::class.java).getService().start()
        val end = System.currentTimeMillis() + 2_000
        MainLooper.until { System.currentTimeMillis() > end }
        assertTrue(home.supportFragmentManager.fragments.none { it is DialogFragment })
        assertEquals(1, LocalBackend.store.table("sign_in").size)
    }

    @Test
    fun aLocationInAnotherCityOffersToSwitchToIt() {
        val cities = CityCacheManager()
        Services.only(ICityCacheManager::class.java, cities)
        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val today = TimeUtil.getToday()

        // as the home tab does when the phone is located in another city than the one chosen
        DRouter.build(ISplashDialogManager::class.java).getService().onCityChange("深圳市", "440300", cities.cityName, today)
        val dialog = nextDialog(home)
        assertTrue(dialog is CityChooseDialogFragment)
        assertEquals("继续浏览广州市", dialog.requireView().findViewById<TextView>(R.id.tvLastChooseCity).text.toString())
        dialog.requireView().findViewById<TextView>(R.id.tvLocationCity).apply { assertEquals("切换到深圳市", text.toString()) }.performClick()
        MainLooper.until { !dialog.isAdded }

        assertEquals("440300", cities.chooseCity.code)
        // and the next start keeps it
        assertEquals("深圳市", CityCacheManager().chooseCity.name)
        assertEquals(today, DataStoreUtils.getSyncData("lastShowDay", ""))
    }
}
