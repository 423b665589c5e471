/*
 * Tests the city search page and the stores of the city choice without the backend. The setup only
 * registers the test configuration and starts DTLog before any page logs. The search test types
 * one character, waits on the main looper for the filtered list, taps a row and reads the
 * CityEntity returned under "city". The other tests use CityCacheManager and CityChooseViewModel
 * directly and rely on a fresh instance seeing what an earlier one stored.
 */
package com.android.ddat.activity.city

import android.app.Activity
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activityexport.ICityCacheManager
import com.android.ddat.activityexport.entity.CityEntity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.TestEnvConfig
import testsupport.laidOut

/**
 * Choosing the city of the community feed: the search page finds cities of the app's city list by
 * name and hands the tapped one back; the chosen city is kept (and its listeners told), the recent
 * choices are kept newest first without repeats.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CityChooseTest {

    @Before
    fun setUp() {
        TestEnvConfig.register()
        // AppApplication.onCreate starts the log first; the pages log through it
        DTLog.initLog(RuntimeEnvironment.getApplication())
    }

    /**
     * Spins for up to 10 s, idling the main looper and sleeping 10 ms so that background work
     * posting back to it can land. It idles once more at the end so the last posted work runs. A
     * timeout is not an error here; the assertion that follows is what fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun searchFindsCitiesByNameAndReturnsTheTappedOne() {
        val activity = Robolectric.buildActivity(CitySearchActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCityList)

        activity.findViewById<android.widget.EditText>(R.id.edtSearchCity).setText("州")
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // 11 is the number of cities in the app's list whose name contains the typed character, so
        // a change to that list changes this count.
        assertEquals(11, list.adapter!!.itemCount)

        // laidOut binds the rows so that position 2 has a view holder to click.
        laidOut(list)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val city = shadow.resultIntent.getParcelableExtra<CityEntity>("city")!!
        // The third match is the city with code 440100, which the cache test also expects as the
        // default.
        assertEquals("广州市", city.name)
        assertEquals("440100", city.code)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun chosenCityIsKeptAndListenersAreTold() {
        val manager: ICityCacheManager = CityCacheManager()
        // Nothing chosen yet: Guangzhou
        assertEquals("440100", manager.cityCode)
        val told = ArrayList<CityEntity>()
        manager.addCityChangeListener(object : ICityCacheManager.ICityChangeListener {
            override fun onCityChange(city: CityEntity) {
                told.add(city)
            }
        })

        val hangzhou = CityEntity("330100", "杭州市", "hangzhoushi")
        // Storing and notifying happen within this call, since told is checked straight after it
        // with no idling.
        manager.onChooseCity(hangzhou)

        assertEquals(listOf(hangzhou), told)
        // The formatted name is the stored "杭州市" less its last character.
        assertEquals("杭州", manager.formatCityName)
        // A new instance (the next start of the app) reads the stored choice
        assertEquals(hangzhou, CityCacheManager().chooseCity)
    }

    @Test
    fun recentCitiesAreNewestFirstWithoutRepeatsAndAtMostFive() {
        // Six distinct cities, code1 to code6, one more than the five the history keeps.
        val cities = (1..6).map { CityEntity("code$it", "城市$it", "chengshi$it") }
        val first = CityChooseViewModel()
        // Loads the stored history into the view model before any choices are added to it.
        first.getRecentCities(false)
        cities.forEach { first.onChooseCity(it) }
        // Choosing 1 to 6 leaves, newest first, 6, 5, 4, 3, 2, with code1 dropped at the cap of
        // five. Choosing code4 again moves it to the front without a repeat, giving 4, 6, 5, 3, 2.
        first.onChooseCity(cities[3])

        val next = CityChooseViewModel()
        // A new view model reads the list back, so the history outlives the instance that wrote
        // it.
        next.getRecentCities(false)
        val recent = next.cityHistoryLabelCallback.value!!.cityList.map { it.code }
        assertEquals(listOf("code4", "code6", "code5", "code3", "code2"), recent)
    }
}
