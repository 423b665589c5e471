/*
 * Creates events through ActivityRepository as different signed-in users and signs u1 up to one of
 * u2's events. It then hosts the user-events fragment from the IActivityPageManager service once
 * per source and user, and compares the event names it lists.
 */
package com.android.ddat.activity.mine

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.request.ActivitySignUpRequest
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * A user's events (IActivityPageManager.getUserActivityFragment, the Mine tab's and another user's page): the
 * events the user created or signed up to, newest first, and not the others.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class UserActivityTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * Returns the id of the last row in the activity table, taken as the event just created, since
     * nothing else writes that table in between.
     */
    private fun publish(name: String): String {
        val request = CreateActivityRequest(name = name, startTime = "2030-06-01 09:00:00", endTime = "2030-06-01 11:00:00",
            signUpEndTime = "2030-05-31 20:00:00", pics = "https://img.example/a.png", lat = 23.13, lng = 113.26,
            payType = "user", userNum = 10)
        runBlocking { ActivityRepository().createActivity(request) }
        return LocalBackend.store.table("activity").last().get("id").asString
    }

    @Test
    fun listsTheEventsTheUserCreatedOrJoined() {
        BackendLogin.signIn("u2", "领队")
        val joined = publish("周末骑行")
        publish("夜跑")
        BackendLogin.signIn("u1", "骑手")
        publish("晨练")
        // u1 signs up to u2's first event, so that event should appear on u1's list next to u1's
        // own.
        runBlocking { ActivityRepository().signUpActivity(ActivitySignUpRequest(joined, "1")) }

        // Each call builds a new host and fragment and polls until the list holds at least one
        // event; the wait ends at the first non-empty load, and that load's names are returned.
        fun shown(source: Int, userId: String): List<String?>? {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val page = DRouter.build(IActivityPageManager::class.java).getService().getUserActivityFragment(userId, source)
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
            var names: List<String?>? = null
            until {
                val adapter = page.view?.findViewById<RecyclerView>(R.id.rvClubActivityList)?.adapter as? MultiTypeAdapter
                names = adapter?.items?.map { (it as ClubActivityEntity).name }
                !names.isNullOrEmpty()
            }
            return names
        }
        // u1's Mine page holds u1's own 晨练 and the joined 周末骑行, newest first; u2's page, as
        // another user sees it, holds both of u2's events and none of u1's.
        assertEquals(listOf("晨练", "周末骑行"), shown(IActivityPageManager.FROM_SOURCE_MINE, "u1"))
        assertEquals(listOf("夜跑", "周末骑行"), shown(IActivityPageManager.FROM_SOURCE_OTHER_PAGE, "u2"))
    }
}
