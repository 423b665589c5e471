package com.tornerex.brileren.ui.splash

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.city.CityCacheManager
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.IVersionSwitchManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.device.BleSdkManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.IBleSdkManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.pay.PayPageManager
import com.android.ddat.push.NotifyPermissionManager
import com.android.ddat.pushexport.INotifyPermissionManager
import com.android.ddat.taskexport.ITaskPageManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.export.IUserPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.IRegister
import com.tornerex.brileren.EnvConfig
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.app.AppApplication
import com.tornerex.brileren.splash.SplashDialogManager
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.pagemanager.MainPageManager
import com.tornerex.brileren.ui.pagemanager.UserInfoPageManager
import com.tornerex.brileren.verify.VersionSwitchManager
import com.tornerex.common.utils.crash.CrashHandler
import com.tornerex.core.LoadingDialog
import com.tornerex.library.utils.DataStoreUtils
import org.junit.Assert.assertEquals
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
import testsupport.AbsentServices
import testsupport.MainLooper
import testsupport.Online
import testsupport.Services

/**
 * The start as a user goes through it, with the manifest's AppApplication: SplashActivity on a first run (privacy
 * panel, agree, guide pages, the last one opens the home screen and stores the first-run flag) and on a later run
 * (straight to the home screen). Each screen's visible texts are printed, so that `mvn test -Dtest=AppStartTest`
 * shows the start.
 */
@RunWith(RobolectricTestRunner::class)
// the application starts when setUp first asks for it, after the services it reaches are registered
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {
    private val registered = mutableListOf<IRegister>()

    @Before
    fun setUp() {
        LocalBackend.start()
        // the services of the registry (not in the build yet) that the start reaches
        Services.only(IEnvConfig::class.java, EnvConfig())
        Services.only(IToast::class.java, ToastManager())
        Services.only(IMainPageManager::class.java, MainPageManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(ISplashDialogManager::class.java, SplashDialogManager())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(ICityCacheManager::class.java, CityCacheManager())
        Services.only(IUserInfoPageManager::class.java, UserInfoPageManager())
        Services.only(IPayPageManager::class.java, PayPageManager())
        Services.only(INotifyPermissionManager::class.java, NotifyPermissionManager())
        // kept after the test: AppApplication.onTerminate stops the device service when the test's application goes
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        Services.only(IBleSdkManager::class.java, BleSdkManager())
        Services.only(IVersionSwitchManager::class.java, VersionSwitchManager())
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        AbsentServices.calls.clear()
        registered += AbsentServices.register(
            IChatSdkManager::class.java, IDTLocationManager::class.java, IFoundPageManager::class.java, IPersonalPageManager::class.java,
            IUserPageManager::class.java, ITaskPageManager::class.java,
        )
        // AppApplication.onCreate runs here
        assertTrue(RuntimeEnvironment.getApplication() is AppApplication)
        Thread.setDefaultUncaughtExceptionHandler(null)
        Online.connect()
    }

    @After
    fun tearDown() {
        // the app's loading dialog is kept in a static holder: close it before this test's main looper goes
        LoadingDialog.cancelDialogForLoading()
        // DRouter's registry outlives the test: later test classes register their own services
        registered.forEach { it.unregister() }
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

        splash.findViewById<View>(R.id.tvAgree).performClick()
        assertEquals(View.GONE, tips.visibility)
        // agreeing runs initSDK: the crash handler is installed and the chat SDK started
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        assertTrue(AbsentServices.called("init") != null)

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
    fun laterRunGoesStraightHome() {
        DataStoreUtils.putSyncData("first_time_install", "true")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        MainLooper.until { splash.isFinishing }
        assertEquals(View.GONE, splash.findViewById<View>(R.id.clProtectionTips).visibility)
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        homeFrom(shadowOf(splash).nextStartedActivity)
    }
}
