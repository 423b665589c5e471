/*
 * Tests CreateCarCircleActivity in edit mode against LocalBackend's store. editPage seeds two club
 * groups and club c1 with an icon, an intro, a place, group g2 and a coordinate, makes u1 its
 * creator and signs u1 in. It then opens the page with c1 under CLUB_ID and waits until the stored
 * name fills etName. One test saves a new name and checks that the stored club changed only in its
 * name. The other enters a one-character name and expects a toast, the page still open and the
 * stored name untouched.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.carlife.circle.create.CreateCarCircleActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * The creator edits a circle on the create page in edit mode: it shows the circle as kept, and a new name is
 * kept by the server with the rest of the circle unchanged; a name outside 2-10 characters is refused on the page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CarCircleEditTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /** The circle c1 of creator u1, opened on the create page in edit mode, showing its name. */
    private fun editPage(): CreateCarCircleActivity {
        val store = LocalBackend.store
        // Two groups exist and the club belongs to g2, which the rename test checks is still set
        // after the save.
        listOf("g1" to "越野", "g2" to "自驾").forEach { (id, name) ->
            store.insert("club_group", JsonObject().apply {
                addProperty("id", id)
                addProperty("name", name)
            })
        }
        store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "西湖车友圈")
            addProperty("icon", "http://127.0.0.1/c1.png")
            addProperty("introduce", "周末一起去郊外")
            addProperty("coordinateName", "西湖")
            addProperty("groupId", "g2")
            add("coordinate", JsonObject().apply {
                addProperty("lat", 30.25)
                addProperty("lng", 120.15)
            })
        })
        store.insert("club_member", JsonObject().apply {
            addProperty("clubId", "c1")
            addProperty("userId", "u1")
            addProperty("userType", "creator")
        })
        // Sign-in comes after seeding, so the page loads c1 with u1 as its creator.
        BackendLogin.signIn("u1", "车主")
        // as IFoundPageManager.startEditClubActivity opens it from the circle's settings
        val intent = Intent(RuntimeEnvironment.getApplication(), CreateCarCircleActivity::class.java)
            .putExtra(CreateCarCircleActivity.CLUB_ID, "c1")
        val activity = Robolectric.buildActivity(CreateCarCircleActivity::class.java, intent).setup().get()

        // Waiting for the stored name ensures the load has filled the page before any test reads
        // or edits its fields.
        until { activity.findViewById<EditText>(R.id.etName).text.toString() == "西湖车友圈" }
        return activity
    }

    @Test
    fun theCreatorRenamesTheCircle() {
        val store = LocalBackend.store
        val activity = editPage()
        assertEquals("周末一起去郊外", activity.findViewById<EditText>(R.id.etProfile).text.toString())
        activity.findViewById<EditText>(R.id.etName).setText("西湖自驾圈")
        activity.findViewById<View>(R.id.tvCreate).performClick()

        // The stored club record is fetched once, and the polls below read its fields.
        val club = store.find("club", "id", "c1")!!
        until { club.get("clubName").asString == "西湖自驾圈" }
        // The page finishes only after the save, so waiting here ensures the server call
        // completed.
        until { activity.isFinishing }
        // These fields were not edited, so they must still hold the values inserted in editPage.
        assertEquals("g2", club.get("groupId").asString)
        assertEquals("http://127.0.0.1/c1.png", club.get("icon").asString)
        assertEquals(30.25, club.getAsJsonObject("coordinate").get("lat").asDouble, 0.0)
    }

    @Test
    fun aNameOfOneCharacterIsRefused() {
        val activity = editPage()
        // One character is below the two-character lower bound given in the toast.
        activity.findViewById<EditText>(R.id.etName).setText("圈")
        activity.findViewById<View>(R.id.tvCreate).performClick()
        // Idling lets the toast be posted before its text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请填写社圈名称(2-10个字)", ShadowToast.getTextOfLatestToast())
        assertEquals(false, activity.isFinishing)
        // The refused name never reaches the server.
        assertEquals("西湖车友圈", LocalBackend.store.find("club", "id", "c1")!!.get("clubName").asString)
    }
}
