/*
 * Tests the circle settings page run by creator u1 against LocalBackend's store. setUp seeds club
 * c1 with members u2 and u3 and creator u1, then signs in u1. The opened helper follows each click
 * to the activity it started, checking its class. One test goes from the admins page's first tile
 * to the manage page, checks u2 and finishes, so u2 becomes an admin while u3 stays a member. The
 * other test takes the last member tile to the manage page and removes u3, whose membership record
 * disappears.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brileren.social.R
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.carlife.circle.settings.CarCircleSettingsActivity
import com.tornerex.brileren.ui.founds.carlife.circle.users.admin.CarCircleAdminActivity
import com.tornerex.brileren.ui.founds.carlife.circle.users.manage.CarCircleUsersManageActivity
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
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * The creator of a circle runs its people from the settings page: makes a member an admin through the admins
 * page, and removes a member through the member tiles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CarCircleMembersTest {

    @Before
    fun setUp() {
        AppServices.start()
        val store = LocalBackend.store
        store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "西湖车友圈")
        })
        // Each member gets an account with its nickname, and these are the names the manage pages
        // list.
        listOf(Triple("u2", "小明", "member"), Triple("u3", "小红", "member")).forEach { (id, name, role) ->
            BackendLogin.account(id, name)
            store.insert("club_member", JsonObject().apply {
                addProperty("clubId", "c1")
                addProperty("userId", id)
                addProperty("userType", role)
            })
        }
        // The creator is inserted last, so club_member holds u2, u3, then u1.
        store.insert("club_member", JsonObject().apply {
            addProperty("clubId", "c1")
            addProperty("userId", "u1")
            addProperty("userType", "creator")
        })
        BackendLogin.signIn("u1", "车主")
    }

    private fun settings(): CarCircleSettingsActivity {
        // as IFoundPageManager.startClubSettingActivity opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), CarCircleSettingsActivity::class.java).putExtra("id", "c1")
        val activity = Robolectric.buildActivity(CarCircleSettingsActivity::class.java, intent).setup().get()
        // Waiting for the club name ensures the page has loaded c1 before any tile is clicked.
        until { activity.findViewById<TextView>(R.id.tvClubName).text.toString() == "西湖车友圈" }
        return activity
    }

    /**
     * Lays the list out so that rows are bound, and skips any position still without a view
     * holder.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Rows without a tv_name view, such as the add and remove tiles, are left out, so only member
     * names are compared.
     */
    private fun names(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<TextView>(R.id.tv_name)?.text?.toString() }

    /** Opens the screen [from] started last. */
    private fun <T : Activity> opened(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Role from the user's first club_member record, or null when the user has no membership.
     */
    private fun roleOf(userId: String): String? = LocalBackend.store.table("club_member")
        .firstOrNull { it.get("userId").asString == userId }?.get("userType")?.asString

    @Test
    fun theCreatorMakesAMemberAnAdmin() {
        val settings = settings()
        settings.findViewById<View>(R.id.tvManagerTitle).performClick()
        val admins = opened(settings, CarCircleAdminActivity::class.java)
        val adminList = admins.findViewById<RecyclerView>(R.id.rvUsers)
        until { adminList.adapter?.itemCount == 2 } // no admins yet: the add and remove tiles
        // Row 0 is the add tile.
        rows(adminList)[0].performClick()

        val add = opened(admins, CarCircleUsersManageActivity::class.java)
        val members = add.findViewById<RecyclerView>(R.id.rvUsers)
        // The creator is not offered, only the two members.
        until { names(members) == listOf("小明", "小红") }
        rows(members)[0].findViewById<View>(R.id.iv_checked).performClick()
        add.findViewById<View>(R.id.tvFinish).performClick()
        until { roleOf("u2") == "admin" }
        // Once u2 is an admin, u2 drops off the candidate list.
        until { names(members) == listOf("小红") }
        assertEquals("member", roleOf("u3"))
    }

    @Test
    fun theCreatorRemovesAMember() {
        val settings = settings()
        val tiles = settings.findViewById<RecyclerView>(R.id.rvUsers)
        until { rows(tiles).size == 4 } // three members and the remove tile
        // The last tile is the remove tile.
        rows(tiles).last().performClick()

        val remove = opened(settings, CarCircleUsersManageActivity::class.java)
        val members = remove.findViewById<RecyclerView>(R.id.rvUsers)
        until { names(members) == listOf("小明", "小红") }
        // Row 1 is u3, the second member listed.
        rows(members)[1].findViewById<View>(R.id.iv_checked).performClick()
        remove.findViewById<View>(R.id.tvFinish).performClick()
        until { names(members) == listOf("小明") }
        // Removal deletes u3's membership record rather than changing its role.
        assertEquals(null, roleOf("u3"))
        assertEquals("creator", roleOf("u1"))
    }
}
