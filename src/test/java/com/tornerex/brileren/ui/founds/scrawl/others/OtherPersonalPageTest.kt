/*
 * Robolectric tests that open OtherPersonalPageActivity against the LocalBackend store, then check
 * both the page's views and the store's rows after each action. setUp seeds one user u2 and a
 * scrawl owned by u2. Each test signs in u1 before the page opens. The page is not launched
 * directly: a plain FragmentActivity host makes the call the app makes, and the intent it started
 * is built into the real page. Every step that reaches the backend finishes asynchronously, so the
 * tests wait with until on a visible result before asserting.
 */
package com.tornerex.brileren.ui.founds.scrawl.others

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import android.widget.EditText
import android.widget.TextView
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.chat.ChatRouterManager
import com.android.ddat.map.IAMapNaviPageManager
import com.netease.yunxin.kit.corekit.route.XKitRouter
import com.android.ddat.chat.ImBusinessManager
import com.android.ddat.chat.export.IImBusinessManager
import com.brileren.social.R
import com.google.gson.JsonObject
import com.netease.nimlib.cloud.ImCloud
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.friend.FriendService
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import standin.wechat.WeChatApp
import org.robolectric.RuntimeEnvironment
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.shownText

/**
 * The page of a scrawl's author, opened as the scrawl's avatar opens it (FoundPageManager.startOtherUserPageActivity
 * on the social app), and a follow from there: the server keeps it and the page shows the author followed. The
 * same page opened from the IM contacts by the user's IM account follows the user by id, and unfollows after the
 * confirmation. Its menu blocks the user (after the confirmation) and lets them go again, with
 * the server's answer as the toast. A user who isn't a friend yet is asked with a greeting; a friend is deleted
 * from the menu (after the confirmation), and the page then offers to add them again. The page is shared to a
 * WeChat friend as a link to the user, and the share counts for the sharer's share task.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class OtherPersonalPageTest {

    @Before
    fun setUp() {
        // The app services start before the store is seeded and before ImBusinessManager is
        // registered as the IImBusinessManager the page obtains.
        AppServices.start()
        Services.only(IImBusinessManager::class.java, ImBusinessManager())
        // The nickname is what the tests wait for as the sign that the page has loaded. The
        // imAccountId im-u2 is the key the contacts test opens the page with.
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "画家小王")
            addProperty("imAccountId", "im-u2")
        })
        // This scrawl is owned by u2; followsTheAuthorOfAScrawl reads its userId to open the
        // author's page, as an avatar tap would.
        LocalBackend.store.insert("scrawl", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("scrawlTitle", "日落")
        })
    }

    /** The page of u2, opened as a scrawl's avatar opens it. */
    private fun openPageOfU2(): OtherPersonalPageActivity {
        // The host exists only as the caller. Robolectric records the activity it starts instead
        // of launching it, so nextStartedActivity yields the intent, which is then built into the
        // page.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FoundPageManager().startOtherUserPageActivity(host, "u2")
        return Robolectric.buildActivity(OtherPersonalPageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun followsTheAuthorOfAScrawl() {
        BackendLogin.signIn("u1", "看客")
        // single() also asserts there is exactly one scrawl, so the author here is u2.
        val author = LocalBackend.store.table("scrawl").single().get("userId").asString
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FoundPageManager().startOtherUserPageActivity(host, author)
        val opened = shadowOf(host).nextStartedActivity
        // This checks that the page manager's intent targets the personal page and not some other
        // screen.
        assertEquals(OtherPersonalPageActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(OtherPersonalPageActivity::class.java, opened).setup().get()
        val nickname = page.findViewById<TextView>(R.id.tvUserNickname)
        // The nickname is filled only after the user has loaded, so the follow button is not used
        // before then.
        until { nickname.text.toString() == "画家小王" }
        val follow = page.findViewById<TextView>(R.id.tvFollowText)
        // An unfollowed author shows 关注, which turns into 已关注 after the click below.
        assertEquals("关注", follow.text.toString())

        page.findViewById<android.view.View>(R.id.llFollow).performClick()
        until { follow.text.toString() == "已关注" }
        // single() fails on zero or several rows, so the click must store exactly one follow, from
        // u1 to u2.
        val kept = LocalBackend.store.table("follow").single()
        assertEquals("u1", kept.get("userId").asString)
        assertEquals("u2", kept.get("authorUserId").asString)
        // The fan count updates to the new follower without the page being reopened.
        assertEquals("1", page.findViewById<TextView>(R.id.tvFansNumber).text.toString())
    }

    @Test
    fun followsAndUnfollowsAUserOpenedFromTheContacts() {
        BackendLogin.signIn("u1", "看客")
        // The found page manager, the map navigation manager and the chat routes are set up before
        // the contact route is navigated.
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        Services.only(IAMapNaviPageManager::class.java, AMapPageManager())
        ChatRouterManager.initRouter()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // as the contact list opens a friend's page
        XKitRouter.withKey("imkit://contact/userInfo.fun.page").withContext(host).withParam("contact_accountId", "im-u2").navigate()
        // The route starts the page from the host with only the IM account, and the page is built
        // from that intent.
        val page = Robolectric.buildActivity(OtherPersonalPageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val follow = page.findViewById<TextView>(R.id.tvFollowText)
        until { page.findViewById<TextView>(R.id.tvUserNickname).text.toString() == "画家小王" }

        page.findViewById<android.view.View>(R.id.llFollow).performClick()
        until { follow.text.toString() == "已关注" }
        // The follow is stored under the user id u2 even though the page was opened by im-u2.
        assertEquals("u2", LocalBackend.store.table("follow").single().get("authorUserId").asString)

        // A second tap on a followed user asks for confirmation first; 提交 is the confirming
        // button, and only then is the follow removed.
        page.findViewById<android.view.View>(R.id.llFollow).performClick()
        shownText("提交")!!.performClick()
        until { follow.text.toString() == "关注" }
        // After the unfollow, the store has no follow rows left and the fan count drops back from
        // 1 to 0.
        assertTrue(LocalBackend.store.table("follow").isEmpty())
        assertEquals("0", page.findViewById<TextView>(R.id.tvFansNumber).text.toString())
    }

    @Test
    fun blocksAndLetsGoOfTheUserFromTheMenu() {
        BackendLogin.signIn("u1", "看客")
        val page = openPageOfU2()
        until { page.findViewById<TextView>(R.id.tvUserNickname).text.toString() == "画家小王" }
        // The menu is reopened on each call, and the test waits until the dialog fragment has a
        // view. The returned item therefore carries the label for the current blocked state.
        fun menuItem(): TextView {
            page.findViewById<View>(R.id.ivToolbarClubSetting).performClick()
            until { (page.supportFragmentManager.findFragmentByTag("OtherPersonalMenuDialogFragment") as? DialogFragment)?.view != null }
            val menu = page.supportFragmentManager.findFragmentByTag("OtherPersonalMenuDialogFragment") as DialogFragment
            return menu.requireView().findViewById(R.id.tvAddBlacklist)
        }
        val tips = page.findViewById<View>(R.id.llBlackTips)

        menuItem().performClick()
        // the confirmation's button, under its title of the same words
        fun buttons(root: View): List<View> = if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { buttons(root.getChildAt(it)) }
            else listOf(root).filter { it is TextView && it.text.toString() == "加入黑名单" && it.hasOnClickListeners() }
        // The latest dialog is the confirmation that the menu item opened, and single() asserts
        // that only its button matched.
        buttons(ShadowDialog.getLatestDialog().window!!.decorView).single().performClick()
        // The blocked-tips bar appears only once the block has gone through.
        until { tips.visibility == View.VISIBLE }
        assertEquals("你已将对方加入黑名单", page.findViewById<TextView>(R.id.tvBlacklistTips).text.toString())
        // The block is stored as one blacklist row naming u2.
        assertEquals("u2", LocalBackend.store.table("blacklist").single().get("blacklistUserId").asString)

        val item = menuItem()
        // Once u2 is blocked, the same menu item reads 移出黑名单, and one tap unblocks without any
        // confirmation.
        assertEquals("移出黑名单", item.text.toString())
        item.performClick()
        until { tips.visibility == View.GONE }
        assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast())
        // After the unblock, the tips bar hides again and the blacklist table is empty.
        assertTrue(LocalBackend.store.table("blacklist").isEmpty())
    }

    @Test
    fun asksTheUserToBeAFriend() {
        BackendLogin.signIn("u1", "看客")
        val page = openPageOfU2()
        val chat = page.findViewById<TextView>(R.id.tvChatText)
        // No IM friendship exists, so the chat button offers 添加好友 instead of a chat.
        until { chat.text.toString() == "添加好友" }

        page.findViewById<View>(R.id.llChat).performClick()
        // Idling the main looper lets the dialog's fragment transaction commit, so the tag lookup
        // finds it.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = page.supportFragmentManager.findFragmentByTag("AddFriendMessageDialogFragment") as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.edtInputHelloText).setText("我是看客")
        dialog.requireView().findViewById<View>(R.id.tvConfirmDialogSure).performClick()
        until { ShadowToast.getTextOfLatestToast() == "好友申请已发送" }
        val asked = LocalBackend.store.table("friend_apply").single()
        // The request is stored from u1 to u2 with the typed greeting and the status wait.
        assertEquals(listOf("u1", "u2", "我是看客", "wait"),
            listOf("userId", "friendUserId", "message", "status").map { asked.get(it).asString })
    }

    @Test
    fun deletesAFriendFromTheMenu() {
        // The object that signIn returns is given the IM account im-u1, which is the account
        // registered and logged in below.
        BackendLogin.signIn("u1", "看客").addProperty("imAccountId", "im-u1")
        // Both IM accounts are registered with their tokens and made friends, and im-u1 logs in.
        // The page therefore sees u2 as a friend and shows 私聊.
        val cloud = ImCloud.get()
        cloud.registerAccount("im-u1", "t1", "看客", "")
        cloud.registerAccount("im-u2", "t2", "画家小王", "")
        cloud.addFriend("im-u1", "im-u2")
        NIMClient.getService(AuthService::class.java).login(LoginInfo("im-u1", "t1")).setCallback(null)
        val page = openPageOfU2()
        val chat = page.findViewById<TextView>(R.id.tvChatText)
        until { chat.text.toString() == "私聊" }

        page.findViewById<View>(R.id.ivToolbarClubSetting).performClick()
        until { (page.supportFragmentManager.findFragmentByTag("OtherPersonalMenuDialogFragment") as? DialogFragment)?.view != null }
        (page.supportFragmentManager.findFragmentByTag("OtherPersonalMenuDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tvDeleteFriend).performClick()
        // 确定 confirms the deletion. The chat button then offers 添加好友 again, and the IM friend
        // service no longer counts im-u2 as a friend.
        shownText("确定")!!.performClick()
        until { chat.text.toString() == "添加好友" }
        assertFalse(NIMClient.getService(FriendService::class.java).isMyFriend("im-u2"))
    }

    @Test
    fun sharesThePageToAWeChatFriend() {
        BackendLogin.signIn("u1", "看客")
        // Clearing what WeChatApp has recorded means single() below sees only this share.
        WeChatApp.install(RuntimeEnvironment.getApplication())
        WeChatApp.shared.clear()
        val page = openPageOfU2()
        page.findViewById<View>(R.id.ivToolbarShare).performClick()
        until { page.supportFragmentManager.findFragmentByTag("ShareDialogFragment")?.view != null }
        page.supportFragmentManager.findFragmentByTag("ShareDialogFragment")!!.requireView()
            .findViewById<View>(R.id.tvWechatFriends).performClick()

        val sent = WeChatApp.shared.single()
        // Scene 0 is the WeChat SDK's session scene, a chat with one friend, rather than moments.
        assertEquals(0, sent.scene)
        assertTrue((sent.message.mediaObject as WXWebpageObject).webpageUrl.endsWith("id=u2"))
        // The share task is recorded after the share, so the test waits for a row for u1 with the
        // task type 分享.
        until { LocalBackend.store.table("task_record").any { it.get("userId").asString == "u1" && it.get("taskSecTypeName").asString == "分享" } }
    }
}
