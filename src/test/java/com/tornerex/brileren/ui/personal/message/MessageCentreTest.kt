/*
 * Covers the message centre and the screens it opens. setUp seeds the local backend with two
 * unread system messages for u1 in one classification. Each test opens the centre through the
 * personal page manager, waits on a MultiTypeAdapter's items, taps rows or buttons, and follows
 * the started activity with PersonalTestEnv.started. Assertions read both the screen's adapters
 * and the backend tables, so a change must show in both. Two tests change the backend further: one
 * adds rows by copying the first message, and one replaces the new fans route and restores the
 * default routes in a finally block.
 */
package com.tornerex.brileren.ui.personal.message

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.brileren.data.bean.response.MessageClassificationResponse
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.brileren.ui.personal.comment.CommentActivity
import com.tornerex.brileren.ui.personal.follow.newfans.NewFansActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.LocalBackend
import standin.backend.PersonalRoutes
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services
import testsupport.laidOut

/**
 * System messages: the message centre (opened by the personal page manager) lists the user's message
 * classifications with their unread counts; a classification opens its messages; "mark all read" clears the
 * counts on the backend and on the screen. The centre's comments list shows the comments on the user's works, and
 * a reply to one is sent under it. Its fans entry lists the new fans: who followed the user in the last week, a
 * page more each time the list reaches its end.
 * A message that a work was refused shows the publishing rules (ReleaseTipsDialog) from its "view detail".
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MessageCentreTest {

    @Before
    fun setUp() {
        PersonalTestEnv.setUp()
        // m0 and m1 share classification type 2 and its title, so they form one classification
        // with two unread messages.
        listOf("您的作品已通过审核", "您的设备已绑定").forEachIndexed { i, text ->
            LocalBackend.store.insert("message", JsonObject().apply {
                addProperty("userId", "u1")
                addProperty("classificationType", 2)
                addProperty("classificationTitle", "系统消息")
                addProperty("title", "通知")
                addProperty("summarize", text)
                addProperty("markId", "m$i")
                addProperty("produceType", 1)
                addProperty("produceObjectId", "")
                addProperty("officialAvatar", "")
                addProperty("url", "")
                // i + 1 gives m0 the earlier day and m1 the later one, so m1 is the newer message.
                addProperty("createTime", "2026-12-0${i + 1} 10:00:00")
                addProperty("isRead", 0)
                addProperty("flowType", 0)
                addProperty("integral", 0)
            })
        }
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    /**
     * Casts every item, so a list holding anything other than classifications fails here.
     */
    private fun classifications(activity: MessageActivity) =
        (activity.findViewById<RecyclerView>(R.id.rvMessage).adapter as MultiTypeAdapter).items
            .map { it as MessageClassificationResponse }

    // Opens the message centre and then its first classification.
    private fun openFirstClassification(): MessageDetailActivity {
        val centre = PersonalTestEnv.opened(MessageActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMessageActivity(it)
        }
        MainLooper.until { classifications(centre).isNotEmpty() }
        laidOut(centre.findViewById(R.id.rvMessage)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return PersonalTestEnv.started(centre, MessageDetailActivity::class.java)
    }

    @Test
    fun opensAClassificationsMessages() {
        val centre = PersonalTestEnv.opened(MessageActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMessageActivity(it)
        }
        MainLooper.until { classifications(centre).isNotEmpty() }
        // single() requires both messages to fall in one classification, and messageNum 2 counts
        // both as unread.
        val system = classifications(centre).single()
        assertEquals("系统消息", system.title)
        assertEquals(2, system.messageNum)

        val rv = centre.findViewById<RecyclerView>(R.id.rvMessage)
        laidOut(rv)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = PersonalTestEnv.started(centre, MessageDetailActivity::class.java)
        MainLooper.until { detail.mAdapter.items.isNotEmpty() }
        // newest first
        assertEquals(listOf("您的设备已绑定", "您的作品已通过审核"), detail.mAdapter.items.map { it.summarize })
    }

    @Test
    fun aRefusedWorksMessageShowsThePublishingRules() {
        // the review refused a work (produceType 7): its "view detail" shows the rules a work must keep to
        LocalBackend.store.insert("message", LocalBackend.store.table("message").first().deepCopy().apply {
            // The copy keeps every other field of m0, so it joins the same classification, and its
            // later time puts it at position 0.
            addProperty("summarize", "您的作品未通过审核")
            addProperty("markId", "m9")
            addProperty("produceType", 7)
            addProperty("createTime", "2026-12-09 10:00:00")
        })
        val detail = openFirstClassification()
        MainLooper.until { detail.mAdapter.items.size == 3 }

        // tv_todo is the row's view-detail button.
        laidOut(detail.findViewById(R.id.rvMessage)).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.tv_todo).performClick()
        val tips = ShadowDialog.getLatestDialog()
        assertTrue(tips.isShowing)
        assertEquals(detail.getString(R.string.release_tips5), tips.findViewById<TextView>(R.id.tv_content6).text.toString())
        // tv_commit must close the dialog.
        tips.findViewById<View>(R.id.tv_commit).performClick()
        assertFalse(tips.isShowing)
    }

    @Test
    fun aClassificationLoadsItsNextPageAtTheEnd() {
        // twelve messages: ten come first, the other two once the list is scrolled to its end
        (2 until 12).forEach { i ->
            LocalBackend.store.insert("message", LocalBackend.store.table("message").first().deepCopy().apply {
                // Copies of m0 with markIds m2 to m11 bring the count to twelve.
                addProperty("markId", "m$i")
            })
        }
        val detail = openFirstClassification()
        MainLooper.until { detail.mAdapter.items.size == 10 }
        val rv = laidOut(detail.findViewById(R.id.rvMessage))
        // Scrolling to the last row and laying out again lets the list reach its end and ask for
        // the next page.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        laidOut(rv)
        MainLooper.until { detail.mAdapter.items.size == 12 }
    }

    @Test
    fun marksAllRead() {
        val centre = PersonalTestEnv.opened(MessageActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMessageActivity(it)
        }
        MainLooper.until { classifications(centre).isNotEmpty() }
        centre.findViewById<android.view.View>(R.id.tvMarkAllRead).performClick()
        MainLooper.until { classifications(centre).singleOrNull()?.messageNum == 0 }
        // Both backend rows, in insertion order, must now be marked read.
        assertEquals(listOf(1, 1), LocalBackend.store.table("message").map { it.get("isRead").asInt })
    }

    @Test
    fun repliesToACommentOnTheUsersWork() {
        // the reply carries the province where it is sent from
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        // c1 is a first-level comment by u2 on u1's scrawl.
        LocalBackend.store.insert("comment", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("objectUserId", "u1")
            addProperty("userId", "u2")
            addProperty("nickname", "路人甲")
            addProperty("content", "涂得真好")
            addProperty("commonLevel", 1)
            addProperty("type", "scrawl")
            addProperty("createTime", "2026-12-02 10:00:00")
        })
        val centre = PersonalTestEnv.opened(MessageActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMessageActivity(it)
        }
        centre.findViewById<View>(R.id.tvComment).performClick()
        val comments = PersonalTestEnv.started(centre, CommentActivity::class.java)
        val rv = comments.findViewById<RecyclerView>(R.id.rvComment)
        MainLooper.until { rv.adapter!!.itemCount == 1 }
        laidOut(rv)
        // tv_reply targets this comment, so the text sent from etComment is stored under c1.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_reply).performClick()
        comments.findViewById<EditText>(R.id.etComment).setText("谢谢喜欢")
        comments.findViewById<View>(R.id.tvSend).performClick()

        MainLooper.until { LocalBackend.store.table("comment_reply").isNotEmpty() }
        val reply = LocalBackend.store.table("comment_reply").single()
        assertEquals("谢谢喜欢", reply.get("content").asString)
        // firstCommentId ties the reply to c1, and userId records u1 as the one replying.
        assertEquals("c1", reply.get("firstCommentId").asString)
        assertEquals("u1", reply.get("userId").asString)
    }

    @Test
    fun listsTheNewFans() {
        BackendLogin.account("u2", "老司机")
        BackendLogin.account("u3", "新车友")
        // u2 followed long ago and u3 just now, so only u3 falls within the last week.
        listOf("u2" to "2026-01-01 10:00:00", "u3" to PersonalRoutes.now()).forEach { (fan, time) ->
            LocalBackend.store.insert("follow", JsonObject().apply {
                addProperty("userId", fan)
                addProperty("authorUserId", "u1")
                addProperty("createTime", time)
            })
        }
        val centre = PersonalTestEnv.opened(MessageActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMessageActivity(it)
        }
        centre.findViewById<View>(R.id.tvFans).performClick()
        val fans = PersonalTestEnv.started(centre, NewFansActivity::class.java)
        MainLooper.until { fans.followAdapter.items.isNotEmpty() }
        assertEquals(listOf("新车友"), fans.followAdapter.items.map { it.nickname })
        // The count heading shows the same single new fan.
        assertEquals("新增粉丝（1）", fans.findViewById<android.widget.TextView>(R.id.tvCount).text.toString())
    }

    @Test
    fun theNewFansAddOnePageEachTimeTheListReachesItsEnd() {
        // 45 new fans, 20 to a page; this screen asks for its page as "pageNo"
        val rows = (1..45).map { i -> JsonObject().apply { addProperty("userId", "f$i"); addProperty("nickname", "车友$i") } }
        // With 20 to a page, the 45 rows give pages of 20, 20 and 5.
        LocalBackend.route("my/fans/new") { call -> PersonalRoutes.page(call, rows, "pageNo") }
        try {
            val centre = PersonalTestEnv.opened(MessageActivity::class.java) {
                DRouter.build(IPersonalPageManager::class.java).getService().startMessageActivity(it)
            }
            centre.findViewById<View>(R.id.tvFans).performClick()
            val fans = PersonalTestEnv.started(centre, NewFansActivity::class.java)
            MainLooper.until { fans.followAdapter.items.size == 20 }
            val rv = fans.findViewById<RecyclerView>(R.id.rvNewFans)
            // Scrolling to the end asks for the second page.
            rv.scrollToPosition(rv.adapter!!.itemCount - 1)
            MainLooper.until { fans.followAdapter.items.size >= 40 }
            // Sleeping and idling give any further request time to land. The exact 40 then shows
            // that reaching the end once loads only one more page.
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals((1..40).map { "车友$it" }, fans.followAdapter.items.map { it.nickname })
        } finally {
            // Restores the default routes so the replaced fans route does not serve later tests.
            PersonalRoutes.register()
        }
    }
}
