/*
 * Seeds the LocalBackend store with clubs, members, events, posts, follows and group tabs, signing
 * in with BackendLogin before each write that belongs to a user. It then hosts the fragment that
 * the routed IActivityPageManager service returns inside a bare FragmentActivity. The page loads
 * through the backend, so every check waits with until and re-reads the adapters on each poll. The
 * paging test swaps the dynamic/page route for one that throws, and restores the routes with
 * CommunityRoutes.register() in a finally block.
 */
package com.android.ddat.activity.homepage

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.calendar.CalendarActivity
import com.android.ddat.activity.city.CityChooseActivity
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.CityEntity
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.activityexport.entity.DynamicEntity
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.to.aboomy.pager2banner.Banner
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.CommunityRoutes
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.laidOut
import java.time.Duration

/**
 * The home tab's community page (IActivityPageManager.getActivityFragment): the chosen city's events and
 * clubs and how many take part in them; its calendar card opens the calendar of events; another city chosen
 * from the city list that its city name opens brings that city's events and clubs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CommunityHomeTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * Adds a club row, then signs in each member in turn and adds a club_member row of userType
     * member for them; callers sign in the user they need after calling it.
     */
    private fun club(id: String, name: String, cityCode: String, vararg members: String) {
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", id)
            addProperty("clubName", name)
            addProperty("cityCode", cityCode)
        })
        members.forEach { userId ->
            BackendLogin.signIn(userId, userId)
            LocalBackend.store.insert("club_member", JsonObject().apply {
                addProperty("clubId", id)
                addProperty("userId", userId)
                addProperty("userType", "member")
            })
        }
    }

    /**
     * Creates an event as the currently signed-in user, with fixed future times whose sign-up
     * closes the evening before the start; runBlocking waits for the call, so the event is stored
     * before any page opens.
     */
    private fun publish(name: String, city: String) {
        val request = CreateActivityRequest(name = name, cityName = city, startTime = "2030-06-01 09:00:00",
            endTime = "2030-06-01 11:00:00", signUpEndTime = "2030-05-31 20:00:00", pics = "https://img.example/a.png",
            lat = 23.13, lng = 113.26, payType = "user", userNum = 10)
        runBlocking { ActivityRepository().createActivity(request) }
    }

    @Test
    fun showsTheCitysEventsAndClubsAndOpensTheCalendar() {
        // Guangzhou (440100) is the city until another is chosen.
        club("c1", "广州骑行社", "440100", "u1", "u2")
        club("c2", "杭州跑团", "330100", "u3")
        // Each publish runs as the user signed in just before it, so u1 creates the Guangzhou
        // event and u3 the Hangzhou one.
        BackendLogin.signIn("u1", "u1")
        publish("珠江夜骑", "广州市")
        BackendLogin.signIn("u3", "u3")
        publish("西湖夜跑", "杭州市")

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = DRouter.build(IActivityPageManager::class.java).getService().getActivityFragment()
        // commitNow adds the fragment synchronously, so requireView() works as soon as this
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()

        // Reads the items behind the Banner with the given id; the cast to List<T> is unchecked,
        // so a wrong T fails only when an element is used, as in the map calls.
        fun <T> shown(banner: Int): List<T>? =
            @Suppress("UNCHECKED_CAST")
            ((page.requireView().findViewById<Banner>(banner).adapter as MultiTypeAdapter).items as List<T>)
        // Only the Guangzhou event and club are expected; the Hangzhou ones have to be filtered
        // out by city.
        until { shown<ClubActivityEntity>(R.id.vpActivityList)?.map { it.name } == listOf("珠江夜骑") }
        until { shown<ClubEntity>(R.id.vpClubList)?.map { it.clubName } == listOf("广州骑行社") }
        val view = page.requireView()
        until { view.findViewById<TextView>(R.id.tvActivityClubMembersNumber).text.toString() == "2+用户已加入" }
        // Checked once rather than polled, relying on the waits above to have let the page finish
        // loading.
        assertEquals("1+用户已参与", view.findViewById<TextView>(R.id.tvActivityCalendarMembersNumber).text.toString())
        assertEquals("广州市", view.findViewById<TextView>(R.id.tvCity).text.toString())

        view.findViewById<android.view.View>(R.id.clActivityCalendarInfo).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so the next call, after
        // the city click, returns the city chooser's intent instead.
        assertEquals(CalendarActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)

        // Another city, tapped in the city list that the city's name opens: its events and clubs.
        view.findViewById<android.view.View>(R.id.tvCity).performClick()
        val chooser = Robolectric.buildActivity(CityChooseActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val cities = chooser.findViewById<RecyclerView>(R.id.rvCityList)
        // Recomputed on every call because the city list fills asynchronously; it stays -1 until
        // Hangzhou's row exists.
        fun hangzhou() = (cities.adapter as MultiTypeAdapter).items.indexOfFirst { (it as? CityEntity)?.name == "杭州市" }
        until { hangzhou() >= 0 }
        cities.scrollToPosition(hangzhou())
        // Scrolling and laying the list out first gives Hangzhou's row a view holder;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        laidOut(cities).findViewHolderForAdapterPosition(hangzhou())!!.itemView.performClick()
        until { shown<ClubActivityEntity>(R.id.vpActivityList)?.map { it.name } == listOf("西湖夜跑") }
        until { shown<ClubEntity>(R.id.vpClubList)?.map { it.clubName } == listOf("杭州跑团") }
        assertEquals("杭州市", view.findViewById<TextView>(R.id.tvCity).text.toString())
    }

    /**
     * Inserts two screen_group rows of groupType 1 with groupValue 3 and 2; the post tests find
     * each tab by this value in its GROUP_TYPE argument.
     */
    private fun groupTabs() = listOf("推荐" to 3, "关注" to 2).forEach { (name, value) ->
        LocalBackend.store.insert("screen_group", JsonObject().apply {
            addProperty("groupName", name)
            addProperty("groupType", 1)
            addProperty("groupValue", value)
        })
    }

    /** The page opened for the signed-in user; what it gives is the contents of the posts a group's tab lists. */
    private fun postTabs(): (Int) -> List<String?>? {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = DRouter.build(IActivityPageManager::class.java).getService().getActivityFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Each call searches the child fragments again for the PostFragment whose GROUP_TYPE
        // equals the value, and yields null until that tab and its list exist, which suits
        // polling.
        return { group ->
            val tab = page.childFragmentManager.fragments.filterIsInstance<PostFragment>()
                .firstOrNull { it.arguments?.getInt("GROUP_TYPE") == group }
            val adapter = tab?.view?.findViewById<RecyclerView>(R.id.rvClubPostList)?.adapter as? MultiTypeAdapter
            adapter?.items?.map { (it as DynamicEntity).content }
        }
    }

    @Test
    fun itsGroupTabsListTheCitysPostsAndThoseOfFollowedAuthors() {
        groupTabs()
        // u2 and u4 post in Guangzhou, u3 in Hangzhou, and u1 then follows only u4.
        listOf(Triple("u2", "珠江骑行", "440100"), Triple("u3", "西湖跑步", "330100"), Triple("u4", "白云山徒步", "440100"))
            .forEach { (userId, content, cityCode) ->
                BackendLogin.signIn(userId, userId)
                LocalBackend.store.insert("dynamic", JsonObject().apply {
                    addProperty("userId", userId)
                    addProperty("content", content)
                    addProperty("cityCode", cityCode)
                })
            }
        BackendLogin.signIn("u1", "u1")
        LocalBackend.store.insert("follow", JsonObject().apply {
            addProperty("userId", "u1")
            addProperty("authorUserId", "u4")
        })

        val posts = postTabs()
        // Tab 3 lists both Guangzhou posts in the reverse of their insertion order and leaves out
        // u3's Hangzhou post; tab 2 lists only the followed author's post.
        until { posts(3) == listOf("白云山徒步", "珠江骑行") }
        until { posts(2) == listOf("白云山徒步") }
    }

    @Test
    fun aPostKeptForItsAuthorIsListedToThemOnly() {
        groupTabs()
        // as the release screen keeps a public post (1) and one "only oneself" (2)
        listOf(Triple("u2", "珠江骑行", 1), Triple("u3", "我的路线", 2)).forEach { (userId, content, everyoneSee) ->
            BackendLogin.signIn(userId, userId)
            LocalBackend.store.insert("dynamic", JsonObject().apply {
                addProperty("userId", userId)
                addProperty("content", content)
                addProperty("cityCode", "440100")
                addProperty("isEveryoneSee", everyoneSee)
            })
        }
        BackendLogin.signIn("u1", "u1")
        val others = postTabs()
        // u1 wrote neither post, so only the post with isEveryoneSee 1 is listed.
        until { others(3) == listOf("珠江骑行") }

        BackendLogin.signIn("u3", "u3")
        // A new host is built for u3, whose own private post comes first, again in reverse
        // insertion order.
        val author = postTabs()
        until { author(3) == listOf("我的路线", "珠江骑行") }
    }

    @Test
    fun aNextPageOfPostsThatFailedComesWithTheNextPullUp() {
        groupTabs()
        BackendLogin.signIn("u2", "u2")
        (1..15).forEach { n ->
            LocalBackend.store.insert("dynamic", JsonObject().apply {
                // Fifteen Guangzhou posts by u2, which is more than the first page's ten.
                addProperty("userId", "u2"); addProperty("content", "骑行$n"); addProperty("cityCode", "440100")
            })
        }
        BackendLogin.signIn("u1", "u1")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = DRouter.build(IActivityPageManager::class.java).getService().getActivityFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        var tab: android.view.View? = null
        fun shown() = (tab?.findViewById<RecyclerView>(R.id.rvClubPostList)?.adapter as? MultiTypeAdapter)?.items
        // tab is assigned inside the poll because the value-3 PostFragment may not have a view
        // yet; the first page is expected to hold 10 of the 15 posts.
        until {
            tab = page.childFragmentManager.fragments.filterIsInstance<PostFragment>()
                .firstOrNull { it.arguments?.getInt("GROUP_TYPE") == 3 }?.view
            shown()?.size == 10
        }
        val more = tab!!.findViewById<DTRefreshLayout>(R.id.refreshLayoutClubPostList)

        // The connection drops as the list is pulled up for the next page; pulled up again, it comes.
        LocalBackend.route("dynamic/page") { throw IllegalStateException("connection dropped") }
        try {
            more.autoLoadMore()
            // Each poll advances the main looper's clock by 100 ms; the wait ends when the refresh
            // layout returns to RefreshState.None, meaning the failed load has ended.
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); more.state == RefreshState.None }
        } finally {
            // Runs in finally, so the throwing route is replaced even if the wait above fails.
            CommunityRoutes.register()
        }
        more.autoLoadMore()
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shown()?.size == 15 }
        // 骑行1 was inserted first, so in reverse insertion order it ends the list of 15.
        assertEquals("骑行1", (shown()!!.last() as DynamicEntity).content)
    }
}
