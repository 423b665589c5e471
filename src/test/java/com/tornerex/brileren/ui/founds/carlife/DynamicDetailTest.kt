package com.tornerex.brileren.ui.founds.carlife

import android.content.Intent
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.clubdetail.ClubPostFragment
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.android.ddat.social.medal.reward.UserAchievementsManager
import com.android.ddat.user.export.manager.IUserAchievementsManager
import com.brileren.social.R
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.brileren.data.bean.response.DynamicGiveLikeResponse
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.DynamicDetailActivity
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.comment.DynamicCommentFragment
import com.tornerex.brileren.ui.founds.carlife.dynamic.detail.liked.DynamicLikedFragment
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import java.time.Duration

/**
 * A user opens a post of a car circle's feed: its detail shows the post; the user comments on it and likes it,
 * and the like shows in the detail's like tab with the count beside the like button. A second tap withdraws it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DynamicDetailTest {

    @Before
    fun setUp() {
        AppServices.start()
        Services.only(IUserAchievementsManager::class.java, UserAchievementsManager())
        Services.only(IFoundPageManager::class.java, FoundPageManager())
    }

    @Test
    fun aUserCommentsOnAPostAndLikesIt() {
        BackendLogin.account("u2", "骑手")
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "西湖车友会")
        })
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("clubId", "c1")
            addProperty("title", "周末去西湖")
            addProperty("content", "湖边的风很舒服")
        })
        BackendLogin.signIn("u1", "车主")

        // the circle's feed, and a tap on the post's card
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val feed = ClubPostFragment.newInstance("c1")
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()
        val cards = feed.requireView().findViewById<RecyclerView>(R.id.rvClubPostList)
        until { cards.adapter?.itemCount == 1 }
        cards.measure(0, 0)
        cards.layout(0, 0, 1080, 1920)
        cards.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(post.get("id").asString, opened.getStringExtra("dynamicId"))
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java, opened).setup().get()
        until { detail.findViewById<TextView>(R.id.tvItemPostContent).text.toString() == "湖边的风很舒服" }

        // a comment
        detail.findViewById<TextView>(R.id.tvComment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val keyboard = detail.supportFragmentManager.findFragmentByTag("KeyboardDialogFragment") as DialogFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        val input = keyboard.requireView().findViewById<EditText>(R.id.edtInput)
        input.setText("我也去过")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val comments = detail.supportFragmentManager.fragments.filterIsInstance<DynamicCommentFragment>().single()
        until { comments.firstCommentAdapter.items.map { it.content } == listOf("我也去过") }
        val kept = LocalBackend.store.table("comment").single()
        assertEquals(listOf("u1", post.get("id").asString), listOf(kept.get("userId").asString, kept.get("dynamicId").asString))

        // a like: the count beside the button and the like tab
        detail.findViewById<TextView>(R.id.tvLikedCount).performClick()
        val liked = detail.supportFragmentManager.fragments.filterIsInstance<DynamicLikedFragment>().single()
        val likers = liked.requireView().findViewById<RecyclerView>(R.id.rvLiked)
        until { (likers.adapter as MultiTypeAdapter).items.map { (it as DynamicGiveLikeResponse).nickname } == listOf("车主") }
        until { detail.findViewById<TextView>(R.id.tvLikedCount).text.toString() == "1" }
        assertEquals("u1", LocalBackend.store.table("give_like").single().get("userId").asString)
    }

    @Test
    fun aSecondTapWithdrawsTheLike() {
        BackendLogin.account("u2", "骑手")
        val post = LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("content", "湖边的风很舒服")
        })
        BackendLogin.signIn("u1", "车主")
        LocalBackend.store.insert("give_like", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("objectId", post.get("id").asString)
            addProperty("type", "1")
        })
        val detail = Robolectric.buildActivity(DynamicDetailActivity::class.java,
            Intent().putExtra("dynamicId", post.get("id").asString)).setup().get()
        val count = detail.findViewById<TextView>(R.id.tvLikedCount)
        until { count.text.toString() == "1" }
        val likers = detail.supportFragmentManager.fragments.filterIsInstance<DynamicLikedFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.rvLiked)
        until { (likers.adapter as MultiTypeAdapter).items.size == 1 }

        count.performClick()
        until { count.text.toString() == "0" }
        until { (likers.adapter as MultiTypeAdapter).items.isEmpty() }
        assertEquals(0, LocalBackend.store.table("give_like").size)
    }
}
