/*
 * Drives the event chooser end to end under Robolectric against the local backend. Each test signs
 * users in and publishes events through ActivityRepository, so they land in the backend's
 * "activity" table. It then has ActivityPageManager start the chooser from a bare FragmentActivity
 * and builds ActivityChooseActivity from the intent Robolectric recorded. The chooser's pages are
 * ActivityListFragment instances told apart by their ACTIVITY_TYPE argument (2 for the page with
 * every event, 3 for the user's own), and they are polled with until because their lists fill
 * asynchronously.
 */
package com.android.ddat.activity.choose

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.app.export.dynamic.entity.DynamicRelationActivity
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.scwang.smart.refresh.layout.constant.RefreshState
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
import standin.backend.ActivityRoutes
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import java.time.Duration

/**
 * Picking the event a post is about (IActivityPageManager.startActivityChooseActivity, as the post editor opens
 * it): the "all" page lists every event, the "mine" page the user's own and joined ones; the picked one goes back
 * to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ActivityChooseTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * Publishes a two-hour event on the given day, with sign-up closing an hour before the start,
     * as whoever is signed in, and returns its id by reading the last row of the "activity" table.
     * The returned id is only right if createActivity appends exactly one row. The day is pasted
     * before a time, so it must be a date string of the form "yyyy-MM-dd".
     */
    private fun publish(name: String, day: String): String {
        val request = CreateActivityRequest(name = name, startTime = "$day 09:00:00", endTime = "$day 11:00:00",
            signUpEndTime = "$day 08:00:00", pics = "https://img.example/a.png", lat = 23.13, lng = 113.26,
            payType = "user", userNum = 10)
        runBlocking { ActivityRepository().createActivity(request) }
        return LocalBackend.store.table("activity").last().get("id").asString
    }

    @Test
    fun picksOneOfTheUsersEvents() {
        // u2 publishes two events before u1 signs in, so u1's own page must take in the one u1
        // joins and leave out the other.
        BackendLogin.signIn("u2", "领队")
        val ride = publish("夜骑", "2030-06-01")
        publish("越野跑", "2030-06-02")
        BackendLogin.signIn("u1", "骑手")
        publish("晨练", "2030-06-03")
        // Signing u1 up for u2's ride is what puts that ride on u1's page beside the event u1
        // published.
        runBlocking { ActivityRepository().signUpActivity(ActivitySignUpRequest(ride, "1")) }

        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ActivityPageManager().startActivityChooseActivity(editor, 7, null)
        // The chooser is not launched directly; the intent the editor's shadow recorded is
        // replayed, so any extras the page manager set reach the activity.
        val started = shadowOf(editor).nextStartedActivityForResult
        val choose = Robolectric.buildActivity(ActivityChooseActivity::class.java, started.intent).setup().get()

        // Returns null until the fragment with that type and its view both exist, which is why the
        // names are polled rather than read once.
        fun list(type: Int): RecyclerView? = choose.supportFragmentManager.fragments.filterIsInstance<ActivityListFragment>()
            .firstOrNull { it.arguments?.getInt("ACTIVITY_TYPE") == type }?.view?.findViewById(R.id.rvActivityList)
        fun names(type: Int) = (list(type)?.adapter as? MultiTypeAdapter)?.items?.map { (it as ClubActivityEntity).name }
        // The page with every event lists all three in publishing order; u1's page keeps that
        // relative order and drops u2's second event.
        until { names(2) == listOf("夜骑", "越野跑", "晨练") }
        until { names(3) == listOf("夜骑", "晨练") }

        val mine = list(3)!!
        // Without measure and layout the RecyclerView binds no rows under Robolectric, and
        // findViewHolderForAdapterPosition would return null.
        mine.measure(0, 0)
        mine.layout(0, 0, 1080, 2000)
        mine.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a row only selects it and echoes the event's name in the label; nothing goes
        // back until confirm is pressed.
        assertEquals("已选择「夜骑」活动", choose.findViewById<TextView>(R.id.tvSelectText).text.toString())
        choose.findViewById<TextView>(R.id.tvConfirm).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        // The result carries a DynamicRelationActivity under "activity" whose id is the one
        // publish returned for the ride.
        assertEquals(ride, shadowOf(choose).resultIntent.getParcelableExtra<DynamicRelationActivity>("activity")!!.id)
    }

    @Test
    fun theNextPageOfEventsStopsLoadingWhenItFailsToCome() {
        BackendLogin.signIn("u1", "骑手")
        // Eleven events, one more than the first page holds.
        repeat(11) { publish("夜骑$it", "2030-06-01") }
        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        ActivityPageManager().startActivityChooseActivity(editor, 7, null)
        val choose = Robolectric.buildActivity(ActivityChooseActivity::class.java,
            shadowOf(editor).nextStartedActivityForResult.intent).setup().get()
        var page: View? = null
        until {
            page = choose.supportFragmentManager.fragments.filterIsInstance<ActivityListFragment>()
                .firstOrNull { it.arguments?.getInt("ACTIVITY_TYPE") == 2 }?.view
            // Waiting for exactly 10 confirms that the first page arrived and that the eleventh
            // event is left for the next page.
            page?.findViewById<RecyclerView>(R.id.rvActivityList)?.adapter?.itemCount == 10
        }

        // The connection drops as the list is pulled up for its next page.
        LocalBackend.route("club/activity/page") { throw IllegalStateException("connection dropped") }
        try {
            val more = page!!.findViewById<DTRefreshLayout>(R.id.refreshLayout)
            more.autoLoadMore()
            // Idling the main looper in 100 ms steps lets the layout's animation and the failed
            // request's callback run; state None means the load-more ended instead of spinning.
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); more.state == RefreshState.None }
            // The failed page adds nothing, so the list keeps only the first page.
            assertEquals(10, page!!.findViewById<RecyclerView>(R.id.rvActivityList).adapter?.itemCount)
        } finally {
            // ActivityRoutes are put back in finally, so the throwing route cannot reach later
            // tests even when an assertion above fails.
            ActivityRoutes.register()
        }
    }
}
