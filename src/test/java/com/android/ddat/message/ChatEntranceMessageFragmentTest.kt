/*
 * Runs the Message tab against the in-process IM cloud and LocalBackend. The account, push, chat
 * SDK and chat page services are the real managers bound for DRouter lookups, while the found and
 * navi page managers are registered as absent services. Each test registers its IM accounts, signs
 * in to the backend, then initialises the chat SDK and logs in to IM before any page is built. The
 * view helpers walk the whole view tree to find texts, and the tests follow the intents
 * Robolectric records from list to chat or personal page. MsgService is then queried to check what
 * the cloud kept.
 */
package com.android.ddat.message

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.ChatSdkManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.chat.ImBusinessManager
import com.android.ddat.chat.R
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.chat.interceptor.ConversationInterceptor
import com.android.ddat.chat.observer.DTChatObserverManager
import com.android.ddat.chat.observer.IDTChatNotifyManager
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.push.NotifyPermissionManager
import com.android.ddat.push.PushSdkManager
import com.android.ddat.pushexport.INotifyPermissionManager
import com.android.ddat.pushexport.IPushSdkManager
import com.didi.drouter.api.DRouter
import com.netease.nimlib.cloud.ImCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.FunChatP2PActivity
import com.google.android.material.tabs.TabLayout
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.brileren.ui.founds.scrawl.others.OtherPersonalPageActivity
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services
import java.time.Duration

/**
 * The Message tab of a signed-in user: another account writes through the IM cloud, the conversation shows in the
 * list; a tap opens the chat with the message, where a blank input is not sent and a typed reply reaches the
 * other account. A friend made in the IM cloud is listed on the friends tab; a tap opens the friend's page, whose
 * chat button opens the chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChatEntranceMessageFragmentTest {

    @Before
    fun setUp() {
        AppServices.logEnvConfigAndToast()
        // Each interface is bound to the given real manager, so pages that look it up through
        // DRouter run that manager.
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(INotifyPermissionManager::class.java, NotifyPermissionManager())
        Services.only(IPushSdkManager::class.java, PushSdkManager())
        Services.only(IConversationInterceptor::class.java, ConversationInterceptor())
        Services.only(IDTChatNotifyManager::class.java, DTChatObserverManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IChatSdkManager::class.java, ChatSdkManager())
        // These two page managers are only looked up here; as absent services they record calls
        // instead of opening real pages, and tearDown unregisters them.
        AbsentServices.register(IFoundPageManager::class.java, IAMapNaviPageManager::class.java)
        // Clearing the store keeps users and records from an earlier test out of this one.
        LocalBackend.store.clear()
        Online.connect()
    }

    @After
    fun tearDown() {
        AbsentServices.unregisterAll()
    }

    /**
     * The walk is depth-first with each view before its children, so firstOrNull in find returns
     * the first match in tree order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Only shown text views count, so text in hidden views is left out of a row's list.
     */
    private fun texts(view: View) = views(view).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun find(view: View, text: String) = views(view).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    /** The IM cloud with the user's account im1 and the other account im2 (小明). */
    private fun imAccounts(): ImCloud = ImCloud.get().apply {
        // The second value is the token the tests later log in with, and the third is the name the
        // list shows, for example 小明 for im2.
        registerAccount("im1", "t1", "我", "")
        registerAccount("im2", "t2", "小明", "")
    }

    @Test
    fun aMessageFromAnotherAccountShowsInTheListAndOpensTheChat() {
        val cloud = imAccounts()
        BackendLogin.signIn("1", "我")
        val app = RuntimeEnvironment.getApplication()
        // as AppApplication starts the chat SDK, then the login signs in to IM with the backend's IM account
        val chatSdk = DRouter.build(IChatSdkManager::class.java).getService()
        chatSdk.init(app)
        // A failed IM login with a non-zero errorCode fails here, before any page is built, rather
        // than as a timeout further on.
        assertEquals(0, runBlocking { chatSdk.suspendLogin("1", "im1", "t1") }.errorCode)

        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DRouter.build(IChatPageManager::class.java).getService().getMessageFragment())
            .commitNow()
        // im2 writes to im1 after the fragment is attached, so the conversation has to reach the
        // list as an update, not as part of its first load.
        cloud.send("im2", MessageBuilder.createTextMessage("im1", SessionTypeEnum.P2P, "周末一起骑车吗"))
        val root = home.findViewById<View>(android.R.id.content)
        until { find(root, "周末一起骑车吗") != null }
        // The row is two levels above the name's text view; its shown texts are the sender, the
        // last message and an unread count of 1.
        assertEquals(listOf("小明", "周末一起骑车吗", "1"), texts((find(root, "小明")!!.parent.parent as View)))

        (find(root, "小明")!!.parent.parent as View).performClick()
        // The tap only records an intent, and building FunChatP2PActivity from it gives the chat
        // page with the same extras.
        val toChat = shadowOf(home).nextStartedActivity
        assertEquals(FunChatP2PActivity::class.java.name, toChat.component?.className)
        val chat = Robolectric.buildActivity(FunChatP2PActivity::class.java, toChat).setup().get()
        val page = chat.findViewById<View>(android.R.id.content)
        until { find(page, "周末一起骑车吗") != null }

        // single() fails if the page shows more than one input, which keeps the typing below aimed
        // at the one chat input.
        val input = views(page).filterIsInstance<EditText>().single()
        val send = find(page, "发送") as Button
        // A blank input is tried first; the query at the end shows it never reached the cloud.
        input.setText("  ")
        send.performClick()
        input.setText("好啊")
        send.performClick()
        until { find(page, "好啊") != null }
        // the conversation as the cloud keeps it: the blank input was not sent
        var kept: List<String>? = null
        // kept is read right after the call, so this relies on the in-process SDK answering
        // synchronously; otherwise kept stays null and the assert fails.
        NIMClient.getService(MsgService::class.java).queryMessageList("im2", SessionTypeEnum.P2P, 100)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>) { kept = param.map { it.content } }
                override fun onFailed(code: Int) {}
                override fun onException(exception: Throwable?) {}
            })
        assertEquals(listOf("周末一起骑车吗", "好啊"), kept)
    }

    @Test
    fun aFriendIsListedOnTheFriendsTabAndOpensTheChat() {
        val cloud = imAccounts()
        cloud.addFriend("im1", "im2")
        BackendLogin.signIn("1", "我")
        // Backend user 2 is linked to im2, so the IM friend has a backend account whose page the
        // tap opens.
        BackendLogin.account("2", "小明").addProperty("imAccountId", "im2")
        // The friends tab and the personal page use these services; the real found page manager is
        // bound over the absent one registered in setUp.
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IImBusinessManager::class.java, ImBusinessManager())
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        val chatSdk = DRouter.build(IChatSdkManager::class.java).getService()
        chatSdk.init(RuntimeEnvironment.getApplication())
        assertEquals(0, runBlocking { chatSdk.suspendLogin("1", "im1", "t1") }.errorCode)

        val home = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, DRouter.build(IChatPageManager::class.java).getService().getMessageFragment())
            .commitNow()
        val root = home.window.decorView
        // a frame lays out the first page: a tap before it, with no page to scroll from, would stop the pager's scroll
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // the friends tab's tap scrolls the pager to its page: frames pass until the page is laid out
        home.findViewById<TabLayout>(R.id.tbChatMessageEntrance).getTabAt(1)!!.view.performClick()
        // Each pass advances the main looper by another 100 ms, so the pager's scroll keeps
        // running until the friend's row is shown.
        until {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            find(root, "小明")?.isShown == true
        }

        (find(root, "小明")!!.parent as View).performClick()
        val toUser = shadowOf(home).nextStartedActivity
        // The intent names the friend's IM account under contact_accountId, and the personal page
        // is built from it.
        assertEquals("im2", toUser.getStringExtra("contact_accountId"))
        val user = Robolectric.buildActivity(OtherPersonalPageActivity::class.java, toUser).setup().get()
        val chat = user.findViewById<TextView>(com.brileren.social.R.id.tvChatText)
        // The chat label appears only after the page has loaded the user, so the test waits for 私聊
        // before clicking.
        until { chat.text.toString() == "私聊" }
        user.findViewById<View>(com.brileren.social.R.id.llChat).performClick()
        val toChat = shadowOf(user).nextStartedActivity
        assertEquals(FunChatP2PActivity::class.java.name, toChat.component?.className)
        // chat_account_id names the peer of the chat that opens, here the friend im2.
        assertEquals("im2", toChat.getStringExtra("chat_account_id"))
    }

    @Test
    fun theServiceHintOfAFirstLoginStaysOnThePhoneAndNothingIsSentToTheServiceAccount() {
        // A new user and the service account are registered; dt2024001 is the contact the hint is
        // looked up under below.
        ImCloud.get().apply {
            registerAccount("im3", "t3", "新人", "")
            registerAccount("dt2024001", "t0", "客服", "")
        }
        BackendLogin.signIn("3", "新人")
        val chatSdk = DRouter.build(IChatSdkManager::class.java).getService()
        chatSdk.init(RuntimeEnvironment.getApplication())
        assertEquals(0, runBlocking { chatSdk.suspendLogin("3", "im3", "t3") }.errorCode)
        // the new user's conversation with the service account holds the hint
        val msgService = NIMClient.getService(MsgService::class.java)
        // queryRecentContact is read without a callback, so the hint must already be stored
        // locally once the login has returned.
        assertEquals("如您有疑问可以联系客服",
            msgService.queryRecentContact("dt2024001", SessionTypeEnum.P2P)?.lastMessage?.content)

        // the service account, signed in, has no conversation with the new user
        NIMClient.getService(AuthService::class.java).login(LoginInfo("dt2024001", "t0"))
        var contacts: List<String>? = null
        msgService.queryRecentContacts().setCallback(object : RequestCallback<List<RecentContact>> {
            override fun onSuccess(param: List<RecentContact>) { contacts = param.map { it.contactId } }
            override fun onFailed(code: Int) {}
            override fun onException(exception: Throwable?) {}
        })
        // The service account's recent contacts must not include im3, since the hint is written
        // only on the new user's side.
        assertEquals(false, contacts!!.contains("im3"))
        // The logout leaves no IM session of the service account behind for a later test.
        NIMClient.getService(AuthService::class.java).logout()
    }
}
