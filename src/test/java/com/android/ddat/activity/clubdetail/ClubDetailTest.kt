/*
 * Covers ClubDetailActivity against the local backend. club seeds a club row and its creator's
 * membership and leaves "owner" signed in; tests publish the club's events as the owner, then sign
 * in another user and open the screen through ActivityPageManager from the application context.
 * Results are read from the header views, toasts, the events and posts tab fragments and the
 * backend tables. Paging tests drive DTRefreshLayout directly and idle the main looper in steps
 * until its state is back to None; tests that replace a route restore it in finally. The avatar
 * test needs no backend and sizes MemberAvatarView with a real PNG.
 */
package com.android.ddat.activity.clubdetail

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.ui.memberview.MemberAvatarView
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowToast
import standin.backend.CommunityRoutes
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * A club's detail screen, opened as the app opens it: its name, members and events; a user joins an open
 * club at once, while a club that approves its members takes a request. A member avatar row given a border
 * width in its layout fits its avatars to that border.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClubDetailTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * joinApprove is "0" for an open club and "1" for one that approves its members. The owner
     * stays signed in, so events published straight after belong to the owner, and a test must
     * sign in someone else before joining.
     */
    private fun club(id: String, name: String, joinApprove: String) {
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", id)
            addProperty("clubName", name)
            addProperty("groupId", "g1")
            addProperty("joinApprove", joinApprove)
        })
        BackendLogin.signIn("owner", "社长")
        LocalBackend.store.insert("club_member", JsonObject().apply {
            addProperty("clubId", id)
            addProperty("userId", "owner")
            addProperty("userType", "creator")
        })
    }

    private fun open(clubId: String): ClubDetailActivity {
        // The page is started from the application context, so its intent is read from the
        // application's shadow rather than an activity's.
        ActivityPageManager().startClubDetailActivity(RuntimeEnvironment.getApplication(), clubId)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(ClubDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun joinsAnOpenClubAndSeesItsEvents() {
        club("c1", "西湖骑行社", "0")
        val event = CreateActivityRequest(clubId = "c1", name = "环湖夜骑", startTime = "2030-05-01 19:00:00",
            endTime = "2030-05-01 21:00:00", signUpEndTime = "2030-05-01 12:00:00", pics = "https://img.example/a.png",
            lat = 30.25, lng = 120.15, payType = "user", userNum = 20)
        runBlocking { ActivityRepository().createActivity(event) }
        BackendLogin.signIn("u2", "骑手")

        val detail = open("c1")
        until { detail.findViewById<TextView>(R.id.tvClubName).text.toString() == "西湖骑行社" }
        // The count shows 1 because the creator's row is the only membership seeded.
        assertEquals("1位成员", detail.findViewById<TextView>(R.id.tvClubMemberCount).text.toString())

        val join = detail.findViewById<TextView>(R.id.tvJoinClub)
        assertEquals("加入", join.text.toString())
        join.performClick()
        // Joining an open club hides the button rather than relabelling it, and the member row is
        // written at once.
        until { join.visibility != View.VISIBLE }
        assertTrue(ShadowToast.showedToast("加入成功"))
        assertTrue(LocalBackend.store.table("club_member").any { it.get("userId").asString == "u2" && it.get("clubId").asString == "c1" })

        // The events tab lists the club's event.
        detail.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Selecting tab 1 attaches the events fragment; single() fails if there is none or more
        // than one.
        val events = detail.supportFragmentManager.fragments.filterIsInstance<ClubActivityFragment>().single()
        until { events.view?.findViewById<RecyclerView>(R.id.rvClubActivityList)?.adapter?.itemCount == 1 }
    }

    @Test
    fun aClubThatApprovesMembersTakesARequest() {
        club("c2", "越野跑团", "1")
        BackendLogin.signIn("u3", "跑者")

        val detail = open("c2")
        val join = detail.findViewById<TextView>(R.id.tvJoinClub)
        until { detail.findViewById<TextView>(R.id.tvClubName).text.toString() == "越野跑团" }
        join.performClick()
        // For an approving club the button turns to its pending label and is disabled. No member
        // row is made, and the request is stored with status "wait".
        until { join.text.toString() == "申请中" }
        assertTrue(!join.isEnabled)
        assertTrue(ShadowToast.showedToast("申请已提交"))
        assertTrue(LocalBackend.store.table("club_member").none { it.get("userId").asString == "u3" })
        assertEquals("wait", LocalBackend.store.table("club_apply").single { it.get("userId").asString == "u3" }.get("status").asString)
    }

    @Test
    fun aMemberAvatarRowGivenAWideBorderCutsItsAvatarsSmallerToFitIt() {
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "member.png")
        // A 30 by 30 picture on disk, loaded by its path as the single avatar.
        ImageIO.write(BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", picture)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The avatar size of 30 px and border width of 8 px give the 26 px checked below.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(com.android.ddat.library.ui.R.attr.headAvatarSize, "30px")
            .addAttribute(com.android.ddat.library.ui.R.attr.headBorderWidth, "8px")
            .build()
        val row = MemberAvatarView(host, attrs)
        host.setContentView(row)
        row.setAvatarUrls(listOf(picture.path))
        // a frame, for the avatar to be laid out and its size known to the picture's load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The row's first child is the image view for the one URL given.
        val avatar = row.getChildAt(0) as ImageView
        // the 96 px placeholder until the picture comes
        until { ((avatar.drawable as? BitmapDrawable)?.bitmap?.width ?: 96) < 96 }
        // a 30 px picture less half of the 8 px border
        assertEquals(26, (avatar.drawable as BitmapDrawable).bitmap.width)
    }

    /** Once a refresh brings a full page again, an events tab that had reached its last page loads the next one. */
    @Test
    fun theEventsTabLoadsMoreAgainAfterARefresh() {
        // An open club c3 with the owner signed in, so the events published below belong to c3.
        club("c3", "山地车队", "0")
        fun publish(count: Int) = repeat(count) {
            val event = CreateActivityRequest(clubId = "c3", name = "周末山路", startTime = "2030-05-01 08:00:00",
                endTime = "2030-05-01 12:00:00", signUpEndTime = "2030-05-01 06:00:00", pics = "https://img.example/a.png",
                lat = 30.25, lng = 120.15, payType = "user", userNum = 20)
            runBlocking { ActivityRepository().createActivity(event) }
        }
        // Five events, fewer than a page of ten, so the first load ends on the last page.
        publish(5)
        ActivityPageManager().startClubDetailActivity(RuntimeEnvironment.getApplication(), "c3")
        // The controller is kept so that the same activity can later be paused and resumed.
        val controller = Robolectric.buildActivity(ClubDetailActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        controller.get().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val events = controller.get().supportFragmentManager.fragments.filterIsInstance<ClubActivityFragment>().single()
        val count = { events.view?.findViewById<RecyclerView>(R.id.rvClubActivityList)?.adapter?.itemCount }
        until { count() == 5 }

        // Ten more events; coming back to the screen refreshes the first page of ten.
        publish(10)
        controller.pause().resume()
        // The refresh brings the first ten of the fifteen events now stored.
        until { count() == 10 }
        // The load-more must ask for the next page again after the refresh; the 1 s idle lets the
        // layout start it, and 15 is the 10 shown plus the remaining 5.
        events.requireView().findViewById<DTRefreshLayout>(R.id.refreshLayoutClubActivityList).autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        until { count() == 15 }
    }

    @Test
    fun thePostsTabFinishesARefreshThatFailsToCome() {
        club("c4", "晨骑小队", "0")
        // One post in club c4 by its owner, which the posts list should show.
        LocalBackend.store.insert("dynamic", JsonObject().apply {
            addProperty("userId", "owner"); addProperty("clubId", "c4"); addProperty("content", "周日晨骑")
        })
        val detail = open("c4")
        var posts: View? = null
        until {
            // Polls until the posts fragment has a view and its list holds the single post.
            posts = detail.supportFragmentManager.fragments.filterIsInstance<ClubPostFragment>().firstOrNull()?.view
            posts?.findViewById<RecyclerView>(R.id.rvClubPostList)?.adapter?.itemCount == 1
        }

        // The connection drops as the list is pulled down again.
        LocalBackend.route("dynamic/page") { throw IllegalStateException("connection dropped") }
        try {
            val refresh = posts!!.findViewById<DTRefreshLayout>(R.id.refreshLayoutClubPostList)
            refresh.autoRefresh()
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); refresh.state == RefreshState.None }
            // The failed refresh keeps the post already shown instead of clearing the list.
            assertEquals(1, posts!!.findViewById<RecyclerView>(R.id.rvClubPostList).adapter?.itemCount)
        } finally {
            // CommunityRoutes.register puts the real "dynamic/page" handler back for later tests.
            CommunityRoutes.register()
        }
    }

    @Test
    fun theEventsTabFinishesALoadMoreMadeOffline() {
        club("c5", "夜骑联盟", "0")
        // Ten events fill exactly one page, so the load-more below goes to the network for a
        // second page.
        repeat(10) {
            runBlocking { ActivityRepository().createActivity(CreateActivityRequest(clubId = "c5", name = "夜骑", startTime = "2030-05-01 19:00:00",
                endTime = "2030-05-01 21:00:00", signUpEndTime = "2030-05-01 12:00:00", pics = "https://img.example/a.png",
                lat = 30.25, lng = 120.15, payType = "user", userNum = 20)) }
        }
        val detail = open("c5")
        detail.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val events = detail.supportFragmentManager.fragments.filterIsInstance<ClubActivityFragment>().single()
        val list = { events.view?.findViewById<RecyclerView>(R.id.rvClubActivityList) }
        until { list()?.adapter?.itemCount == 10 }

        // offline: the network no longer reaches the internet
        Online.disconnect()
        val more = events.requireView().findViewById<DTRefreshLayout>(R.id.refreshLayoutClubActivityList)
        more.autoLoadMore()
        // Passes once the layout's state is back to None; the list still holds its first ten.
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); more.state == RefreshState.None }
        assertEquals(10, list()?.adapter?.itemCount)
    }
}
