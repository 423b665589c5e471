package com.tornerex.brileren.ui.splash

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.brileren.social.R
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.common.utils.crash.CrashHandler
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import standin.backend.LocalBackend
import testsupport.MainLooper
import testsupport.Online

/**
 * The start as a user goes through it, with the manifest's AppApplication and the services of the registry
 * (com/didi/drouter/loader/host/ServiceLoader.java), none handed in: SplashActivity on a first run (privacy
 * panel, agree, guide pages, the last one opens the home screen and stores the first-run flag) and on a later run
 * (straight to the home screen). Each screen's visible texts are printed, so that `mvn test -Dtest=AppStartTest`
 * shows the start.
 */
@RunWith(RobolectricTestRunner::class)
// the application starts when setUp first asks for it, after the backend stand-in is up
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {
    @Before
    fun setUp() {
        LocalBackend.start()
        // AppApplication.onCreate runs here
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        Thread.setDefaultUncaughtExceptionHandler(null)
        Online.connect()
    }

    @After
    fun tearDown() {
        // the app's loading dialog is kept in a static holder: close it before this test's main looper goes
        LoadingDialog.cancelDialogForLoading()
    }

    private fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        println("[${activity.javaClass.simpleName}] ${out.joinToString(" | ")}")
        return out
    }

    private fun homeFrom(intent: Intent): HomePageActivity {
        assertEquals(HomePageActivity::class.java.name, intent.component?.className)
        val home = Robolectric.buildActivity(HomePageActivity::class.java, intent).setup().get()
        MainLooper.until { true }
        texts(home)
        assertEquals(3, home.findViewById<ViewPager2>(R.id.vpHomepage).adapter?.itemCount)
        return home
    }

    @Test
    fun firstRunAgreesToPrivacyAndWalksTheGuideToHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val tips = splash.findViewById<View>(R.id.clProtectionTips)
        val pager = splash.findViewById<ViewPager>(R.id.vpGuide)
        MainLooper.until { pager.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, tips.visibility)
        assertTrue(texts(splash).any { it.contains(splash.getString(R.string.privacy_policy)) })

        // no SDK starts before the user agrees
        assertFalse(IMKitClient.hasInit())
        splash.findViewById<View>(R.id.tvAgree).performClick()
        assertEquals(View.GONE, tips.visibility)
        // agreeing runs initSDK: the crash handler is installed and the chat SDK started
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertTrue(IMKitClient.hasInit())

        pager.currentItem = 1
        MainLooper.until { true }
        texts(splash)
        // the last guide page's open button
        (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.ivOpen) }
            .single { it.visibility == View.VISIBLE }.performClick()

        assertEquals("true", DataStoreUtils.readStringData("first_time_install"))
        assertTrue(splash.isFinishing)
        homeFrom(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aRecreatedGuideKeepsItsFirstPage() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        MainLooper.until { controller.get().findViewById<View>(R.id.vpGuide).visibility == View.VISIBLE }
        val pager = controller.recreate().get().findViewById<ViewPager>(R.id.vpGuide)
        MainLooper.until { pager.visibility == View.VISIBLE && pager.childCount == 2 }
        // only the last page has the open button
        assertEquals(1, (0 until pager.childCount).count { pager.getChildAt(it).findViewById<View>(R.id.ivOpen).visibility == View.VISIBLE })
    }

    @Test
    fun laterRunGoesStraightHome() {
        DataStoreUtils.putSyncData("first_time_install", "true")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        MainLooper.until { splash.isFinishing }
        assertEquals(View.GONE, splash.findViewById<View>(R.id.clProtectionTips).visibility)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        homeFrom(shadowOf(splash).nextStartedActivity)
    }
}
