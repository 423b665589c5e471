/*
 * Tests the ad task map page against LocalBackend. Two user rows and three ad_device rows are
 * inserted: two devices tied to task t1 and one to t2. The page is opened through AMapPageManager
 * for t1. The screen markers must match exactly the two t1 devices, in insertion order, and the
 * camera must centre on the first. Clicking the second marker must show a detail dialog whose user
 * name is the owner's nickname from the user table.
 */
package com.android.ddat.amap.task

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.MapView
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.map.amap.R
import com.android.ddat.task.ExportTaskPageManager
import com.android.ddat.taskexport.ITaskPageManager
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services

/**
 * The ad task map: where a task's ad plays, a marker for each device, the camera on the first; a tap on a marker
 * opens that device's detail.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class TaskAdMapTest {

    /**
     * Writes one ad_device row with its coordinate nested under deviceCoordinate. carNumber is
     * built from the id, so each row's value is distinct.
     */
    private fun device(id: String, owner: String, adId: String, taskId: String, lat: Double, lng: Double) {
        LocalBackend.store.insert("ad_device", JsonObject().apply {
            addProperty("deviceId", id); addProperty("userId", owner); addProperty("carNumber", "沪A1234$id")
            addProperty("deviceStatus", "IN_PROGRESS"); addProperty("adId", adId); addProperty("taskId", taskId)
            add("deviceCoordinate", JsonObject().apply { addProperty("lat", lat); addProperty("lng", lng) })
        })
    }

    @Test
    fun theTaskDevicesAreMarkedAndATapShowsTheDevice() {
        AppServices.start()
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        BackendLogin.signIn("u1", "小明")
        listOf("u2" to "车主老王", "u3" to "车主小李").forEach { (id, name) ->
            LocalBackend.store.insert("user", JsonObject().apply { addProperty("id", id); addProperty("nickname", name) })
        }
        device("DT-001", "u2", "ad-1", "t1", 31.2304, 121.4737)
        device("DT-002", "u3", "ad-2", "t1", 31.2397, 121.4998)
        // This device belongs to task t2, so the t1 map must leave it out; the wait below expects
        // exactly 2 markers.
        device("DT-003", "u3", "ad-3", "t2", 30.2741, 120.1551)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AMapPageManager().startLocationInfoListActivity(host, "t1")
        val page = Robolectric.buildActivity(TaskAdMapActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val map = page.findViewById<MapView>(R.id.mapView).map
        MainLooper.until { map.mapScreenMarkers.size == 2 }

        assertEquals(listOf(31.2304 to 121.4737, 31.2397 to 121.4998), map.mapScreenMarkers.map { it.position.latitude to it.position.longitude })
        // Only the camera's latitude is compared, within 1e-9, against the first device.
        assertEquals(31.2304, map.cameraPosition.target.latitude, 1e-9)

        // Marker 1 is DT-002, owned by u3, so the dialog must show u3's nickname.
        map.clickMarker(map.mapScreenMarkers[1])
        MainLooper.until {
            page.supportFragmentManager.findFragmentByTag("AdDeviceDetailDialogFragment")?.view
                ?.findViewById<TextView>(R.id.tvUserName)?.text?.toString() == "车主小李"
        }
    }
}
