package com.android.ddat.amap.navi

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.db.IPoiDBManager
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.map.amap.R
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.data.database.PoiDBManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.amap.Places
import testsupport.MainLooper
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * Choosing a navigation point from the search history or by searching a place's name: the chosen place goes back
 * to the route and stays in the poi history in the database (once).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NaviLocationChooseTest {

    private val db get() = DRouter.build(IPoiDBManager::class.java).getService()

    @Before
    fun setUp() {
        // As AppApplication.onCreate does before any page opens
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        Services.only(IPoiDBManager::class.java, PoiDBManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        // the database outlives a test in this JVM
        db.clearAll()
    }

    @After
    fun tearDown() {
        Places.clear()
    }

    /** The end point chooser as the route opens it, from [lat], [lng]; its list once it shows [rows] rows. */
    private fun open(rows: Int, lat: Double = 0.0, lng: Double = 0.0): Pair<NaviLocationChooseActivity, RecyclerView> {
        val intent = Intent(RuntimeEnvironment.getApplication(), NaviLocationChooseActivity::class.java)
            .putExtra(NaviLocationChooseActivity.CHOOSE_POINT_TYPE, 2)
            .putExtra(NaviLocationChooseActivity.CHOOSE_POINT_INDEX, 1)
            .putExtra(NaviLocationChooseActivity.MY_LOCATION_LAT, lat)
            .putExtra(NaviLocationChooseActivity.MY_LOCATION_LNG, lng)
        val page = Robolectric.buildActivity(NaviLocationChooseActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvPoi)
        // the history, read from the database, is shown
        val history = ViewModelProvider(page)[NaviLocationChooseViewModel::class.java].poiList
        MainLooper.until { history.value != null && list.adapter?.itemCount == rows && (rows == 0 || list.findViewHolderForAdapterPosition(0) != null) }
        return page to list
    }

    /** Taps the first row; the place the page gives back to the route. */
    private fun chooseFirst(page: NaviLocationChooseActivity, list: RecyclerView): PoiEntity? {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainLooper.until { page.isFinishing }
        val result = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(2, result.getIntExtra(NaviLocationChooseActivity.CHOOSE_POINT_TYPE, 0))
        assertEquals(1, result.getIntExtra(NaviLocationChooseActivity.CHOOSE_POINT_INDEX, 0))
        return result.getParcelableExtra(NaviLocationChooseActivity.CHOOSE_POINT_POI_ENTITY)
    }

    @Test
    fun choosingAPlaceKeepsItInThePoiHistory() {
        db.insertPoi(PoiSearchHistoryDBEntity(name = "人民广场", lat = 31.23, lng = 121.47, city = "上海市", source = "A_MAP"))

        // the history row and the clear-history row
        val (page, list) = open(rows = 2)

        assertEquals("人民广场", chooseFirst(page, list)?.name)
        assertEquals(listOf("人民广场"), db.queryPoiHistory("A_MAP").map { it.name })
    }

    @Test
    fun aPlaceSearchedByNameListsTheNearestFirstAndTheChosenOneIsKept() {
        Places.add("人民广场", "黄浦区人民大道120号", 31.2317, 121.4753, "上海市", "上海市")
        Places.add("五角场万达广场", "杨浦区邯郸路600号", 31.3004, 121.5146, "上海市", "上海市")
        Places.add("外滩", "黄浦区中山东一路", 31.2400, 121.4900, "上海市", "上海市")
        val (page, list) = open(rows = 0, lat = 31.2990, lng = 121.5140)

        page.findViewById<EditText>(R.id.etPoiSearch).setText("广场")
        MainLooper.until { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }

        assertEquals("五角场万达广场", chooseFirst(page, list)?.name)
        assertEquals(listOf("五角场万达广场"), db.queryPoiHistory("A_MAP").map { it.name })
    }

    @Test
    fun aNameThatMatchesNoPlaceLeavesNoHistoryRowsInTheList() {
        db.insertPoi(PoiSearchHistoryDBEntity(name = "人民广场", lat = 31.23, lng = 121.47, city = "上海市", source = "A_MAP"))
        // the history row and the clear-history row
        val (page, list) = open(rows = 2)

        page.findViewById<EditText>(R.id.etPoiSearch).setText("机场")
        MainLooper.until { list.adapter?.itemCount == 0 }
    }
}
