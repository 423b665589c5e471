/*
 * Drives the car-circle creation screen from start to finish under Robolectric, then checks what
 * the local backend store kept. setUp starts the app services and registers a reflective proxy as
 * the only IMapPageManager. The test seeds one group type and signs in before building the screen.
 * It fills the screen in a fixed order: type, cropped picture, name, profile, place. Then it taps
 * create and waits for the activity to finish. The assertions read the club, oss_file and
 * club_member tables and the activity started next.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.amap.navi.AMapPageManager
import com.android.ddat.map.IMapPageManager
import com.android.ddat.map.entity.PoiEntity
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.carlife.circle.create.CreateCarCircleActivity
import com.tornerex.brileren.ui.founds.carlife.circle.create.CreateCarCircleSuccessActivity
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import testsupport.laidOut
import java.lang.reflect.Proxy

/**
 * A user creates a car circle: a cropped picture from the phone's pictures, a name, an introduction, a type and
 * a place; the picture is uploaded, the circle kept with the user as its creator, and the success page opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CreateCarCircleTest {

    /**
     * Each test gets a fresh directory, which becomes the phone's DCIM folder, so pictures seeded
     * here are deleted when the test ends.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Before
    fun setUp() {
        AppServices.start()
        // The place is chosen on AMap's map, which can't run on a JVM: its chooser screen is opened as
        // AMapPageManager opens it, and the test answers for it below
        Services.only(IMapPageManager::class.java, Proxy.newProxyInstance(
            IMapPageManager::class.java.classLoader, arrayOf(IMapPageManager::class.java)
        ) { _, method, args ->
            if (method.name == "startLocationChooseActivityForResult") AMapPageManager()
                .startLocationChooseActivityForResult(args[0] as FragmentActivity, args[1] as Boolean, args[2] as Boolean, args[3] as Int)
            // The handler returns null for every call, including the forwarded one. Only
            // startLocationChooseActivityForResult has an effect, and its arguments are cast by
            // position: the host activity, two flags and the request code.
            null
        } as IMapPageManager)
    }

    @Test
    fun aUserCreatesACircle() {
        // Seeds the folder that the picture picker reads; pickCropped later answers the
        // pick-and-crop flow from it.
        PersonalTestEnv.pictureOnThePhone(tmp.newFolder("DCIM"))
        // The only club_group row: the wait below expects exactly one type, and tapping that type
        // is what later gives the club the groupId g1.
        LocalBackend.store.insert("club_group", JsonObject().apply {
            addProperty("id", "g1")
            addProperty("name", "自驾")
        })
        // Signs in before the screen is built; this u1 is the user the test later expects as the
        // circle's creator.
        BackendLogin.signIn("u1", "车主")
        // as IFoundPageManager.startCreateClubActivity opens it
        val activity = Robolectric.buildActivity(CreateCarCircleActivity::class.java).setup().get()
        val types = activity.findViewById<RecyclerView>(R.id.rvTypeList)
        // The type list fills asynchronously, so the test waits for its one row. laidOut forces a
        // layout pass, because findViewHolderForAdapterPosition returns null for rows that have
        // not been laid out.
        until { types.adapter?.itemCount == 1 }
        laidOut(types).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        activity.findViewById<View>(R.id.ivAddPicture).performClick()
        // Answers the picker and crop screens that the tap on ivAddPicture started, using the
        // picture seeded in DCIM.
        PersonalTestEnv.pickCropped(activity)
        activity.findViewById<EditText>(R.id.etName).setText("西湖车友圈")
        activity.findViewById<EditText>(R.id.etProfile).setText("周末一起去郊外")
        activity.findViewById<View>(R.id.tvLocation).performClick()
        // The tap went through the proxy to AMapPageManager, which started the chooser. The
        // chooser's result carries a POI_ENTITY, whose name 西湖 must come back as the club's
        // coordinateName.
        PersonalTestEnv.answer(activity, Activity::class.java) { chooser ->
            chooser.setResult(Activity.RESULT_OK, Intent().putExtra("POI_ENTITY", PoiEntity(name = "西湖", lat = 30.25, lng = 120.15, city = "杭州市")))
        }
        activity.findViewById<View>(R.id.tvCreate).performClick()

        // Finishing marks the end of the asynchronous upload and save, so the store is read only
        // after it.
        until { activity.isFinishing }
        val club = LocalBackend.store.table("club").single()
        assertEquals("西湖车友圈", club.get("clubName").asString)
        assertEquals("g1", club.get("groupId").asString)
        assertEquals("西湖", club.get("coordinateName").asString)
        // The club's icon must match an oss_file row by url, and a size above zero shows that the
        // picture's bytes were uploaded.
        val icon = LocalBackend.store.find("oss_file", "url", club.get("icon").asString)!!
        assertEquals(true, icon.get("size").asInt > 0)
        val creator = LocalBackend.store.table("club_member").single()
        assertEquals(listOf("u1", "creator"), listOf(creator.get("userId").asString, creator.get("userType").asString))
        // After saving, the create screen must have started the success page.
        assertEquals(CreateCarCircleSuccessActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
