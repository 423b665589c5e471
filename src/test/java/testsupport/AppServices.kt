package testsupport

import android.app.Application
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.city.CityCacheManager
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.pagemanager.MainPageManager
import com.tornerex.library.utils.log.DTLog
import org.robolectric.RuntimeEnvironment
import standin.backend.LocalBackend

/**
 * What a test of the events screens needs before it opens one: the log as AppApplication starts it, the app's
 * own services those screens reach (env config, toast, image loader, account, location, city cache, event pages)
 * registered with DRouter as the service registry does, the backend stand-in running with an empty store, and
 * the device online.
 */
object AppServices {
    fun start() {
        logEnvConfigAndToast()
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Services.only(ICityCacheManager::class.java, CityCacheManager())
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        LocalBackend.start()
        LocalBackend.store.clear()
        Online.connect()
    }

    /** The head of start, for a test that registers its own services: the log and the env config; the application. */
    fun logAndEnvConfig(): Application {
        val app = RuntimeEnvironment.getApplication()
        DTLog.initLog(app)
        TestEnvConfig.register()
        return app
    }

    /** The head of start with the app's toast, for a test that registers its other services itself; the application. */
    fun logEnvConfigAndToast(): Application {
        val app = logAndEnvConfig()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        return app
    }

    /** The services that the home screen's tabs reach, for a test that opens the home screen. */
    fun homeScreen() {
        Services.only(IMainPageManager::class.java, MainPageManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        Services.only(ICityCacheManager::class.java, CityCacheManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
    }
}
