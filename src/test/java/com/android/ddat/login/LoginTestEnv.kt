package com.android.ddat.login

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.ddat.UserPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.user.export.ILoginManager
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.didi.drouter.store.IRegister
import com.tornerex.brileren.ui.pagemanager.UserInfoPageManager
import com.android.ddat.image.IImageLoader
import com.tornerex.library.utils.log.DTLog
import org.robolectric.RuntimeEnvironment
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.Online
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * What the login and account screens need around them under test: the backend stand-in (emptied), the
 * device online, the app's own env config, toast, login manager and page managers (which open the screens),
 * and the services of other areas as AbsentServices (their calls say where the app went).
 */
object LoginTestEnv {

    fun setUp() {
        // as AppApplication.onCreate does first
        DTLog.initLog(RuntimeEnvironment.getApplication())
        LocalBackend.start()
        LocalBackend.store.clear()
        Online.connect()
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        Services.only(ILoginManager::class.java, LoginManager())
        AbsentServices.calls.clear()
        AbsentServices.register(
            IAccountInfoManager::class.java, IChatSdkManager::class.java, IDTLocationManager::class.java,
            IMainPageManager::class.java, IPersonalPageManager::class.java, IImageLoader::class.java,
        )
        Services.only(IUserPageManager::class.java, UserPageManager())
        Services.only(IUserInfoPageManager::class.java, UserInfoPageManager())
    }

    /** Takes the services of setUp off DRouter again (the registrations outlive a test). */
    fun tearDown() {
        registered.forEach { it.unregister() }
        registered.clear()
        AbsentServices.unregisterAll()
    }

    private val registered = mutableListOf<IRegister>()

    /** The code the backend stand-in sent to [target] (read as from the phone's messages). */
    fun smsCode(target: String): String? =
        LocalBackend.store.find("sms_code", "objectContent", target)?.get("code")?.asString

    /** The visible view under [root] that shows [text] (such as a dialog's action). */
    fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
