package com.android.ddat.amap.map

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.amap.Places
import testsupport.AppServices
import testsupport.MainLooper
import testsupport.Services
import testsupport.laidOut

/**
 * Choosing a place with a range (ChooseLocationActivity, as AMapPageManager opens it for the map-on callers such as
 * the ad task's area): a place searched by name, another row tapped and a range ticked go back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ChooseLocationTest {

    @After
    fun tearDown() {
        Places.clear()
    }

    @Test
    fun theTappedPlaceAndTheTickedRangeGoBackToTheCaller() {
        // As AppApplication.onCreate does before any page opens
        val app = AppServices.logEnvConfigAndToast()
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Places.add("天河城", "天河路208号", 23.1322, 113.3225, "广东省", "广州市")
        Places.add("天环广场", "天河路218号", 23.1330, 113.3250, "广东省", "广州市")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AMapPageManager().startLocationChooseActivityForResult(host, showRange = true, requestCode = 7)
        val asked = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, asked.requestCode)
        val page = Robolectric.buildActivity(ChooseLocationActivity::class.java, asked.intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvPoi)

        page.findViewById<View>(R.id.edtMask).performClick()
        page.findViewById<EditText>(R.id.etPoiSearch).setText("天")
        MainLooper.until { laidOut(list).adapter?.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        // the first row is ticked as the search answers; the second is tapped, then the 5 km range
        val tapped = list.findViewHolderForAdapterPosition(1)!!.itemView
        val name = tapped.findViewById<TextView>(R.id.ivPoiItemName).text.toString()
        tapped.performClick()
        page.findViewById<View>(R.id.cbPoiRange5).performClick()
        page.findViewById<View>(R.id.tvConfirm).performClick()

        MainLooper.until { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val result = shadowOf(page).resultIntent
        assertEquals("SELECT_TYPE_POI", result.getStringExtra("SELECT_TYPE"))
        assertEquals(name, result.getParcelableExtra<PoiEntity>("POI_ENTITY")?.name)
        assertEquals(5000, result.getIntExtra("RANGE", 0))
    }
}
