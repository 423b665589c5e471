/*
 * Tests the ad task center page under Robolectric against LocalBackend, whose store gets the test
 * rows before the page loads. The first test signs in as u1 and seeds one announcement and three
 * tasks: two IN_PROGRESS and one IN_REVIEW. It then checks the list's three rows: the announcement
 * row, then the two tasks in progress in reverse insertion order. The own-task tag shows only on
 * u1's task, and the enrol label shows on the other. The second test raises the enrol error dialog
 * through onTaskAddFail and checks that no dialog with its tag remains after turnedThenHome.
 */
package com.android.ddat.amap.task

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.map.amap.R
import com.android.ddat.task.ExportTaskPageManager
import com.android.ddat.task.TaskQueueManager
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskPageManager
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import testsupport.MainLooper
import testsupport.Services
import java.time.Duration
import testsupport.turnedThenHome

/**
 * The ad task center over the map: under the operator's announcements it lists the tasks in progress, newest
 * first, the user's own marked as such and the others open to take.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DeviceAdTaskCenterTest {

    /**
     * Builds one ad_task row in which only the title, owner and status vary. Every other field is
     * fixed, so the rows differ only in those three.
     */
    private fun task(title: String, owner: String, status: String) = LocalBackend.store.insert("ad_task", JsonObject().apply {
        addProperty("adTitle", title); addProperty("userId", owner); addProperty("adIntegral", 5); addProperty("adNum", 20)
        addProperty("adStartTime", "2030-05-01 09:00:00"); addProperty("adEndTime", "2030-05-02 18:00:00")
        addProperty("adStatus", status); addProperty("wide", 96); addProperty("high", 24)
    })

    @Test
    fun theCenterListsTheTasksInProgressUnderTheAnnouncements() {
        AppServices.start()
        Services.only(IAdTaskQueueManager::class.java, TaskQueueManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        BackendLogin.signIn("u1", "小明")
        LocalBackend.store.insert("publicize", JsonObject().apply {
            addProperty("title", "新手必读"); addProperty("content", "接任务赚钻石"); addProperty("url", "")
        })
        task("新店开业", "u2", "IN_PROGRESS")
        task("周年庆典", "u1", "IN_PROGRESS")
        // The list must leave this IN_REVIEW row out, which is why it waits for 3 items and not 4.
        task("等待审核", "u2", "IN_REVIEW")
        // the phone's location service is on
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AMapPageManager().startDeviceAdTaskCenterActivity(host)
        val page = Robolectric.buildActivity(DeviceAdTaskCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvTaskCenter)
        // the announcements and the two tasks in progress
        MainLooper.until { list.adapter?.itemCount == 3 && list.findViewHolderForAdapterPosition(2) != null }

        // Positions 1 and 2 hold the tasks; position 0 is the announcements row.
        val rows = (1..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // The title text is compared after that fixed leading prefix is removed, so only the
        // task's own title is checked.
        assertEquals(listOf("周年庆典", "新店开业"), rows.map { it.findViewById<TextView>(R.id.tvTitle).text.toString().removePrefix("正正正正正") })
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.tvMyTaskTag).visibility })
        // The enrol label is checked only on the second row, which belongs to u2 and not to the
        // signed-in user.
        assertEquals(page.getString(R.string.task_enroll), rows[1].findViewById<TextView>(R.id.tvEnroll).text.toString())
    }

    @Test
    fun theEnrolErrorClosesItselfWhenThePhoneIsTurnedAndTheUserGoesHome() {
        AppServices.start()
        Services.only(IAdTaskQueueManager::class.java, TaskQueueManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        BackendLogin.signIn("u1", "小明")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AMapPageManager().startDeviceAdTaskCenterActivity(host)
        val screen = Robolectric.buildActivity(DeviceAdTaskCenterActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // the task queue reports an enrol the device refused
        screen.get().onTaskAddFail("硬件返回错误，暂时无法接单")
        // This is a lambda so that each call reads screen.get() again. The lookup then follows
        // whichever activity the controller holds after turnedThenHome.
        val error = { screen.get().supportFragmentManager.findFragmentByTag("EnrollErrorDialogFragment") }
        MainLooper.until { (error() as? DialogFragment)?.view != null }
        // Only 100 ms of the main looper's clock pass here. The dialog has not reached its two
        // seconds when the phone is turned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // within its two seconds the phone is turned, then the user goes home
        turnedThenHome(screen)
        // Null means the activity the controller now holds has no fragment with that tag.
        assertNull(error())
    }
}
