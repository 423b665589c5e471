/*
 * Checks that, once the test environment config is registered, asking MapPageManager for a
 * location detail page starts UnSupportActivity, and that this page shows its empty-state tip.
 */
package com.android.ddat.map

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.ddat.amap.map.UnSupportActivity
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import com.android.ddat.library.ui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.TestEnvConfig

/**
 * With the map switched off (the app's config: map type 99), the map pages open the "not supported" page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MapPageManagerTest {

    @Test
    fun locationDetailOpensTheUnsupportedPageWhenTheMapIsOff() {
        // As AppApplication.onCreate does before any page opens
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        // A POI with a name and coordinates is passed, so the page is requested with complete
        // location data.
        MapPageManager().startLocationDetailActivity(host, PoiEntity(name = "人民广场", lat = 31.23, lng = 121.47))

        // Robolectric records the started intent instead of launching it; that same intent then
        // builds the page, so the tip is checked on the page exactly as the redirect creates it.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(UnSupportActivity::class.java.name, started.component?.className)
        val page = Robolectric.buildActivity(UnSupportActivity::class.java, started).setup().get()
        assertEquals("暂不支持", page.findViewById<TextView>(R.id.tvEmptyTips).text.toString())
    }
}
