/*
 * Exercises sending and opening red envelopes against LocalBackend. Each test starts the backend
 * with an empty store, registers every service the send page, chat page and envelope dialogs look
 * up through DRouter, and signs in a sender who holds 100 diamonds. Pages are built from the
 * intents that services recorded. Because backend calls complete off the main thread, waitUntil
 * keeps idling the main looper until a condition holds. Assertions then read the backend's tables
 * and the JSON user rows, so the test expects balances changed by a send or an open to show in the
 * same objects that insert returned.
 */
package com.android.ddat.redenvelope

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.android.ddat.chat.ChatSdkManager
import com.android.ddat.chat.export.IChatSdkManager
import com.android.ddat.chat.observer.DTChatObserverManager
import com.android.ddat.chat.observer.IDTChatNotifyManager
import com.android.ddat.push.NotifyPermissionManager
import com.android.ddat.push.PushSdkManager
import com.android.ddat.pushexport.INotifyPermissionManager
import com.android.ddat.pushexport.IPushSdkManager
import com.netease.nimlib.cloud.ImCloud
import com.netease.yunxin.kit.chatkit.dt.custom.messageholder.DTChatRedEnvelopeMessageViewHolder
import com.netease.yunxin.kit.chatkit.ui.`fun`.page.FunChatP2PActivity
import android.text.InputFilter
import androidx.appcompat.app.AppCompatActivity
import com.android.ddat.IRedEnvelopePageManager
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.chat.export.IImBusinessManager
import com.android.ddat.chat.export.IMessageChatPlugin
import com.android.ddat.chat.plugin.ChatMessagePlugin
import com.netease.yunxin.kit.chatkit.dt.custom.constants.DTActionConstants
import com.android.ddat.redenvelope.api.RedEnvelopeRepo
import com.android.ddat.redenvelope.api.request.CreateRedEnvelopeRequest
import com.android.ddat.redenvelope.detail.RedEnvelopeDetailActivity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.tornerex.common.utils.encoder.AesEncode
import kotlinx.coroutines.runBlocking
import testsupport.AbsentServices
import testsupport.Online
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.redenvelope.setting.RedEnvelopeSettingActivity
import com.android.ddat.statistics.StatisticsManager
import com.android.ddat.statistics.export.IStatisticsManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import com.tornerex.library.utils.log.DTLog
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
import standin.backend.LocalBackend
import testsupport.TestEnvConfig
import java.lang.reflect.Proxy
import testsupport.Services

/**
 * Red envelopes against the backend stand-in: send one from a chat (RedEnvelopePageManager, the service the chat
 * page calls), which the friend opens from its message in the chat, and the form's refusals; in a group, a lucky
 * envelope or a normal one chosen from the types, whose amount is each share's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class RedEnvelopeTest {

    /**
     * The sender's row as inserted; tests add properties to it and read its integral balance after
     * each send.
     */
    private lateinit var me: JsonObject

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        LocalBackend.start()
        // Emptied on every run so that table(...).single() and isEmpty() see only the rows this
        // test created.
        LocalBackend.store.clear()
        TestEnvConfig.register()
        val app = RuntimeEnvironment.getApplication()
        // Tracks created activities as the app does; the last test relies on this to show the
        // envelope dialog without passing a context.
        app.registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        // The toast service needs the application before pages raise tips or errors through it.
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IStatisticsManager::class.java, StatisticsManager())
        Services.only(IRedEnvelopePageManager::class.java, RedEnvelopePageManager())
        Services.only(IMessageChatPlugin::class.java, ChatMessagePlugin())
        Services.only(IChatSdkManager::class.java, ChatSdkManager())
        Services.only(IPushSdkManager::class.java, PushSdkManager())
        Services.only(INotifyPermissionManager::class.java, NotifyPermissionManager())
        Services.only(IDTChatNotifyManager::class.java, DTChatObserverManager())
        // the logged-in account as the app keeps it (user_id in the data store)
        val account = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAccountInfoManager::class.java)) { _, m, _ ->
            when (m.name) {
                "getLoginUserId" -> DataStoreUtils.readStringData("user_id", "")
                "isLogin" -> true
                else -> null
            }
        } as IAccountInfoManager
        // getLoginUserId reads user_id from the data store on every call, so saving another
        // user_id later switches the signed-in user without registering again; isLogin always
        // answers true and every other method answers null.
        Services.only(IAccountInfoManager::class.java, account)
        // Recorded through AbsentServices, so the last test can ask which of its calls the
        // envelope dialog made and with which arguments.
        AbsentServices.register(IImBusinessManager::class.java)
        Online.connect()
        // A balance of 100: each successful send is checked as 100 minus the envelope's total, for
        // example 100 − 30 = 70.
        me = user("小红", 100)
        DataStoreUtils.saveSyncStringData("user_id", me.get("id").asString)
        // The token comes from the store's login for the same id, so backend requests act as this
        // user; user_id and token must change together.
        DataStoreUtils.saveSyncStringData("token", LocalBackend.store.login(me.get("id").asString))
    }

    /**
     * integral holds the diamond balance; the avatar is left empty.
     */
    private fun user(name: String, diamonds: Int): JsonObject = LocalBackend.store.insert("user", JsonObject().apply {
        addProperty("nickname", name); addProperty("avatar", ""); addProperty("integral", diamonds)
    })

    /**
     * Fails with "timed out" after 10 seconds instead of hanging. Each round checks the deadline,
     * runs the main-thread work that backend answers have posted, then sleeps 10 ms so background
     * threads can move on.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The chat page's red envelope action (its "more" item, through the chat plugin): the page it starts, for a chat with [sessionId]. */
    private fun openSendPage(sessionId: String, sessionType: Int): RedEnvelopeSettingActivity {
        // A bare activity stands as the chat page; the plugin starts the send page from it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(IMessageChatPlugin::class.java).getService()
            .onClickInputAction(host, sessionId, sessionType, DTActionConstants.ACTION_TYPE_RED_ENVELOPE)
        // The recorded intent carries the session id and type, which the send page reads when
        // built from it.
        val started = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(RedEnvelopeSettingActivity::class.java, started).setup().get()
    }

    /** The send page of the group team-1, once it shows the group's five members. */
    private fun openSendPageOfAGroupOfFive(): RedEnvelopeSettingActivity {
        // Five members of team-1, so the group page reports five people and the share-count limit
        // below is 5.
        repeat(5) { n -> LocalBackend.store.insert("club_member", JsonObject().apply {
            addProperty("clubImId", "team-1"); addProperty("userId", "m$n")
        }) }
        // Session type 1 marks a group chat; the one-to-one tests pass 0 and see no group count.
        val page = openSendPage("team-1", 1)
        // The member count arrives from a backend call, so the test waits for its text before
        // checking that it is shown.
        waitUntil { page.mViewBiding.tvGroupNumber.text.toString() == "本群共5人" }
        assertEquals(View.VISIBLE, page.mViewBiding.tvGroupNumber.visibility)
        return page
    }

    @Test
    fun aPersonalRedEnvelopeTakesTheDiamondsAndTheFriendOpensItFromTheChat() {
        // 小红 and her friend 小明 in the IM cloud, as the backend keeps their IM accounts
        ImCloud.get().registerAccount("im-hong", "t-hong", "小红", "")
        // The friend's IM account im-friend is the session the envelope is sent to; its token is
        // used for the chat SDK login below.
        ImCloud.get().registerAccount("im-friend", "t-friend", "小明", "")
        // Gives the sender the IM account im-hong, the chat the friend opens below to find the
        // envelope message.
        me.addProperty("imAccountId", "im-hong")
        // Session type 0 is a chat with one friend.
        val page = openSendPage("im-friend", 0)
        // the backend's limits have come: one envelope takes up to 1000 diamonds, four digits
        waitUntil { (page.mViewBiding.etDiamondNumber.filters.firstOrNull() as? InputFilter.LengthFilter)?.max == 4 }
        // an envelope for one friend shows no group count
        assertEquals(View.GONE, page.mViewBiding.tvGroupNumber.visibility)
        page.mViewBiding.etDiamondNumber.setText("30")
        page.mViewBiding.etRedEnvelopeMessage.setText("生日快乐")
        page.mViewBiding.tvSendRedEnvelope.performClick()
        // The page finishes only after the send completes, so this waits for the backend's answer.
        waitUntil { page.isFinishing }

        // One row: a one-to-one envelope is stored as exclusive with the full 30 diamonds, leaving
        // the sender 100 − 30 = 70.
        val packet = LocalBackend.store.table("red_packet").single()
        assertEquals("exclusive", packet.get("packetType").asString)
        assertEquals(30, packet.get("packetTotalIntegral").asInt)
        assertEquals("生日快乐", packet.get("packetContent").asString)
        assertEquals("im-friend", packet.get("receiveObjectId").asString)
        assertEquals(70, me.get("integral").asInt)

        // 小明 opens his chat with 小红: the envelope's message is there, and his tap on it opens it
        val ming = user("小明", 0)
        // From here the account proxy answers the friend's id, so every request and the chat SDK
        // act as the friend.
        DataStoreUtils.saveSyncStringData("user_id", ming.get("id").asString)
        DataStoreUtils.saveSyncStringData("token", LocalBackend.store.login(ming.get("id").asString))
        val chatSdk = DRouter.build(IChatSdkManager::class.java).getService()
        // The SDK is initialised before its login, which must end with error code 0 before the
        // chat page loads messages.
        chatSdk.init(RuntimeEnvironment.getApplication())
        assertEquals(0, runBlocking { chatSdk.suspendLogin(ming.get("id").asString, "im-friend", "t-friend") }.errorCode)
        // Opens the friend's chat with im-hong, the sender's IM account, where the envelope
        // message was delivered.
        val chat = Robolectric.buildActivity(FunChatP2PActivity::class.java, Intent().putExtra("chat_account_id", "im-hong")).setup().get()
        var message: DTChatRedEnvelopeMessageViewHolder? = null
        // Finds the RecyclerView among the direct children of the chat fragment's view and takes
        // the holder at the last adapter position, the newest message; it loops until that holder
        // is a red envelope one.
        waitUntil {
            val page = chat.supportFragmentManager.fragments.single().view as? ViewGroup
            val list = page?.let { (0 until it.childCount).map(it::getChildAt) }?.filterIsInstance<RecyclerView>()?.single()
            message = list?.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) as? DTChatRedEnvelopeMessageViewHolder
            message != null
        }
        assertEquals("生日快乐", message!!.binding!!.tvItemRedEnvelopeTitle.text.toString())
        // The tap shows the dialog through a fragment transaction; idling the looper commits it so
        // the lookup by tag finds it.
        message!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = (chat.supportFragmentManager.findFragmentByTag("RedEnvelopeDialogFragment") as DialogFragment).requireView()
        // The dialog loads the envelope from the backend before its text appears.
        waitUntil { view.findViewById<TextView>(R.id.tvRedEnvelopeMessage).text.toString() == "生日快乐" }
        // Opening the exclusive envelope hands over all 30 diamonds, so the friend goes from 0 to
        // 30.
        view.findViewById<View>(R.id.ivRedEnvelopeIcon).performClick()
        waitUntil { view.findViewById<TextView>(R.id.tvRedEnvelopeDiamondCount).visibility == View.VISIBLE }
        assertEquals("30", view.findViewById<TextView>(R.id.tvRedEnvelopeDiamondCount).text.toString())
        assertEquals(30, ming.get("integral").asInt)
    }

    @Test
    fun theFormRefusesEmptyOrTooLargeInputAndAShortBalance() {
        // A one-to-one send page; no IM accounts are needed because no envelope is ever stored
        // here.
        val page = openSendPage("im-friend", 0)
        // the backend's limits have come: one envelope takes up to 1000 diamonds, four digits
        waitUntil { (page.mViewBiding.etDiamondNumber.filters.firstOrNull() as? InputFilter.LengthFilter)?.max == 4 }
        // nothing entered: refused on the page, nothing sent
        page.mViewBiding.tvSendRedEnvelope.performClick()
        // An empty amount is refused on the page at once, with no backend call, so no wait is
        // needed.
        assertEquals("请填写钻石数量", page.mViewBiding.tvRedEnvelopeTips.text.toString())
        // more than the backend's limit for one envelope
        page.mViewBiding.etDiamondNumber.setText("1001")
        // The tip follows the text as it changes, before any click: 1001 has four digits and
        // passes the length filter, so the page's own check against the limit of 1000 is what
        // refuses it.
        assertEquals("单个红包钻石数量不可超过1000", page.mViewBiding.tvRedEnvelopeTips.text.toString())
        // within the limit but more than the balance: the server's 201 asks for a top-up
        page.mViewBiding.etDiamondNumber.setText("500")
        // 500 is within the limit but above the balance of 100, so this send reaches the backend
        // and is refused there.
        page.mViewBiding.tvSendRedEnvelope.performClick()
        // The loading dialog leaves when the answer comes; only then are the table, the balance
        // and the open page checked.
        waitUntil { page.supportFragmentManager.fragments.none { it.tag == "LoadingDialogFragment" && it.isAdded } }
        assertTrue(LocalBackend.store.table("red_packet").isEmpty())
        assertEquals(100, me.get("integral").asInt)
        assertTrue(!page.isFinishing)
    }

    @Test
    fun aLuckyGroupEnvelopeNeedsAtLeastOneDiamondPerShare() {
        val page = openSendPageOfAGroupOfFive()
        // Six shares in a group of five is refused.
        page.mViewBiding.edtRedEnvelopeCount.setText("6")
        assertEquals("红包个数不可超过当前群聊人数", page.mViewBiding.tvRedEnvelopeTips.text.toString())
        // Four shares with three diamonds is fewer than one diamond per share, so it is refused.
        page.mViewBiding.edtRedEnvelopeCount.setText("4")
        page.mViewBiding.etDiamondNumber.setText("3")
        assertEquals("总钻石不可低于红包个数", page.mViewBiding.tvRedEnvelopeTips.text.toString())
        // Forty diamonds over four shares passes both checks, leaving the sender 100 − 40 = 60.
        page.mViewBiding.etDiamondNumber.setText("40")
        page.mViewBiding.tvSendRedEnvelope.performClick()
        waitUntil { page.isFinishing }
        val packet = LocalBackend.store.table("red_packet").single()
        // With no type chosen, a group envelope is stored as a lucky one with four shares.
        assertEquals("luck", packet.get("packetType").asString)
        assertEquals(4, packet.get("packetNum").asInt)
        assertEquals(60, me.get("integral").asInt)
        // a message sent in a group marks the day active in IM (StatisticsManager, once a day), and the entrance was counted
        waitUntil { LocalBackend.store.table("im_active").any { it.get("userId").asString == me.get("id").asString } }
        waitUntil { LocalBackend.store.table("burying_point").isNotEmpty() }
        // The single tracking row records the event name, the scene as "1" and the group id as the
        // scene id.
        assertEquals(listOf("SendRedPacket", "1", "team-1"), LocalBackend.store.table("burying_point").single().let { row ->
            listOf("evenType", "scene", "sceneId").map { row.get(it).asString }
        })
    }

    @Test
    fun aNormalGroupEnvelopeChosenFromTheTypesTakesEachShareTimesTheCount() {
        val page = openSendPageOfAGroupOfFive()
        // Opens the type chooser, whose dialog view exists only after its transaction runs, hence
        // the wait.
        page.mViewBiding.tvRedEnvelopeType.performClick()
        var types: DialogFragment? = null
        waitUntil {
            types = page.supportFragmentManager.findFragmentByTag("RedEnvelopeTypeChooseDialogFragment") as? DialogFragment
            types?.view != null
        }
        types!!.requireView().findViewById<View>(R.id.tvNormalRedEnvelope).performClick()
        // For a normal envelope the amount field is each share's: 4 shares × 10 diamonds shows a
        // total of 40.
        page.mViewBiding.edtRedEnvelopeCount.setText("4")
        page.mViewBiding.etDiamondNumber.setText("10")
        assertEquals("40", page.mViewBiding.tvDiamondCountResult.text.toString())
        page.mViewBiding.tvSendRedEnvelope.performClick()
        waitUntil { page.isFinishing }
        val packet = LocalBackend.store.table("red_packet").single()
        // Stored as common with the total of 40, not the per-share 10, leaving 100 − 40 = 60.
        assertEquals("common", packet.get("packetType").asString)
        assertEquals(40, packet.get("packetTotalIntegral").asInt)
        assertEquals(60, me.get("integral").asInt)
    }

    @Test
    fun openingAGroupEnvelopeTakesAShareAndItsDetailListsWhoTookIt() {
        // 小红 sends a common envelope of 40 diamonds in two shares to the group
        val packetId = runBlocking {
            // Sent through the repository while the sender is still signed in; the response's
            // result is decrypted with AesEncode to give the packet id that openRedEnvelopeDialog
            // takes.
            RedEnvelopeRepo().addRedEnvelope(CreateRedEnvelopeRequest(packetContent = "恭喜发财", packetNum = "2",
                packetTotalIntegral = "40", packetType = "common", receiveObjectId = "team-1", receiveObjectType = "group"))
        }.body()!!.let { AesEncode.desEncrypt(it.result) }
        // 小明 taps it in the chat: the chat page asks the service for the envelope's dialog
        val ming = user("小明", 0)
        // The proxy now answers the friend's id, so the open and the detail act as the friend.
        DataStoreUtils.saveSyncStringData("user_id", ming.get("id").asString)
        DataStoreUtils.saveSyncStringData("token", LocalBackend.store.login(ming.get("id").asString))
        // openRedEnvelopeDialog takes no activity; the test expects the dialog on this newest
        // activity, which the activity manager registered in setUp has recorded.
        val chat = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(IRedEnvelopePageManager::class.java).getService().openRedEnvelopeDialog(packetId, "msg-1")
        // Commits the dialog's fragment transaction before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = chat.supportFragmentManager.findFragmentByTag("RedEnvelopeDialogFragment") as DialogFragment
        val view = dialog.requireView()
        waitUntil { view.findViewById<TextView>(R.id.tvRedEnvelopeMessage).text.toString() == "恭喜发财" }
        view.findViewById<View>(R.id.ivRedEnvelopeIcon).performClick()
        waitUntil { view.findViewById<TextView>(R.id.tvRedEnvelopeDiamondCount).visibility == View.VISIBLE }
        // A common envelope of 40 diamonds in 2 shares gives each opener 20, so the friend goes
        // from 0 to 20.
        assertEquals("20", view.findViewById<TextView>(R.id.tvRedEnvelopeDiamondCount).text.toString())
        assertEquals(20, ming.get("integral").asInt)
        // the chat message is told the envelope's new state
        assertEquals("msg-1", AbsentServices.called("updateRedEnvelopeMessageState")?.get(0))

        // its detail lists the envelope and the one take
        view.findViewById<View>(R.id.tvRedEnvelopeDetail).performClick()
        // The detail page is built from the intent the dialog's button started on the chat
        // activity.
        val detail = Robolectric.buildActivity(RedEnvelopeDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // The list fills after a backend call; two rows are expected, and the count stays below
        // that until the load finishes.
        waitUntil { detail.findViewById<RecyclerView>(R.id.rvRedEnvelopeList).adapter?.itemCount == 2 }
    }
}
