/*
 * Tests event sharing through the contact chooser under Robolectric, with ImCloud holding the
 * accounts, friendships and teams each test sets up. setUp registers the services the pages look
 * up through DRouter, then initialises the chat kit and its custom messages. Each test seeds the
 * cloud and calls shareTo. That helper signs in, opens the chooser through IChatPageManager,
 * switches the ViewPager2 page, taps the named row, confirms in the dialog, and returns the chat
 * intent started as the chooser finishes. The test then logs in as the receiver and reads the
 * conversation through messages to check the ActivityMessageAttachment.
 */
package com.android.ddat.custom

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.chat.R
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.chat.export.IDTMessageSender
import com.android.ddat.chat.export.IMessageWrapManager
import com.android.ddat.chat.interceptor.ConversationInterceptor
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.push.PushPayloadManager
import com.android.ddat.pushexport.IPushPayLoadManager
import com.didi.drouter.api.DRouter
import com.netease.nimlib.cloud.ImCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.kit.chatkit.dt.custom.ChatCustomMessageManager
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.ActivityMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.FunChatP2PActivity
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.FunChatTeamActivity
import com.netease.yunxin.kit.corekit.im.IMKitClient
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import messaging.DTMessageSenderImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * Sharing an event to a friend or a group: the contact chooser (opened as the event's share sheet opens it) lists
 * the groups and the friends, a tap asks to confirm, and the friend or the group receives the event message; the
 * chat opens and the chooser closes with its result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ContactChooseActivityTest {

    @Before
    fun setUp() {
        // Every test needs the same services and chat kit setup, so they are registered once here
        // and not inside shareTo.
        val app = AppServices.logAndEnvConfig()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IConversationInterceptor::class.java, ConversationInterceptor())
        Services.only(IActivityPageManager::class.java, ActivityPageManager())
        Services.only(IDTMessageSender::class.java, DTMessageSenderImpl())
        Services.only(IMessageWrapManager::class.java, MessageWrapFactory())
        Services.only(IPushPayLoadManager::class.java, PushPayloadManager())
        Services.only(IImageLoader::class.java, ImageLoader())
        // the chat kit's pages and the app's custom messages, as ChatSdkManager.init sets them up
        IMKitClient.init(app, null, SDKOptions())
        ChatCustomMessageManager.registerMessage()
    }

    /**
     * Returns the view followed by all its descendants, depth first, each parent before its
     * children. A view that is not a ViewGroup yields a list of one.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Matches the exact text and requires isShown. A hidden view, such as one on another pager
     * page, with the same text is therefore not picked.
     */
    private fun find(view: View, text: String) = views(view).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text && it.isShown }

    /**
     * Reads up to 100 messages of the session. The result is the value the callback stored in
     * kept. If the callback has not run by the time queryMessageList returns, the list is empty.
     */
    private fun messages(contact: String, type: SessionTypeEnum = SessionTypeEnum.P2P): List<IMMessage> {
        var kept = emptyList<IMMessage>()
        NIMClient.getService(MsgService::class.java).queryMessageList(contact, type, 100)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>) { kept = param }
                // A failed query leaves kept empty, so the single() call in the test throws.
                override fun onFailed(code: Int) {}
                override fun onException(exception: Throwable?) {}
            })
        return kept
    }

    /**
     * Signed in as im1, the event a7 shared from its detail: the chooser's [page] (0 groups, 1 friends), the row
     * named [name] tapped and the share confirmed; the chat the chooser then opens.
     */
    private fun shareTo(page: Int, name: String): android.content.Intent {
        // Signs in to the backend as user 1 and to IM as im1 with token t1, the account the tests
        // register in the cloud. setCallback(null) ignores the login outcome.
        BackendLogin.signIn("1", "我")
        NIMClient.getService(AuthService::class.java).login(LoginInfo("im1", "t1")).setCallback(null)

        val detail = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DRouter.build(IChatPageManager::class.java).getService()
            .startContactActivityForShareActivity(detail, "a7", "周末骑行", "https://img/a7.png", "西湖一圈", 9)
        val chooser = Robolectric.buildActivity(ContactChooseActivity::class.java, shadowOf(detail).nextStartedActivity)
            .setup().get()
        val root = chooser.window.decorView
        // Exactly one ViewPager2 must exist or single() throws. Passing false switches the page
        // without a smooth scroll.
        views(root).filterIsInstance<ViewPager2>().single().setCurrentItem(page, false)
        until { find(root, name) != null }
        (find(root, name)!!.parent as View).performClick()

        // The confirm dialog is looked for among the child fragments of the chooser's fragments,
        // not in the activity's own manager. Waiting for its view makes the requireView calls
        // below valid.
        until { chooser.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.any { it is DialogFragment && it.view != null } }
        val confirm = chooser.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<DialogFragment>().single()
        assertEquals(name, confirm.requireView().findViewById<TextView>(R.id.tvShareToName).text.toString())
        confirm.requireView().findViewById<View>(R.id.tvShareToSure).performClick()

        until { chooser.isFinishing }
        // RESULT_OK, together with the chat intent carrying IM_ACTIVITY_ID, is how the chooser
        // reports the share.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        val toChat = shadowOf(chooser).nextStartedActivity
        assertEquals("a7", toChat.getStringExtra("IM_ACTIVITY_ID"))
        return toChat
    }

    @Test
    fun theChosenFriendReceivesTheSharedEvent() {
        val cloud = ImCloud.get()
        cloud.registerAccount("im1", "t1", "我", "")
        cloud.registerAccount("im2", "t2", "小明", "")
        cloud.addFriend("im1", "im2")

        val toChat = shareTo(page = 1, name = "小明")
        assertEquals(FunChatP2PActivity::class.java.name, toChat.component?.className)
        assertEquals("im2", toChat.getStringExtra("chat_account_id"))

        // the friend's side of the conversation
        NIMClient.getService(AuthService::class.java).login(LoginInfo("im2", "t2")).setCallback(null)
        // After the login as im2, messages("im1") reads im2's side of the conversation. single()
        // requires exactly one message there.
        val received = messages("im1").single().attachment as ActivityMessageAttachment
        assertEquals("a7", received.message?.activityId)
        assertEquals("周末骑行", received.message?.title)
    }

    @Test
    fun theChosenGroupReceivesTheSharedEvent() {
        val cloud = ImCloud.get()
        cloud.registerAccount("im1", "t1", "我", "")
        cloud.registerAccount("im3", "t3", "老王", "")
        // Both accounts are team members, so im3 can read the team session after logging in.
        cloud.createTeam("team1", "骑行群", "", listOf("im1", "im3"))

        val toChat = shareTo(page = 0, name = "骑行群")
        assertEquals(FunChatTeamActivity::class.java.name, toChat.component?.className)
        assertEquals("team1", toChat.getStringExtra("chat_account_id"))

        // a member's side of the group
        NIMClient.getService(AuthService::class.java).login(LoginInfo("im3", "t3")).setCallback(null)
        // The Team session type is passed because "team1" is a team id, not an account.
        val received = messages("team1", SessionTypeEnum.Team).single().attachment as ActivityMessageAttachment
        assertEquals("a7", received.message?.activityId)
    }
}
