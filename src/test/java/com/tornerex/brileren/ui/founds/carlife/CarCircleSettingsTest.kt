/*
 * Opens CarCircleSettingsActivity for club c1 as its creator u1, after seeding a club with join
 * approval off, a creator and one member, and a waiting request from u3. The test checks the
 * header values the page derives from those records. It then ticks the approval box and waits for
 * the server's club record to change from "0" to "1".
 */
package com.tornerex.brileren.ui.founds.carlife

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.carlife.circle.settings.CarCircleSettingsActivity
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * A circle's settings as its creator sees them (members, admins, waiting requests); turning on join approval is
 * kept by the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CarCircleSettingsTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    @Test
    fun theCreatorTurnsOnJoinApproval() {
        val store = LocalBackend.store
        store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "西湖车友圈")
            // joinApprove is stored as a string, and the final check compares against the string
            // "1".
            addProperty("joinApprove", "0")
        })
        listOf("u1" to "creator", "u2" to "member").forEach { (user, role) ->
            store.insert("club_member", JsonObject().apply {
                addProperty("clubId", "c1")
                addProperty("userId", user)
                addProperty("userType", role)
            })
        }
        // This waiting request is what makes ivApply visible below.
        store.insert("club_apply", JsonObject().apply {
            addProperty("clubId", "c1")
            addProperty("userId", "u3")
            addProperty("status", "wait")
        })
        BackendLogin.signIn("u1", "车主")
        // as IFoundPageManager.startClubSettingActivity opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), CarCircleSettingsActivity::class.java).putExtra("id", "c1")
        val activity = Robolectric.buildActivity(CarCircleSettingsActivity::class.java, intent).setup().get()

        val name = activity.findViewById<TextView>(R.id.tvClubName)
        until { name.text.toString() == "西湖车友圈" }
        // Counts both club_member records, the creator included: two records give (2).
        assertEquals("社圈成员(2)", activity.findViewById<TextView>(R.id.tvUsers).text.toString())
        // No member has the admin role, so the first figure is 0.
        assertEquals("0/3", activity.findViewById<TextView>(R.id.tvManagerNum).text.toString())
        assertEquals("解散社圈", activity.findViewById<TextView>(R.id.tvDissolution).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ivApply).visibility)

        val approve = activity.findViewById<CheckBox>(R.id.cbPermission)
        assertEquals(false, approve.isChecked)
        // Clicking flips the box, and the page is expected to send the change to the server.
        approve.performClick()
        until { store.find("club", "id", "c1")!!.get("joinApprove").asString == "1" }
    }
}
