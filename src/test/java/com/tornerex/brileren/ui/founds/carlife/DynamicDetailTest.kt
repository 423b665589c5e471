/*
 * Exercises the post detail screen and the circle feed that opens it. Each test seeds the local
 * backend store, signs in, builds screens under Robolectric and waits with until for the
 * asynchronous loads. Most tests record their controllers in screens, and closeScreens tears them
 * down. One test drives its own screen's lifecycle instead. Two helpers seed shared state:
 * u2sPostLikedByU1 for the like tests and flowerTab for the flower tab's paging tests. Dialogs are
 * looked up by fragment tag only after the main looper has been idled, because a DialogFragment's
 * show commits its transaction asynchronously.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.clubdetail.ClubPostFragment
import com.android.ddat.activityexport.entity.GiftEntity
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.social.medal.reward.UserAchievementsManager
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tornerex.brileren.data.bean.response.DynamicGiveLikeResponse
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicCommentFragment
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.flower.FlowerFragment
import com.tornerex.brileren.ui.founds.carlife.entity.FlowerRecordEntity
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.DynamicLikedFragment
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import standin.backend.FoundsRoutes
import standin.backend.LocalBackend
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services
import testsupport.laidOut
import testsupport.shownText
import java.time.Duration

/**
 * A user opens a post of a car circle's feed: its detail shows the post; the user comments on it and likes it,
 * and the like shows in the detail's like tab with the count beside the like button. A second tap withdraws it.
 * The user gives the post a flower: it shows in the flower tab and the count; a gift that costs more points than
 * the user has is refused and the top-up dialog opens. The author deletes a post from the detail's menu. The like
 * tab still lists the likers when the phone turns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DynamicDetailTest {

    /**
     * Controllers in the order tests build them, for closeScreens.
     * aFlowerSentJustBeforeTheAppGoesToTheBackgroundStillClosesItsDialog does not add its screen,
     * because it pauses, stops and destroys that screen itself.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // Must run before the Services.only registrations below, which replace single services on
        // top of the started set.
        AppServices.start()
        // These are the real implementations, so achievements and page navigation (such as opening
        // a user's page from a reply) run their own code.
        Services.only(IUserAchievementsManager::class.java, UserAchievementsManager())
        Services.only(IFoundPageManager::class.java, FoundPageManager())
    }

    @After
    fun closeScreens() {
        // the detail (and the feed) listen for the likes, rewards, state changes and removals that the other tests post
        screens.forEach { it.pause().stop().destroy() }
    }

    @Test
    fun aUserCommentsOnAPostAndLikesIt() {
        // Creates u2 as an account without signing in, so u2 is the post's author. u1 signs in
        // afterwards and is the one who comments and likes.
        BackendLogin.account("u2", "骑手")
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "西湖车友会")
        })
        // insert returns the stored row with an id the store assigned; the test never sets one,
        // and later reads it back with post.get("id").
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("clubId", "c1")
            addProperty("title", "周末去西湖")
            addProperty("content", "湖边的风很舒服")
        })
        BackendLogin.signIn("u1", "车主")

        // the circle's feed, and a tap on the post's card
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { screens.add(it) }.get()
        // The feed is hosted in a plain FragmentActivity. commitNow adds it synchronously, so
        // requireView works on the next line.
        val feed = ClubPostFragment.newInstance("c1")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val cards = feed.requireView().findViewById<RecyclerView>(R.id.rvClubPostList)
        until { cards.adapter?.itemCount == 1 }
        laidOut(cards)
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail is built from the very intent the card tap started, so dynamicId reaches it
        // exactly as the feed passes it.
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(post.get("id").asString, opened.getStringExtra("dynamicId"))
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java, opened).setup().also { screens.add(it) }.get()
        // The post's content text appearing is the sign that the detail has loaded the post from
        // the store.
        until { detail.findViewById<TextView>(R.id.tvItemPostContent).text.toString() == "湖边的风很舒服" }

        // a comment
        detail.findViewById<TextView>(R.id.tvComment).performClick()
        // Runs the pending transaction that shows the keyboard dialog, so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = detail.supportFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        // Moves the clock 250 ms, so the dialog's delayed work within that window has run before
        // its input is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText("我也去过")
        // The comment is sent through the editor's send action, not through a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<DynamicCommentFragment>().single()
        // The first-level comment list must show exactly the new comment, and the store must hold
        // exactly one comment by u1 on this post.
        until { comments.firstCommentAdapter.items.map { it.content } == listOf("我也去过") }
        val kept = LocalBackend.store.table("comment").single()
        assertEquals(listOf("u1", post.get("id").asString), listOf(kept.get("userId").asString, kept.get("dynamicId").asString))

        // a like: the count beside the button and the like tab
        detail.findViewById<TextView>(R.id.tvLikedCount).performClick()
        // The like tab's fragment already exists in the detail, so single() finds it without
        // waiting.
        val liked = detail.supportFragmentManager.fragments.filterIsInstance<DynamicLikedFragment>().single()
        val likers = liked.requireView().findViewById<RecyclerView>(R.id.rvLiked)
        // The adapter's items are DynamicGiveLikeResponse rows, and 车主 is the nickname that signIn
        // gave u1.
        until { (likers.adapter as MultiTypeAdapter).items.map { (it as DynamicGiveLikeResponse).nickname } == listOf("车主") }
        until { detail.findViewById<TextView>(R.id.tvLikedCount).text.toString() == "1" }
        assertEquals("u1", LocalBackend.store.table("give_like").single().get("userId").asString)
    }

    @Test
    fun theRepliedToNicknameInAReplyOpensThatUsersPage() {
        BackendLogin.signIn("u1", "车主")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("content", "湖边的风很舒服")
        })
        // under u2's comment, u3 answers u4's reply
        LocalBackend.store.insert("comment", JsonObject().apply {
            addProperty("dynamicId", post.get("id").asString)
            addProperty("userId", "u2")
            addProperty("nickname", "骑手")
            addProperty("content", "我也去过")
            // commentNum is 2, but only one second-level reply is seeded; the test reads only that
            // one reply, at position 0.
            addProperty("commentNum", 2)
            add("secondComments", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("userId", "u3")
                    addProperty("nickname", "路人")
                    // firstUserId is the commenter u2 and secondUserId is u4, whose nickname is
                    // replyNickname. The clickable name must open u4's page, not the page of u3
                    // who wrote the reply.
                    addProperty("firstUserId", "u2")
                    addProperty("secondUserId", "u4")
                    addProperty("replyNickname", "小李")
                    addProperty("content", "一起去")
                })
            })
        })
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().also { screens.add(it) }.get()
        // single() would throw while the comment fragment is missing, so the test first waits with
        // singleOrNull until its view exists.
        until { detail.supportFragmentManager.fragments.filterIsInstance<DynamicCommentFragment>().singleOrNull()?.view != null }
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<DynamicCommentFragment>().single()
        until { comments.firstCommentAdapter.items.size == 1 }

        // Both the outer comment list and the inner reply list must be laid out before their view
        // holders exist.
        val row = laidOut(comments.requireView().findViewById(R.id.rvComment)).findViewHolderForAdapterPosition(0)!!.itemView
        val reply = laidOut(row.findViewById(R.id.rv_second_comment)).findViewHolderForAdapterPosition(0)!!.itemView
        val content = reply.findViewById<TextView>(R.id.tv_content)
        (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java).single().onClick(content)
        // The span opens a user page whose userId extra is the replied-to user.
        assertEquals("u4", shadowOf(detail).nextStartedActivity.getStringExtra("userId"))
    }

    @Test
    fun theAuthorDeletesTheirPostFromItsMenu() {
        BackendLogin.signIn("u1", "车主")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("content", "湖边的风很舒服")
        })
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().also { screens.add(it) }.get()
        until { detail.findViewById<TextView>(R.id.tvItemPostContent).text.toString() == "湖边的风很舒服" }

        detail.findViewById<View>(R.id.ivMore).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = (detail.supportFragmentManager.findFragmentByTag("DynamicActionDialogFragment") as DialogFragment).requireView()
        // The report entry is hidden because the signed-in u1 is the author of this post.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.tv_more_report).visibility)
        menu.findViewById<View>(R.id.tv_more_delete).performClick()
        // shownText finds the confirmation dialog's button by its text, so the delete goes through
        // the confirm step.
        shownText("是")!!.performClick()
        until { detail.isFinishing }
        // The post row is removed from the store, and the detail closes itself.
        assertTrue(LocalBackend.store.table("dynamic").isEmpty())
    }

    /** u2's post, which the signed-in u1 has liked. */
    private fun u2sPostLikedByU1(): JsonObject {
        BackendLogin.account("u2", "骑手")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("content", "湖边的风很舒服")
        })
        BackendLogin.signIn("u1", "车主")
        // The like is written straight into the store, so the detail opens with the post already
        // liked and a count of 1.
        LocalBackend.store.insert("give_like", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("objectId", post.get("id").asString)
            addProperty("type", "1")
        })
        return post
    }

    @Test
    fun aSecondTapWithdrawsTheLike() {
        val post = u2sPostLikedByU1()
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().also { screens.add(it) }.get()
        val count = detail.findViewById<TextView>(R.id.tvLikedCount)
        // The count 1 comes from the seeded like, which shows that the detail read it before the
        // tap.
        until { count.text.toString() == "1" }
        val likers = detail.supportFragmentManager.fragments.filterIsInstance<DynamicLikedFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvLiked)
        until { (likers.adapter as MultiTypeAdapter).items.size == 1 }

        // Because u1 has already liked the post, this tap withdraws the like instead of adding
        // one. The count, the like tab and the store must all drop to zero.
        count.performClick()
        until { count.text.toString() == "0" }
        until { (likers.adapter as MultiTypeAdapter).items.isEmpty() }
        assertEquals(0, LocalBackend.store.table("give_like").size)
    }

    @Test
    fun theLikeTabStillListsTheLikersWhenThePhoneTurns() {
        val post = u2sPostLikedByU1()
        val screen = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().also { screens.add(it) }
        // recreate destroys the activity and builds a new one from its saved state, so get()
        // returns a different instance afterwards. That is why the liked lambda reads screen.get()
        // on every call instead of keeping a reference.
        screen.recreate()
        val liked = { screen.get().supportFragmentManager.fragments.filterIsInstance<DynamicLikedFragment>().singleOrNull() }
        until { liked()?.view != null }
        val likers = liked()!!.requireView().findViewById<RecyclerView>(R.id.rvLiked)
        until { (likers.adapter as MultiTypeAdapter).items.map { (it as DynamicGiveLikeResponse).nickname } == listOf("车主") }
    }

    @Test
    fun aUserGivesAPostAFlowerButNotAGiftBeyondThePoints() {
        // getChargeDialog is IPayPageManager's call that opens the top-up dialog.
        // AbsentServices.called returns the arguments the screen passed to it, or null until it is
        // called.
        AbsentServices.register(IPayPageManager::class.java)
        BackendLogin.account("u2", "骑手")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("content", "湖边的风很舒服")
        })
        // Two gifts are seeded: a flower type costing "1" and an integral type costing "10". Both
        // costs are stored as strings.
        for ((name, type, number) in listOf(Triple("鲜花", "flower", "1"), Triple("跑车", "integral", "10"))) {
            LocalBackend.store.insert("gift", JsonObject().apply {
                addProperty("name", name)
                addProperty("type", type)
                addProperty("number", number)
            })
        }
        // signIn returns the user's row, and its integral is set to 5. That balance covers the
        // flower but falls 5 short of the 10-point gift.
        BackendLogin.signIn("u1", "车主").addProperty("integral", 5)
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().also { screens.add(it) }.get()
        val count = detail.findViewById<TextView>(R.id.tvGiftCount)
        until { count.text.toString() == "0" }

        // the gift dialog opens with the free flower chosen; the user sends it
        count.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.findFragmentByTag("FlowerDialogFragment") as DialogFragment
        val gifts = dialog.requireView().findViewById<RecyclerView>(R.id.rvGiftList)
        // Both gifts are listed and the balance shown is 5; the flower at position 0 is the one
        // chosen by default.
        until { gifts.adapter?.itemCount == 2 }
        until { dialog.requireView().findViewById<TextView>(R.id.tvCoinNumber).text.toString() == "5" }
        dialog.requireView().findViewById<TextView>(R.id.tvReward).performClick()
        // Sending raises the gift count from 0 to 1, and the flower tab lists u1 by nickname.
        until { count.text.toString() == "1" }
        val flowers = detail.supportFragmentManager.fragments.filterIsInstance<FlowerFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvClubPostList)
        until { (flowers.adapter as MultiTypeAdapter).items.map { (it as FlowerRecordEntity).name } == listOf("车主") }
        assertEquals("u1", LocalBackend.store.table("gift_admire").single().get("userId").asString)

        // the sports car costs 10 points: refused, the top-up dialog is asked for what it needs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The clock was first moved 2 s, past the roughly 1.2 s after which a sent gift's dialog
        // closes. The detail's own reward button then opens a new dialog, looked up again by the
        // same tag.
        detail.findViewById<TextView>(R.id.tvReward).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val again = detail.supportFragmentManager.findFragmentByTag("FlowerDialogFragment") as DialogFragment
        val list = again.requireView().findViewById<RecyclerView>(R.id.rvGiftList)
        until { list.adapter?.itemCount == 2 }
        laidOut(list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Selecting position 1 moves the check from the flower to the 10-point gift.
        assertEquals(listOf(false, true), (list.adapter as MultiTypeAdapter).items.map { (it as GiftEntity).isCheck })
        again.requireView().findViewById<TextView>(R.id.tvReward).performClick()
        until { AbsentServices.called("getChargeDialog") != null }
        // Argument index 1 of getChargeDialog is the chosen gift's cost, 10.
        assertEquals("10", AbsentServices.called("getChargeDialog")!![1])
        assertEquals(1, LocalBackend.store.table("gift_admire").size)
        // Nothing is charged or kept: there is still one gift_admire row, and u1's integral stays
        // 5.
        assertEquals(5, LocalBackend.store.find("user", "id", "u1")!!.get("integral").asInt)
    }

    @Test
    fun aFlowerSentJustBeforeTheAppGoesToTheBackgroundStillClosesItsDialog() {
        BackendLogin.account("u2", "骑手")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("content", "湖边的风很舒服")
        })
        LocalBackend.store.insert("gift", JsonObject().apply {
            addProperty("name", "鲜花")
            addProperty("type", "flower")
            addProperty("number", "1")
        })
        BackendLogin.signIn("u1", "车主")
        // Not added to screens, because this test pauses, stops and destroys the screen itself.
        val screen = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup()
        val detail = screen.get()
        val count = detail.findViewById<TextView>(R.id.tvGiftCount)
        until { count.text.toString() == "0" }
        count.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = detail.supportFragmentManager.findFragmentByTag("FlowerDialogFragment") as DialogFragment
        until { dialog.requireView().findViewById<RecyclerView>(R.id.rvGiftList).adapter?.itemCount == 1 }
        // frames come only as time passes, so the success animation waits for the clock
        ShadowChoreographer.setPaused(true)
        dialog.requireView().findViewById<TextView>(R.id.tvReward).performClick()
        // With frames paused, the success view is seen in its shown state before any animation has
        // advanced.
        until { dialog.requireView().findViewById<View>(R.id.clFlowerSendGift).visibility == View.VISIBLE }

        // the app goes to the background while the success shows; the dialog closes about 1.2 s after the send
        screen.pause().stop()
        // Two seconds is more than the roughly 1.2 s close delay. The dialog must be removed even
        // though the activity is already stopped, so the tag lookup returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(detail.supportFragmentManager.findFragmentByTag("FlowerDialogFragment"))
        // Destroyed here because this screen is not in screens, which closeScreens walks.
        screen.destroy()
    }

    /** The pull-down of the flower tab of u1's post, once the tab lists the post's [flowers] flowers. */
    private fun flowerTab(flowers: Int): DTRefreshLayout {
        BackendLogin.signIn("u1", "车主")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("content", "湖边的风很舒服")
        })
        // One gift_admire row per flower, all by u1 on this post.
        repeat(flowers) {
            LocalBackend.store.insert("gift_admire", JsonObject().apply {
                addProperty("objectType", "dynamic")
                addProperty("objectId", post.get("id").asString)
                addProperty("userId", "u1")
            })
        }
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().also { screens.add(it) }.get()
        val tab = { detail.supportFragmentManager.fragments.filterIsInstance<FlowerFragment>().singleOrNull()?.view }
        // The first page holds at most 10 rows. With 11 flowers the tab shows 10 until a load-more
        // brings the 11th, and with 1 flower it shows 1.
        until { tab()?.findViewById<RecyclerView>(R.id.rvClubPostList)?.adapter?.itemCount == minOf(flowers, 10) }
        return tab()!!.findViewById(R.id.refreshLayoutClubPostList)
    }

    @Test
    fun theFlowerTabStopsRefreshingOffline() {
        val pull = flowerTab(1)
        Online.disconnect()
        pull.autoRefresh()
        // Each poll advances the clock 100 ms, because the refresh ends only after scheduled
        // delays. A state of None means the pull stopped instead of spinning while offline.
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pull.state == RefreshState.None }
    }

    @Test
    fun aFailedNextPageOfFlowersComesWhenAskedAgain() {
        // 11 flowers make the first page 10 rows, which leaves exactly one row for the second
        // page.
        val pull = flowerTab(11)
        val list = pull.findViewById<RecyclerView>(R.id.rvClubPostList)
        // the connection drops as the second page is asked for; the load-more stops, and the next one brings it
        LocalBackend.route("gift/admire/list") { throw IllegalStateException("connection dropped") }
        try {
            pull.autoLoadMore()
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); pull.state == RefreshState.None }
        } finally {
            // Restores the real routes even if the wait fails, so the next load-more in this test,
            // and later tests, reach a working backend.
            FoundsRoutes.register()
        }
        pull.autoLoadMore()
        // 11 is the first page's 10 plus the 1 the retried second page brings.
        until { list.adapter?.itemCount == 11 }
    }
}
