/*
 * Tests ClubMemberListActivity against the local backend. member writes a user row and a
 * club_member row with a role. The activity is opened with CHOOSE_COMMUNITY_ID and USER_TYPE
 * extras, either by building the intent directly or through ActivityPageManager. The list test
 * lays out the RecyclerView and reads each row's nickname or heading in adapter order. The removal
 * test registers FoundPageManager for IFoundPageManager so the menu's remove action can start
 * CarCircleUsersManageActivity, then checks the backend table. The failure tests each replace one
 * endpoint with a throwing route and restore ClubRoutes in finally.
 */
package com.android.ddat.activity.clubmember

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import com.tornerex.brileren.ui.founds.FoundPageManager
import com.tornerex.brileren.ui.founds.carlife.circle.users.manage.CarCircleUsersManageActivity
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Services
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.brileren.social.R as SocialR
import com.google.gson.JsonObject
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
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
import standin.backend.ClubRoutes
import standin.backend.LocalBackend
import testsupport.AppServices
import java.time.Duration

/**
 * The member list of a club: the creator, the admins and the members the backend keeps for that
 * club, each under its heading; its menu, for the creator and admins, removes members.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClubMemberListTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    /**
     * Rows are added in call order, and the removal test's final user id list depends on that
     * order.
     */
    private fun member(clubId: String, userId: String, nickname: String, userType: String) {
        LocalBackend.store.insert("user", JsonObject().apply {
            addProperty("id", userId)
            addProperty("nickname", nickname)
        })
        LocalBackend.store.insert("club_member", JsonObject().apply {
            addProperty("clubId", clubId)
            addProperty("userId", userId)
            addProperty("userType", userType)
        })
    }

    @Test
    fun listsCreatorAdminsAndMembersOfTheClub() {
        member("c1", "u1", "老张", "creator")
        member("c1", "u2", "小李", "admin")
        member("c1", "u3", "阿王", "member")
        member("c1", "u4", "阿赵", "member")
        // A member of another club, which the list for c1 must not show.
        member("c2", "u5", "别家", "member")

        val intent = Intent(RuntimeEnvironment.getApplication(), ClubMemberListActivity::class.java)
            .putExtra(ClubMemberListActivity.CHOOSE_COMMUNITY_ID, "c1")
            .putExtra(ClubMemberListActivity.USER_TYPE, "member")
        val activity = Robolectric.buildActivity(ClubMemberListActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvChooseCommunityList)
        // Polls for up to 10 s, idling the main looper every 20 ms, until the adapter has any
        // rows.
        val end = System.currentTimeMillis() + 10_000
        while ((list.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        list.measure(0, 0)
        // A 4000 px height binds all seven rows, headings included, so that none of them returns a
        // null holder.
        list.layout(0, 0, 1080, 4000)

        // Each row is either a member row with tvNickname or a heading row with
        // tvClubMemberCategory; the elvis takes whichever the row has.
        val texts = (0 until list.adapter!!.itemCount).map { position ->
            val view = list.findViewHolderForAdapterPosition(position)!!.itemView
            (view.findViewById<TextView>(R.id.tvNickname)
                ?: view.findViewById<TextView>(R.id.tvClubMemberCategory)).text.toString()
        }
        // Headings and members come creator, admins, then members, and the admin and member
        // headings show their counts: one admin, two members.
        assertEquals(listOf("创建者", "老张", "管理员(1)", "小李", "成员(2)", "阿王", "阿赵"), texts)
    }

    @Test
    fun theCreatorRemovesAMemberThroughTheListsMenu() {
        // The remove action goes through IFoundPageManager, so FoundPageManager is registered as
        // its service.
        Services.only(IFoundPageManager::class.java, FoundPageManager())
        member("c1", "u1", "老张", "creator")
        member("c1", "u3", "阿王", "member")
        member("c1", "u4", "阿赵", "member")
        BackendLogin.signIn("u1", "老张")
        val app = RuntimeEnvironment.getApplication()
        // Opened with the role "creator", which the menu needs in order to offer removal.
        ActivityPageManager().startClubMemberListActivity(app, "c1", "creator")
        val list = Robolectric.buildActivity(ClubMemberListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.ivMore).performClick()
        // Commits the menu dialog's transaction so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle()
        (list.supportFragmentManager.findFragmentByTag("ClubMemberMenuDialogFragment") as DialogFragment)
            .requireView().findViewById<View>(R.id.tv_remove_user).performClick()

        val started = shadowOf(app).nextStartedActivity
        assertEquals(CarCircleUsersManageActivity::class.java.name, started.component?.className)
        val remove = Robolectric.buildActivity(CarCircleUsersManageActivity::class.java, started).setup().get()
        val members = remove.findViewById<RecyclerView>(SocialR.id.rvUsers)
        // The rows are laid out on every call because the adapter fills asynchronously; positions
        // without a bound holder are dropped by mapNotNull.
        fun rows(): List<View> {
            members.measure(0, 0)
            members.layout(0, 0, 1080, 4000)
            return (0 until members.adapter!!.itemCount).mapNotNull { members.findViewHolderForAdapterPosition(it)?.itemView }
        }
        // Two rows appear for the three seeded members; ticking the second and finishing removes
        // u4, as the backend check shows.
        until { rows().size == 2 }
        rows()[1].findViewById<View>(SocialR.id.iv_checked).performClick()
        remove.findViewById<View>(SocialR.id.tvFinish).performClick()
        until { LocalBackend.store.table("club_member").none { it.get("userId").asString == "u4" } }
        // The remaining rows keep their insertion order: the creator, then the other member.
        assertEquals(listOf("u1", "u3"), LocalBackend.store.table("club_member").map { it.get("userId").asString })
    }

    /** Opens the member list of club c1, whose creator is u1, while [path] drops its connection. */
    private fun opensDropping(path: String) {
        member("c1", "u1", "老张", "creator")
        // Any toast counts as the failure being reported; its text is not checked.
        LocalBackend.route(path) { throw IllegalStateException("connection dropped") }
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ClubMemberListActivity::class.java)
                .putExtra(ClubMemberListActivity.CHOOSE_COMMUNITY_ID, "c1")
                .putExtra(ClubMemberListActivity.USER_TYPE, "member")
            Robolectric.buildActivity(ClubMemberListActivity::class.java, intent).setup()
            until { ShadowToast.getTextOfLatestToast() != null }
        } finally {
            ClubRoutes.register()
        }
    }

    @Test
    fun theMemberListSaysWhenItsMembersFailToLoad() {
        // The connection drops as the members are asked for.
        opensDropping("club/page/user")
    }

    @Test
    fun theMemberListSaysWhenItsCreatorAndAdminsFailToLoad() {
        // The connection drops as the creator and the admins are asked for.
        opensDropping("club/create/user")
    }

    @Test
    fun theMemberListStopsLoadingMoreWhenTheNextPageFailsToCome() {
        member("c1", "u1", "老张", "creator")
        member("c1", "u3", "阿王", "member")
        val intent = Intent(RuntimeEnvironment.getApplication(), ClubMemberListActivity::class.java)
            .putExtra(ClubMemberListActivity.CHOOSE_COMMUNITY_ID, "c1")
            .putExtra(ClubMemberListActivity.USER_TYPE, "member")
        val activity = Robolectric.buildActivity(ClubMemberListActivity::class.java, intent).setup().get()
        // Waits for the first load before breaking the route, so the failure hits only the
        // load-more.
        until { (activity.findViewById<RecyclerView>(R.id.rvChooseCommunityList).adapter?.itemCount ?: 0) > 0 }

        // The connection drops as the list is pulled up for more members.
        LocalBackend.route("club/page/user") { throw IllegalStateException("connection dropped") }
        try {
            val more = activity.findViewById<DTRefreshLayout>(R.id.refreshLayout)
            more.autoLoadMore()
            // The test passes once the load-more state is back to None, showing the failed page
            // did not leave the layout loading.
            until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); more.state == RefreshState.None }
        } finally {
            ClubRoutes.register()
        }
    }
}
