/*
 * Runs the device navigation flow under Robolectric. The app services, the navigation, page and
 * poi-database managers are registered as real implementations. The device command handler and
 * device info manager are registered through AbsentServices, which records each call made on them,
 * and those recorded calls are what the test checks. The router page is opened for a device, and
 * the end point is chosen through the real NaviLocationChooseActivity, whose result is handed back
 * by hand. A single path is started with the navigation light on, two Phone moves drive the route,
 * and the exit view closes navigation.
 */
package com.android.ddat.amap.navi

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.db.IPoiDBManager
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity
import com.android.ddat.app.export.device.IDeviceInfoManager
import com.android.ddat.device.export.IDeviceCommandHandler
import com.android.ddat.device.export.entity.NaviCommandD0Entity
import com.android.ddat.device.export.entity.NaviCommandD1UpdateEntity
import com.android.ddat.map.IAMapNaviPageManager
import com.android.ddat.map.INaviInfoManager
import com.android.ddat.map.INaviPageManager
import com.android.ddat.map.NaviInfoManager
import com.android.ddat.map.NaviPageManager
import com.android.ddat.map.amap.R
import com.android.ddat.navi.INaviInfoUpdateManager
import com.android.ddat.navi.export.DTNaviIconType
import com.tornerex.brileren.data.database.PoiDBManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.amap.Phone
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.MainLooper
import testsupport.Services

/**
 * Navigating with the device's navigation mode: the navigation page opens for a device, the end point is chosen
 * from the poi history, the ride is planned from where the phone is, and once navigating with the device's
 * navigation light on, the phone's moves go to the device as a D0 arrow, then D1 distances, and leaving the
 * navigation sends D2.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NavigateTest {

    @Test
    fun navigatingSendsTheTurnsAndDistancesToTheDevice() {
        AppServices.start()
        val app = RuntimeEnvironment.getApplication()
        // Granted on the shadow application, so permission checks made by the pages see these
        // permissions as held.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_SETTINGS
        )
        AbsentServices.register(IDeviceCommandHandler::class.java, IDeviceInfoManager::class.java)
        // Clearing the recorded calls here means every entry checked at the end comes from this
        // flow.
        AbsentServices.calls.clear()
        Services.only(INaviPageManager::class.java, NaviPageManager())
        val naviInfoManager = NaviInfoManager()
        Services.only(INaviInfoManager::class.java, naviInfoManager)
        Services.only(IAMapNaviPageManager::class.java, AMapPageManager())
        Services.only(INaviInfoUpdateManager::class.java, AMapNaviInfoUpdateManager())
        Services.only(IPoiDBManager::class.java, PoiDBManager())
        // The history row is written before the chooser opens, and the chooser later lists it as
        // its first row.
        PoiDBManager().insertPoi(PoiSearchHistoryDBEntity(name = "人民广场", lat = 31.2304, lng = 121.4737, city = "上海市", source = "A_MAP"))
        val start = doubleArrayOf(31.2397, 121.4998)
        Phone.moveTo(start[0], start[1])

        // the device screen opens the navigation for its device
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The id "dev1" and the 1 passed here reappear in the first D0 command asserted below.
        naviInfoManager.startNaviActivity(host, "dev1", 1)
        val router = Robolectric.buildActivity(BrileRenNaviRouterV2Activity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        MainLooper.until { router.findViewById<View>(R.id.tvEndPoint) != null }

        // the end point comes from the poi history
        router.findViewById<View>(R.id.tvEndPoint).performClick()
        val choose = shadowOf(router).nextStartedActivityForResult
        val chooser = Robolectric.buildActivity(NaviLocationChooseActivity::class.java, choose.intent).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.rvPoi)
        MainLooper.until { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainLooper.until { chooser.isFinishing }
        shadowOf(router).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)

        // one ride is planned: start it, then switch the device's navigation light on
        MainLooper.until { router.findViewById<View>(R.id.clSingleNaviPath).visibility == View.VISIBLE }
        assertEquals("人民广场", router.findViewById<TextView>(R.id.tvEndPoint).text.toString())
        router.findViewById<View>(R.id.tvStartNaviSingle).performClick()
        MainLooper.until { router.findViewById<View>(R.id.tvNaviLight)?.isShown == true }
        router.findViewById<View>(R.id.tvNaviLight).performClick()
        // The label change confirms the light is on before the phone starts to move.
        assertEquals("关闭导航灯", router.findViewById<TextView>(R.id.tvNaviLight).text.toString())

        // the phone rides along the way (about 2.7 km), 134 m and then 188 m
        Phone.moveTo(start[0] + (31.2304 - start[0]) * 0.05, start[1] + (121.4737 - start[1]) * 0.05)
        // The factors 0.05 and 0.07 place both points on the straight line from start to end
        // point. The remaining distance therefore shrinks between the moves, and the final D1
        // check relies on that.
        Phone.moveTo(start[0] + (31.2304 - start[0]) * 0.07, start[1] + (121.4737 - start[1]) * 0.07)

        // leaving the navigation
        val exit = (router.findViewById<View>(R.id.naviView) as android.view.ViewGroup).getChildAt(0)
        // The exit control is reached as the first child of naviView, not by an id.
        exit.performClick()
        // The end point field showing again means the router is back in its planning state.
        MainLooper.until { router.findViewById<View>(R.id.tvEndPoint).isShown }

        // Only calls whose names begin with "sendD" are kept, so other calls on the absent
        // services do not disturb the order check.
        val sent = AbsentServices.calls.filter { it.first.startsWith("sendD") }
        assertEquals(
            listOf(
                "sendD0EnterNaviModeCommandById", "sendD0EnterNaviModeCommandById",
                "sendD1NaviValueCommandById", "sendD2ExitNaviModeCommandById"
            ),
            sent.map { it.first }
        )
        // The first D0 carries the device id and number given to startNaviActivity, with 0 in its
        // other two fields.
        assertEquals(NaviCommandD0Entity(0, "dev1", 1, 0), sent[0].second[1])
        val arrow = sent[1].second[1] as NaviCommandD0Entity
        assertEquals(DTNaviIconType.GO_STRAIGHT.type, arrow.naviType)
        val distance = sent[2].second[1] as NaviCommandD1UpdateEntity
        // The D1 value must be below the arrow's nextValue because the phone moved closer between
        // the two moves. The message prints both values when the check fails.
        assertTrue("${arrow.nextValue} then $distance", distance.value < arrow.nextValue!!)
    }
}
