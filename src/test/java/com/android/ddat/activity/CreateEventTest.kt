package com.android.ddat.activity

import com.android.ddat.activity.create.CreateActivityViewModel
import com.android.ddat.activity.create.entity.ActivityCategoryEntity
import com.android.ddat.activity.create.entity.GroupEntity
import com.android.ddat.map.entity.PoiEntity
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * Publishing an event (the create screen's view model, as the screen's publish button drives it): a complete
 * event reaches the server with what was entered; a missing required field is refused and nothing is sent.
 * (The create screen itself does not inflate under the build yet: its SwitchCompat needs androidx.core's
 * ColorStateListItem_android_lStar, which the build's R leaves out.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateEventTest {

    @Before
    fun setUp() {
        AppServices.start()
        BackendLogin.signIn("u1", "发起人")
        LocalBackend.store.insert("activity_item", JsonObject().apply {
            addProperty("id", "ride")
            addProperty("itemName", "骑行")
        })
    }

    private fun filledIn(): CreateActivityViewModel = CreateActivityViewModel().apply {
        onActivityCategoryChanged(ActivityCategoryEntity("ride", "骑行"))
        onLocationChanged(PoiEntity(name = "西湖", lat = 30.25, lng = 120.15, city = "杭州"))
        onChangeActivityStartAndEndDate(1_900_000_000_000, 1_900_010_800_000)
        onChangeActivityEnrollEndDate(1_899_990_000_000)
    }

    @Test
    fun publishesACompleteEvent() {
        val model = filledIn()
        model.createActivity(RuntimeEnvironment.getApplication(), listOf("https://img.example/cover.png"),
            "周末骑行", "环湖一圈", "", listOf(GroupEntity(groupName = "A组", maxUserNum = 10)))
        until { model.publishState.value != null }

        assertEquals(0, model.publishState.value!!.code)
        val kept = LocalBackend.store.table("activity").single()
        assertEquals("周末骑行", kept.get("name").asString)
        assertEquals("西湖", kept.get("coordinateName").asString)
        assertEquals("骑行", kept.get("itemName").asString)
        assertEquals("https://img.example/cover.png", kept.get("pics").asString)
        assertEquals(10, kept.get("userNum").asInt)
    }

    @Test
    fun anEventWithoutATimeIsRefused() {
        val model = filledIn().apply { clearActivityTime() }
        model.createActivity(RuntimeEnvironment.getApplication(), listOf("https://img.example/cover.png"),
            "周末骑行", "环湖一圈", "", listOf(GroupEntity(groupName = "A组", maxUserNum = 10)))

        assertEquals("请选择活动时间", model.publishState.value!!.message)
        assertTrue(LocalBackend.store.table("activity").isEmpty())
    }
}
