package com.android.ddat.push

import android.content.Intent
import android.net.Uri
import com.android.ddat.UserPageManager
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.IEnvConfig
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.pagemanager.IUserInfoPageManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.chat.interceptor.ConversationInterceptor
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.user.export.IUserPageManager
import com.didi.drouter.api.DRouter
import com.netease.nimlib.sdk.SDKOptions
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.FunChatP2PActivity
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.pagemanager.MainPageManager
import com.tornerex.brileren.ui.pagemanager.UserInfoPageManager
import com.tornerex.brileren.ui.splash.SplashActivity
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.BackendLogin
import testsupport.Services
import testsupport.TestEnvConfig
import java.net.URLEncoder

/**
 * A link or push opened in the launcher: before the home screen runs it goes to the start; then a chat link opens
 * the chat for a signed-in user and the login for one signed out (over the home screen), an event link opens the
 * event, and a link the app doesn't know lands on the home screen; a vendor notification's click opens its chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class InAppPushLauncherActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DTLog.initLog(app)
        TestEnvConfig.register()
        Services.only(IMainPageManager::class.java, MainPageManager())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IUserInfoPageManager::class.java, UserInfoPageManager())
        Services.only(IUserPageManager::class.java, UserPageManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IConversationInterceptor::class.java, ConversationInterceptor())
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        // as AppApplication does
        app.registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        // the chat kit's pages, as ChatSdkManager.init registers them
        IMKitClient.init(app, null, SDKOptions())
    }

    @After
    fun tearDown() {
        // the activity manager is one for the JVM: no screen of this test stays running for the next
        DTActivityManager.getInstance().finishAll()
    }

    private fun chatLink() = "brileren://social?data=" + URLEncoder.encode("{\"ac\":1,\"at\":{\"s\":\"im2\",\"t\":0}}", "UTF-8")

    /** Opens [link] in the launcher and answers the screens it started, in order. */
    private fun open(link: String): List<Intent> = open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    private fun open(intent: Intent): List<Intent> {
        val launcher = Robolectric.buildActivity(InAppPushLauncherActivity::class.java, intent).setup().get()
        // the shadow hands the latest start first
        return generateSequence { shadowOf(launcher).nextStartedActivity }.toList().asReversed()
    }

    private fun homeIsRunning() {
        // the home screen as the activity manager sees it once it was created
        DTActivityManager.getInstance().onActivityCreated(Robolectric.buildActivity(HomePageActivity::class.java).get(), null)
    }

    @Test
    fun aChatLinkOpensTheChatOnlyWhenSignedIn() {
        val beforeHome = open(chatLink()).single()
        assertEquals(SplashActivity::class.java.name, beforeHome.component?.className)
        assertEquals(Uri.parse(chatLink()), beforeHome.data)

        homeIsRunning()
        val signedOut = open(chatLink())
        assertEquals(listOf(LoginActivity::class.java.name, HomePageActivity::class.java.name), signedOut.map { it.component?.className })

        BackendLogin.signIn("1", "我")
        val chat = open(chatLink()).single()
        assertEquals(FunChatP2PActivity::class.java.name, chat.component?.className)
        assertEquals("im2", chat.getStringExtra("chat_account_id"))
    }

    @Test
    fun anEventLinkOpensTheEventAndAnUnknownLinkTheHomeScreen() {
        homeIsRunning()
        val domain = DRouter.build(IEnvConfig::class.java).getService().domain
        val event = open("${domain}app/activity?id=a7").single()
        assertEquals(ActivityDetailActivity::class.java.name, event.component?.className)
        assertEquals("a7", event.getStringExtra("ACTIVITY_ID"))

        assertEquals(HomePageActivity::class.java.name, open("${domain}app/unknown").single().component?.className)
    }

    @Test
    fun aNotificationClickOpensTheChat() {
        homeIsRunning()
        BackendLogin.signIn("1", "我")
        // the click handler the app hands the IM SDK, which calls it with the notification's payload
        PushSdkManager().init(app)
        assertTrue(IMKitClient.getMixPushMessageHandler().onNotificationClicked(app, mapOf("sessionID" to "im2", "sessionType" to "0")))

        val chat = open(shadowOf(app).nextStartedActivity).single()
        assertEquals(FunChatP2PActivity::class.java.name, chat.component?.className)
        assertEquals("im2", chat.getStringExtra("chat_account_id"))
    }
}
