/*
 * Runs DTLocationManager under Robolectric against the in-process LocalBackend, with logging, the
 * test environment config and the backend started in that order before the manager is built. One
 * test seeds an ip_location record and checks what the one-time request reports. The other makes
 * the backend's locate/ip route throw, watches the default uncaught exception handler, and puts
 * both the handler and the map routes back afterwards.
 */
package com.android.ddat.map

import androidx.fragment.app.FragmentActivity
import com.android.ddat.map.entity.Location
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import standin.backend.MapRoutes
import testsupport.MainLooper
import testsupport.TestEnvConfig
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * With the map switched off (the app's config), a one-time location asks no permission and falls back to where
 * the backend places the phone's address. A lookup of the address that cannot reach the backend leaves the app running.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class DTLocationManagerTest {

    @Test
    fun locationOnceFallsBackToTheIpLocationWhenTheMapIsOff() {
        // As AppApplication.onCreate does before any page opens
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        LocalBackend.start()
        // This record is what the IP fallback returns, and the asserts read its cityName back as
        // city and its area as province, so changing a value here means changing the matching
        // assert.
        LocalBackend.store.insert("ip_location", JsonObject().apply {
            addProperty("ip", "127.0.0.1")
            addProperty("area", "广东省")
            addProperty("cityCode", "440100")
            addProperty("cityName", "广州市")
        })
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val manager = DTLocationManager()
        var located: Location? = null
        manager.addOnceLocationListener(object : ILocationListener {
            override fun onAMapLocationChanged(location: Location) {
                located = location
            }
        })

        manager.requestLocationOnce(host)
        // The answer is delivered through the main looper, so the looper is pumped until the
        // once-listener has fired rather than asserting right after the request.
        MainLooper.until { located != null }

        assertEquals("广州市", located?.city)
        assertEquals(Location.PROVIDER_IP, located?.provider)
        assertEquals("广东省", manager.getLocation().province)
    }

    @Test
    fun anIpLocationThatCannotReachTheServerLeavesTheAppRunning() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        LocalBackend.start()
        val asked = AtomicBoolean()
        LocalBackend.route("locate/ip") { asked.set(true); throw IllegalStateException("connection dropped") }
        val crash = AtomicReference<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Any exception that escapes on any thread during the failed lookup is caught here instead
        // of ending the run; the finally block restores the previous handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash.set(e) }
        try {
            DTLocationManager().requestIpLocation()
            MainLooper.until { asked.get() }
            // Reaching the route only shows the request was made; the pause gives a failure thrown
            // after it time to reach the handler before the assert.
            Thread.sleep(500)
            assertNull(crash.get())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            // The map routes are registered again over the throwing locate/ip handler installed
            // above.
            MapRoutes.register()
        }
    }
}
