package com.android.ddat.activity.calendar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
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
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * The calendar of events: every group's events in the chosen city (Guangzhou until another is chosen), and
 * only those of a day once that day is tapped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CalendarTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /** The date [days] from today, as the calendar's day buttons name it. */
    private fun day(days: Int): String = SimpleDateFormat("yyyy-MM-dd")
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }.time)

    private fun publish(name: String, day: String, city: String) {
        val request = CreateActivityRequest(clubId = "c1", name = name, cityName = city, startTime = "$day 09:00:00",
            endTime = "$day 11:00:00", signUpEndTime = "$day 08:00:00", pics = "https://img.example/a.png",
            lat = 23.13, lng = 113.26, payType = "user", userNum = 10)
        runBlocking { ActivityRepository().createActivity(request) }
    }

    @Test
    fun listsTheCitysEventsAndThoseOfATappedDay() {
        listOf("0" to "全部", "g1" to "骑行").forEach { (id, name) ->
            LocalBackend.store.insert("club_group", JsonObject().apply {
                addProperty("id", id)
                addProperty("name", name)
            })
        }
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "广州骑行社")
            addProperty("groupId", "g1")
        })
        BackendLogin.signIn("u1", "发起人")
        publish("明天晨骑", day(1), "广州市")
        publish("周末长途", day(3), "广州市")
        publish("杭州夜骑", day(1), "杭州市")

        ActivityPageManager().startCalendarActivity(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()

        fun shown(): List<String?>? {
            val page = calendar.supportFragmentManager.fragments.filterIsInstance<CalendarActivityListFragment>()
                .firstOrNull { it.arguments?.getString("GROUP_ID") == "0" }
            val adapter = page?.view?.findViewById<RecyclerView>(R.id.rvActivityList)?.adapter as? MultiTypeAdapter
            return adapter?.items?.map { (it as ClubActivityEntity).name }
        }
        until { shown() == listOf("明天晨骑", "周末长途") }

        // Tomorrow is the second of the seven day buttons after "all".
        calendar.findViewById<View>(R.id.tvCalendarDate2).performClick()
        until { shown() == listOf("明天晨骑") }
    }
}
