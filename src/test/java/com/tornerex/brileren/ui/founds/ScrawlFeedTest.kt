/*
 * Tests FoundsActivity's scrawl feed against LocalBackend's store, which setUp seeds before each
 * test. The seed holds two screen groups with values 1 and 2, two pixel sizes, author u2, and
 * three scrawls: two in group 1 (16x16 and 32x64) and one in group 2. The screen is therefore
 * expected to show two tabs, with the two group-1 scrawls listed on the first. The tests like a
 * scrawl and check the server's give_like table and the count label, and narrow the list with the
 * second size filter. They also break the scrawl/page route for one load-more, restoring it
 * through FoundsRoutes.register, and expect the retry to bring the rest.
 */
package com.tornerex.brileren.ui.founds

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.brileren.social.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tornerex.brileren.ui.founds.founds.socail.FoundsActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.FoundsRoutes
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.laidOut
import java.time.Duration

/**
 * The discover screen's scrawl feed: the screen groups are its tabs, a tab lists the scrawls published in its
 * group, the size filter narrows the list, and a like is kept by the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ScrawlFeedTest {

    @Before
    fun setUp() {
        // Services start before anything is inserted into the store that the screen later reads.
        AppServices.start()
        val store = LocalBackend.store
        // Each group's groupValue is what the scrawls below refer to in their own groupValue; both
        // groups use groupType 2.
        listOf("风景" to 1, "人物" to 2).forEach { (name, value) ->
            store.insert("screen_group", JsonObject().apply {
                addProperty("groupName", name)
                addProperty("groupType", 2)
                addProperty("groupValue", value)
            })
        }
        // Each pair is (high, wide), so 32 to 64 is the size later shown as the label "32x64",
        // with high first.
        listOf(16 to 16, 32 to 64).forEach { (high, wide) ->
            store.insert("screen_pixel", JsonObject().apply {
                addProperty("high", high)
                addProperty("wide", wide)
            })
        }
        store.insert("user", JsonObject().apply {
            addProperty("id", "u2")
            addProperty("nickname", "画家小王")
        })
        // Each Triple is (title, groupValue, high), and wide is derived from high: 16 gives 16 and
        // anything else gives 64. Group 1 thus holds one 16x16 and one 32x64 scrawl, matching the
        // two sizes.
        listOf(Triple("日落", 1, 16), Triple("雪山", 1, 32), Triple("自画像", 2, 16)).forEach { (title, group, high) ->
            store.insert("scrawl", JsonObject().apply {
                addProperty("userId", "u2")
                addProperty("scrawlTitle", title)
                addProperty("groupValue", group)
                addProperty("high", high)
                addProperty("wide", if (high == 16) 16 else 64)
            })
        }
    }

    /**
     * Returns the tv_liked_num text of every row in adapter order. It lays the list out at
     * 1080x4000 so that every row is bound, and !! fails the test on any unbound row.
     */
    private fun nicknamesAndLikes(list: RecyclerView): List<String> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_liked_num).text.toString()
        }
    }

    @Test
    fun browsesAGroupAndLikesAScrawl() {
        BackendLogin.signIn("u1", "看客")
        val activity = Robolectric.buildActivity(FoundsActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs come from the screen_group records, which load asynchronously, so the test
        // waits for both.
        until { tabs.tabCount == 2 }
        // The safe calls keep the poll from throwing until the list and its adapter exist. The
        // first tab lists the two group-1 scrawls.
        until { activity.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        assertEquals(listOf("0", "0"), nicknamesAndLikes(list))

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivItemPostLike).performClick()
        // Waits for the server's like record before polling the label, and the label is then
        // expected to read 1 on the liked row.
        until { LocalBackend.store.table("give_like").size == 1 }
        until { nicknamesAndLikes(list).first() == "1" }
        // The like is recorded under the signed-in viewer u1, not under the author u2.
        assertEquals("u1", LocalBackend.store.table("give_like").single().get("userId").asString)
    }

    @Test
    fun theSizeFilterNarrowsTheList() {
        val activity = Robolectric.buildActivity(FoundsActivity::class.java).setup().get()
        until { activity.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 2 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val sizes = activity.findViewById<RecyclerView>(R.id.rvSize)
        activity.findViewById<View>(R.id.ivFilter).performClick()
        // The size options come from the two screen_pixel records and appear after the filter
        // opens.
        until { sizes.adapter?.itemCount == 2 }
        // Position 1 is the second size inserted, 32 to 64.
        val size = laidOut(sizes).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_size_title)
        assertEquals("32x64", size.text.toString())
        size.performClick()
        activity.findViewById<View>(R.id.tvFilterCommit).performClick()
        // Idling runs the commit's work before the list is polled.
        shadowOf(Looper.getMainLooper()).idle()
        // Only group 1's 32x64 scrawl matches, so one row remains.
        until { list.adapter?.itemCount == 1 }
    }

    @Test
    fun aFailedNextPageComesWhenAskedAgain() {
        // 22 scrawls in the first group: a page of 20 and two more
        repeat(20) { i ->
            LocalBackend.store.insert("scrawl", JsonObject().apply {
                addProperty("userId", "u2")
                addProperty("scrawlTitle", "晚霞$i")
                addProperty("groupValue", 1)
                addProperty("high", 16)
                addProperty("wide", 16)
            })
        }
        val activity = Robolectric.buildActivity(FoundsActivity::class.java).setup().get()
        // The first page fills with 20 of the 22 group-1 scrawls, leaving two for the next page.
        until { activity.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 20 }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        val more = activity.findViewById<DTRefreshLayout>(R.id.sl_refresh)

        // the connection drops as the second page is asked for; the load-more stops, and the next one brings it
        LocalBackend.route("scrawl/page") { throw IllegalStateException("connection dropped") }
        try {
            more.autoLoadMore()
            // Each poll advances the main looper by 100 ms so the load-more's delayed steps run.
            // It stops when the refresh layout is back in state None.
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); more.state == RefreshState.None }
        } finally {
            // Runs in finally so the normal routes return even if the wait above fails.
            FoundsRoutes.register()
        }
        more.autoLoadMore()
        // Asking again loads the two remaining scrawls, bringing 20 to 22.
        until { list.adapter?.itemCount == 22 }
    }
}
