/*
 * Drives the place-detail page under Robolectric. A host activity asks AMapPageManager to open the
 * detail for a PoiEntity, and the intent it records is replayed into a LocationDetailActivity. The
 * nested choose helper taps the navigation button, waits for the chooser dialog to attach, clicks
 * one map, then waits for the dialog to go away. The shadow package manager gets a launcher entry
 * for only one map app. So the first pick must end in a toast with no started activity, and the
 * second in an intent whose data query carries the place's coordinates and name.
 */
package com.android.ddat.amap.map

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.MapPageManager
import com.android.ddat.map.amap.R
import com.android.ddat.map.entity.PoiEntity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.AppServices
import testsupport.MainLooper
import testsupport.Services

/**
 * A place's detail: "导航" offers the outside map apps; the chosen one opens at the place when it is installed,
 * otherwise the user is asked to install it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LocationDetailTest {

    /**
     * Both picks run on the same page. The uninstalled map goes first, so the null check on
     * nextStartedActivity cannot see an activity started by the other pick.
     */
    @Test
    fun navigationOpensTheChosenMapAppAtThePlaceOrAsksToInstallIt() {
        // As AppApplication.onCreate does before any page opens
        val app = AppServices.logAndEnvConfig()
        Services.only(IMapPageManager::class.java, MapPageManager())
        // the AMap app is on the phone, Baidu's is not
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.autonavi.minimap"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.autonavi.minimap"; name = "com.autonavi.minimap.Main" } }
        )
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The call only records an intent on the host's shadow. The next line builds the page from
        // that intent, so the PoiEntity reaches the page through the same extras a real launch
        // would carry.
        AMapPageManager().startLocationDetailActivity(host, PoiEntity(name = "人民广场", lat = 31.23, lng = 121.47))
        val page = Robolectric.buildActivity(LocationDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        fun choose(map: Int) {
            page.findViewById<View>(R.id.mapDetailNavigation).performClick()
            // Waiting for the dialog's view, not just the fragment, means its map buttons exist
            // before the click.
            MainLooper.until { page.supportFragmentManager.findFragmentByTag("NavigationChooseDialogFragment")?.view != null }
            page.supportFragmentManager.findFragmentByTag("NavigationChooseDialogFragment")!!.requireView().findViewById<View>(map).performClick()
            // Waiting until no fragment has the tag keeps the next choose call from finding the
            // old dialog.
            MainLooper.until { page.supportFragmentManager.findFragmentByTag("NavigationChooseDialogFragment") == null }
        }

        choose(R.id.tvMapBaidu)
        assertEquals("请先安装百度地图", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(page).nextStartedActivity)

        choose(R.id.tvMapGaode)
        val started = shadowOf(page).nextStartedActivity
        assertEquals("com.autonavi.minimap", started.`package`)
        // The place's 31.23 and 121.47 come back unchanged as the strings of the dlat and dlon
        // query parameters.
        assertEquals("31.23", started.data?.getQueryParameter("dlat"))
        assertEquals("121.47", started.data?.getQueryParameter("dlon"))
        assertEquals("人民广场", started.data?.getQueryParameter("dname"))
    }
}
