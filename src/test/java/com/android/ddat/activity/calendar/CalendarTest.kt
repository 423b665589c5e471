package com.android.ddat.activity.calendar

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.ActivityRepository
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.CalendarDateEntity
import com.android.ddat.activity.request.CreateActivityRequest
import com.android.ddat.activityexport.entity.ClubActivityEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import testsupport.laidOut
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
        groups()
        BackendLogin.signIn("u1", "发起人")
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

    private fun openCalendar(): CalendarActivity {
        ActivityPageManager().startCalendarActivity(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(CalendarActivity::class.java, intent).setup().get()
    }

    private fun shown(calendar: CalendarActivity): List<String?>? {
        val page = calendar.supportFragmentManager.fragments.filterIsInstance<CalendarActivityListFragment>()
            .firstOrNull { it.arguments?.getString("GROUP_ID") == "0" }
        val adapter = page?.view?.findViewById<RecyclerView>(R.id.rvActivityList)?.adapter as? MultiTypeAdapter
        return adapter?.items?.map { (it as ClubActivityEntity).name }
    }

    /** The groups "全部" and "骑行", and the club c1 of the latter that the events are published in. */
    private fun groups() {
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
    }

    @Test
    fun listsTheCitysEventsAndThoseOfATappedDay() {
        publish("明天晨骑", day(1), "广州市")
        publish("周末长途", day(3), "广州市")
        publish("杭州夜骑", day(1), "杭州市")

        val calendar = openCalendar()
        val shown = { shown(calendar) }
        until { shown() == listOf("明天晨骑", "周末长途") }

        // Tomorrow is the second of the seven day buttons after "all".
        calendar.findViewById<View>(R.id.tvCalendarDate2).performClick()
        until { shown() == listOf("明天晨骑") }
    }

    /**
     * A day past the seven quick ones, chosen on the month calendar that the calendar button opens, lists that
     * day's events; every month's days stand in the column of their weekday (Sunday first, as the first month).
     */
    @Test
    fun aDayChosenOnTheMonthCalendarListsItsEvents() {
        publish("明天晨骑", day(1), "广州市")
        publish("下月长途", day(40), "广州市")
        val calendar = openCalendar()
        until { shown(calendar) == listOf("明天晨骑", "下月长途") }

        calendar.findViewById<View>(R.id.tvCalendarText).performClick()
        var month: CalendarDateChooseFragment? = null
        until { month = calendar.supportFragmentManager.fragments.filterIsInstance<CalendarDateChooseFragment>().firstOrNull(); month?.view != null }
        val grid = month!!.requireView().findViewById<RecyclerView>(R.id.rvCalendarDateContent)
        val items = (grid.adapter as MultiTypeAdapter).items
        val spans = (grid.layoutManager as GridLayoutManager).spanSizeLookup
        items.forEachIndexed { position, item ->
            if (item is CalendarDateEntity) assertEquals(item.date, item.weekDay.toInt() - 1, spans.getSpanIndex(position, 7))
        }
        val chosen = items.indexOfFirst { (it as? CalendarDateEntity)?.date == day(40) }
        grid.scrollToPosition(chosen)
        laidOut(grid).findViewHolderForAdapterPosition(chosen)!!.itemView.performClick()
        month!!.requireView().findViewById<View>(R.id.tvCalendarDateConfirm).performClick()
        until { shown(calendar) == listOf("下月长途") }
    }
}
