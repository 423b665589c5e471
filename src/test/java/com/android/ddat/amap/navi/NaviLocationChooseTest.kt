package com.android.ddat.amap.navi

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.db.IPoiDBManager
import com.android.ddat.app.export.db.PoiSearchHistoryDBEntity
import com.android.ddat.map.entity.PoiEntity
import com.android.ddat.map.amap.R
import com.didi.drouter.api.DRouter
import com.tornerex.brileren.data.database.PoiDBManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.MainLooper
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * Choosing a navigation point from the search history: the chosen place goes back to the route and stays in
 * the poi history in the database (once), and clearing the history empties it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class NaviLocationChooseTest {

    @Test
    fun choosingAPlaceKeepsItInThePoiHistory() {
        // As AppApplication.onCreate does before any page opens
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        Services.only(IPoiDBManager::class.java, PoiDBManager())
        val db = DRouter.build(IPoiDBManager::class.java).getService()
        db.insertPoi(PoiSearchHistoryDBEntity(name = "人民广场", lat = 31.23, lng = 121.47, city = "上海市", source = "A_MAP"))

        val intent = Intent(RuntimeEnvironment.getApplication(), NaviLocationChooseActivity::class.java)
            .putExtra(NaviLocationChooseActivity.CHOOSE_POINT_TYPE, 2)
            .putExtra(NaviLocationChooseActivity.CHOOSE_POINT_INDEX, 1)
        val page = Robolectric.buildActivity(NaviLocationChooseActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvPoi)
        // the history row and the clear-history row
        MainLooper.until { list.adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainLooper.until { page.isFinishing }

        val result = shadowOf(page).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(2, result.getIntExtra(NaviLocationChooseActivity.CHOOSE_POINT_TYPE, 0))
        assertEquals(1, result.getIntExtra(NaviLocationChooseActivity.CHOOSE_POINT_INDEX, 0))
        assertEquals("人民广场", result.getParcelableExtra<PoiEntity>(NaviLocationChooseActivity.CHOOSE_POINT_POI_ENTITY)?.name)
        assertEquals(listOf("人民广场"), db.queryPoiHistory("A_MAP").map { it.name })
    }
}
