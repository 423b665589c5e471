/*
 * Fills the store with two clubs, two events created as u1 and two posts. It asks
 * ActivityPageManager to start the search result screen for the keyword 夜骑 from home, and builds
 * that screen from the started intent. It then waits until each of the club, event and post pages
 * lists only the matching item.
 */
package com.android.ddat.activity.search

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ClubEntity
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.android.ddat.activityexport.entity.DynamicEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * The search result screen as the home search opens it: its club and event pages list those whose names hold
 * the keyword, its post page the posts whose text holds it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class SearchResultTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * Creates an event as whoever is signed in, with fixed evening times in the future;
     * runBlocking waits, so the event is stored before the search starts.
     */
    private fun publish(name: String) {
        val request = CreateActivityRequest(name = name, startTime = "2030-06-01 19:00:00", endTime = "2030-06-01 21:00:00",
            signUpEndTime = "2030-06-01 12:00:00", pics = "https://img.example/a.png", lat = 23.13, lng = 113.26,
            payType = "user", userNum = 10)
        runBlocking { ActivityRepository().createActivity(request) }
    }

    @Test
    fun findsClubsEventsAndPostsByName() {
        // Each kind of data has one name that holds 夜骑 and one that does not, so every page is
        // expected to drop exactly one item.
        listOf("c1" to "珠江夜骑团", "c2" to "晨跑社").forEach { (id, name) ->
            LocalBackend.store.insert("club", JsonObject().apply {
                addProperty("id", id)
                addProperty("clubName", name)
            })
        }
        BackendLogin.signIn("u1", "骑手")
        publish("周五夜骑")
        publish("周日晨跑")
        listOf("周五夜骑回顾", "晨跑打卡").forEach { content ->
            LocalBackend.store.insert("dynamic", JsonObject().apply {
                addProperty("userId", "u1")
                addProperty("content", content)
            })
        }

        ActivityPageManager().startSearchResultActivity(RuntimeEnvironment.getApplication(), "夜骑", null, "home")
        // The manager starts the screen through the application context, so the intent is read
        // from the application's shadow and then used to build the activity.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val result = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()

        // Finds the first fragment of the given class and maps its adapter's items to names by
        // type: a club's clubName, a post's content, and otherwise the item is cast to an event
        // and its name is taken. The list id defaults to the one the club and event pages use; the
        // post page passes rvClubPostList.
        fun names(page: Class<out Fragment>, list: Int = R.id.rvActivityList): List<String?>? {
            val fragment = result.supportFragmentManager.fragments.firstOrNull { page.isInstance(it) }
            val adapter = fragment?.view?.findViewById<RecyclerView>(list)?.adapter as? MultiTypeAdapter
            return adapter?.items?.map { (it as? ClubEntity)?.clubName ?: (it as? DynamicEntity)?.content ?: (it as ClubActivityEntity).name }
        }
        until { names(SearchResultClubListFragment::class.java) == listOf("珠江夜骑团") }
        until { names(SearchResultActivityListFragment::class.java) == listOf("周五夜骑") }
        until { names(SearchResultPostFragment::class.java, R.id.rvClubPostList) == listOf("周五夜骑回顾") }
    }
}
