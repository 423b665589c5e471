package com.tornerex.brileren.ui.personal

import android.app.Activity
import android.content.Intent
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.image.IImageLoader
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.pagemanager.PersonalInfoPageManager
import com.tornerex.library.utils.log.DTLog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.BackendLogin
import testsupport.Online
import testsupport.Services
import testsupport.TestEnvConfig

/**
 * What the personal centre's screens need around them under test: the backend stand-in (emptied) with a
 * signed-in account, the device online, the app's own env config, toast, account manager and personal page
 * manager (which opens the screens), and the services of other areas as AbsentServices.
 */
object PersonalTestEnv {

    fun setUp(): JsonObject {
        // as AppApplication.onCreate does first
        DTLog.initLog(RuntimeEnvironment.getApplication())
        LocalBackend.start()
        LocalBackend.store.clear()
        Online.connect()
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IPersonalPageManager::class.java, PersonalInfoPageManager())
        AbsentServices.calls.clear()
        AbsentServices.register(IImageLoader::class.java, IConversationInterceptor::class.java)
        return BackendLogin.signIn("u1", "车友")
    }

    fun tearDown() = AbsentServices.unregisterAll()

    /** Runs [open] (a page manager call) from a plain activity and builds the screen it started. */
    fun <T : Activity> opened(screen: Class<T>, open: (Activity) -> Unit): T {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(from)
        return started(from, screen)
    }

    /** Builds the screen [from] started last, with the intent it was started with. */
    fun <T : Activity> started(from: Activity, screen: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == screen.name) { "started ${intent.component?.className}" }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }
}
