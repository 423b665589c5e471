/*
 * Checks sharing an event to a chat contact under Robolectric, using the NIM client and an
 * in-process ImCloud. setUp registers the chat, push, message and share services through
 * Services.only and marks the found-page and map-navigation services as absent, and tearDown
 * clears those absences. openSharedEvent registers two IM accounts, creates the event as u1, logs
 * u2 into chat as im2 and has im1 send a message so that a recent conversation exists, then opens
 * the detail screen. Each test shares through the sheet or the full contacts list, confirms, and
 * reads im1's messages to find the event's attachment.
 */
package com.android.ddat.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import com.android.ddat.activity.contacts.RecentContactsActivity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.app.export.share.IShareManager
import com.android.ddat.chat.ChatPageManager
import com.android.ddat.chat.ChatSdkManager
import com.android.ddat.chat.RecentContactListenerProvider
import com.android.ddat.chat.export.ChatExportMarker
import com.android.ddat.chat.export.IChatPageManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.chat.export.IDTMessageSender
import com.android.ddat.chat.export.IMessageWrapManager
import com.android.ddat.chat.interceptor.ConversationInterceptor
import com.android.ddat.chat.observer.DTChatObserverManager
import com.android.ddat.chat.observer.IDTChatNotifyManager
import com.android.ddat.custom.MessageWrapFactory
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.push.NotifyPermissionManager
import com.android.ddat.push.PushPayloadManager
import com.android.ddat.push.PushSdkManager
import com.android.ddat.pushexport.INotifyPermissionManager
import com.android.ddat.pushexport.IPushPayLoadManager
import com.android.ddat.pushexport.IPushSdkManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.netease.nimlib.cloud.ImCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.yunxin.kit.chatkit.dt.custom.attachment.ActivityMessageAttachment
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.FunChatP2PActivity
import com.tornerex.brileren.share.ShareManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
import messaging.DTMessageSenderImpl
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
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services

/**
 * Sharing an event from its detail screen to a recent chat: the share sheet lists the user's recent
 * conversations and "more"; a tap asks to confirm and the friend receives the event, and the chat opens with it.
 * "More" opens all recent conversations, where the same share closes the list with its result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class EventShareTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(INotifyPermissionManager::class.java, NotifyPermissionManager())
        Services.only(IPushSdkManager::class.java, PushSdkManager())
        Services.only(IPushPayLoadManager::class.java, PushPayloadManager())
        Services.only(IConversationInterceptor::class.java, ConversationInterceptor())
        Services.only(IDTChatNotifyManager::class.java, DTChatObserverManager())
        Services.only(IChatPageManager::class.java, ChatPageManager())
        Services.only(IChatSdkManager::class.java, ChatSdkManager())
        Services.only(ChatExportMarker::class.java, RecentContactListenerProvider())
        Services.only(IDTMessageSender::class.java, DTMessageSenderImpl())
        Services.only(IMessageWrapManager::class.java, MessageWrapFactory())
        Services.only(IShareManager::class.java, ShareManager())
        // Declares these two interfaces as absent for this test class; tearDown undoes the
        // registration so other classes are unaffected.
        AbsentServices.register(IFoundPageManager::class.java, IAMapNaviPageManager::class.java)
    }

    @After
    fun tearDown() {
        // Clears every absence registered in setUp.
        AbsentServices.unregisterAll()
    }

    /** u1 publishes an event; u2 (IM account im2) has talked with 小明 (im1) and opens the event. */
    private fun openSharedEvent(): Pair<String, ActivityDetailActivity> {
        val cloud = ImCloud.get()
        cloud.registerAccount("im1", "t1", "小明", "")
        // Two IM accounts with their tokens; u2 logs in as im2 below, and receivedBy later logs in
        // as im1.
        cloud.registerAccount("im2", "t2", "骑手", "")
        BackendLogin.signIn("u1", "发起人")
        val request = CreateActivityRequest(
            name = "周末骑行", coordinateName = "西湖", startTime = "2030-05-01 09:00:00", endTime = "2030-05-01 12:00:00",
            signUpEndTime = "2030-04-30 20:00:00", pics = "https://img.example/cover.png", payType = "user", integral = 0,
            groupList = listOf(GroupEntity(groupName = "A组", maxUserNum = 10))
        )
        val id = AesEncode.desEncrypt(runBlocking { ActivityRepository().createActivity(request) }.body()!!.result)
        BackendLogin.signIn("u2", "骑手")
        val chatSdk = DRouter.build(IChatSdkManager::class.java).getService()
        // The chat SDK is initialised before its login call.
        chatSdk.init(RuntimeEnvironment.getApplication())
        // The chat login must return errorCode 0 before the test goes on.
        assertEquals(0, runBlocking { chatSdk.suspendLogin("u2", "im2", "t2") }.errorCode)
        // A text from im1 to im2 creates the recent conversation that the share sheet lists first.
        cloud.send("im1", MessageBuilder.createTextMessage("im2", SessionTypeEnum.P2P, "周末见"))

        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent().putExtra(ActivityDetailActivity.ACTIVITY_ID, id)).setup().get()
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == "周末骑行" }
        return id to detail
    }

    /**
     * Opens the share sheet on each call and returns the row at position; two items are awaited,
     * the one recent contact and the more entry.
     */
    private fun shareSheetRow(detail: ActivityDetailActivity, position: Int): View {
        detail.findViewById<View>(R.id.ivToolbarShare).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = detail.supportFragmentManager.findFragmentByTag("ActivityShareToDialogFragment") as DialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rvShareTo)
        until { list.adapter?.itemCount == 2 }
        list.measure(0, 0)
        // Lays the list out in a 1080×300 area so both rows are bound.
        list.layout(0, 0, 1080, 300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The confirm dialog names [contact]; its confirm sends the event. */
    private fun confirm(dialog: DialogFragment, contact: String) {
        assertEquals(contact, dialog.requireView().findViewById<TextView>(R.id.tvShareToName).text.toString())
        dialog.requireView().findViewById<View>(R.id.tvShareToSure).performClick()
    }

    /**
     * Logs in as the receiving account and queries its P2P history with from, up to 100 messages;
     * kept is read right after the call, so it holds messages only if the callback ran before
     * queryMessageList returned.
     */
    private fun receivedBy(account: String, token: String, from: String): List<IMMessage> {
        // setCallback(null) ignores the login result, and the query follows at once.
        NIMClient.getService(AuthService::class.java).login(LoginInfo(account, token)).setCallback(null)
        var kept = emptyList<IMMessage>()
        NIMClient.getService(MsgService::class.java).queryMessageList(from, SessionTypeEnum.P2P, 100)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(param: List<IMMessage>) { kept = param }
                override fun onFailed(code: Int) {}
                // A failed query leaves kept empty, so the callers' last() throws.
                override fun onException(exception: Throwable?) {}
            })
        return kept
    }

    @Test
    fun sharesAnEventToARecentChatFromItsDetail() {
        val (id, detail) = openSharedEvent()
        val row = shareSheetRow(detail, 0)
        assertEquals("小明", row.findViewById<TextView>(R.id.tvItemRecentContactName).text.toString())
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = detail.supportFragmentManager.findFragmentByTag("ActivityShareToDialogFragment") as DialogFragment
        // The confirm dialog belongs to the sheet's childFragmentManager, not the activity's, so
        // it is looked up there.
        confirm(sheet.childFragmentManager.findFragmentByTag("ShareConfirmDialogFragment") as DialogFragment, "小明")

        // The sheet is removed once the share has been sent.
        until { detail.supportFragmentManager.findFragmentByTag("ActivityShareToDialogFragment") == null }
        val toChat = shadowOf(detail).nextStartedActivity
        assertEquals(FunChatP2PActivity::class.java.name, toChat.component?.className)
        assertEquals("im1", toChat.getStringExtra("chat_account_id"))
        // The chat intent carries im1's account and the event id.
        assertEquals(id, toChat.getStringExtra("IM_ACTIVITY_ID"))
        // Keeps only messages with an ActivityMessageAttachment and takes the last one in the
        // list, which throws if none arrived.
        val received = receivedBy("im1", "t1", "im2").mapNotNull { it.attachment as? ActivityMessageAttachment }.last()
        assertEquals(id, received.message?.activityId)
        assertEquals("周末骑行", received.message?.title)
    }

    @Test
    fun moreOpensAllRecentChatsAndTheShareClosesThem() {
        val (id, detail) = openSharedEvent()
        // Position 1 is the more entry, after the one recent contact.
        val more = shareSheetRow(detail, 1)
        assertEquals("更多", more.findViewById<TextView>(R.id.tvItemRecentContactName).text.toString())
        // The more row starts RecentContactsActivity directly, without a dialog.
        more.performClick()
        val toContacts = shadowOf(detail).nextStartedActivity
        assertEquals(RecentContactsActivity::class.java.name, toContacts.component?.className)

        val contacts = Robolectric.buildActivity(RecentContactsActivity::class.java, toContacts).setup().get()
        val list = contacts.findViewById<RecyclerView>(R.id.rvRecentContacts)
        // One item: the only conversation u2 has.
        until { list.adapter?.itemCount == 1 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Here the confirm dialog belongs to the contacts activity's own fragment manager.
        confirm(contacts.supportFragmentManager.findFragmentByTag("ShareConfirmDialogFragment") as DialogFragment, "小明")

        until { contacts.isFinishing }
        // Finishing with RESULT_OK is how the contacts screen returns the share's result to the
        // screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).resultCode)
        val received = receivedBy("im1", "t1", "im2").mapNotNull { it.attachment as? ActivityMessageAttachment }.last()
        assertEquals(id, received.message?.activityId)
    }
}
