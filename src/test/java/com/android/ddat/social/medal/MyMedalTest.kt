/*
 * Checks the medal screens against a local backend that setUp seeds with three medals in two
 * groups, two of them in the same group. Each test signs an account in and adds the user_medal
 * rows it needs. It then opens a screen through the page manager and builds the activity from the
 * intent the manager started. The list screen feeds a MultiTypeAdapter whose first item is the
 * summary and whose later items include the groups. The helpers wait for those items, or for a
 * detail screen to show a given name. Failure tests swap a backend route for one that throws and
 * register the social routes again afterwards.
 */
package com.android.ddat.social.medal

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.login.LoginTestEnv
import com.android.ddat.login.login.LoginActivity
import com.android.ddat.social.entity.MedalCategoryEntity
import com.android.ddat.social.invite.InviteUserActivity
import com.android.ddat.social.medal.detail.MedalDetailActivity
import com.android.ddat.social.medal.mine.MyMedalV2Activity
import com.android.ddat.social.medal.other.OtherUserMedalListActivity
import com.android.ddat.social.medal.share.MedalShareActivity
import com.android.ddat.social.response.UserMedalDetailResponse
import com.android.ddat.user.export.IUserPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.DataStoreUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendError
import standin.backend.LocalBackend
import standin.backend.SocialRoutes
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.Services
import testsupport.laidOut

/**
 * My medals (MyMedalV2Activity, which IUserPageManager opens for a logged-in user): the summary and the medal
 * groups with what the user earned; a medal earned since the last visit is shown once as new; an earned medal's
 * detail offers to show it off. Another user's medals (OtherUserMedalListActivity, as their page opens it) open
 * their detail without the owner's action.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MyMedalTest {

    @Before
    fun setUp() {
        LoginTestEnv.setUp()
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        // Seeds one medal row. The remark repeats the name, the icon is blank, and every medal
        // this helper seeds gets the same condition text.
        fun medal(type: String, name: String, groupType: String, groupName: String) = LocalBackend.store.insert("medal", JsonObject().apply {
            addProperty("type", type); addProperty("name", name); addProperty("remark", name); addProperty("icon", "")
            addProperty("condition", "参加活动"); addProperty("groupType", groupType); addProperty("groupName", groupName)
        })
        // There are two medals in the ride group and one in the club group, so a user holding one
        // medal from each reads 1 earned in each group.
        medal("ride1", "初出茅庐", "ride", "骑行")
        medal("ride2", "百里骑士", "ride", "骑行")
        medal("club1", "车友", "club", "车友圈")
    }

    @After
    fun tearDown() {
        LoginTestEnv.tearDown()
    }

    /**
     * The manager starts the screen from the application context, and the activity is built from
     * that started intent so it receives the manager's extras.
     */
    private fun open(): MyMedalV2Activity {
        val app = RuntimeEnvironment.getApplication()
        DRouter.build(IUserPageManager::class.java).getService().startMyMedalActivity(app)
        return Robolectric.buildActivity(MyMedalV2Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Waits until the adapter has items, since they arrive only after the backend answers, then
     * returns them as a plain list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(screen: MyMedalV2Activity): List<Any> {
        MainLooper.until { (screen.mViewBiding.rvMedalCategoryList.adapter as MultiTypeAdapter).items.isNotEmpty() }
        return (screen.mViewBiding.rvMedalCategoryList.adapter as MultiTypeAdapter).items as List<Any>
    }

    @Test
    fun theUsersMedalsShowByGroupAndANewOneOnce() {
        BackendLogin.signIn("21", "骑手甲")
        // A second account is signed in once so that two accounts exist. The first is then signed
        // in again so the screen loads its medals.
        BackendLogin.signIn("22", "骑手乙")
        // ride1 is marked shown and club1 is not, so only club1 is expected in the summary's new
        // list.
        LocalBackend.store.insert("user_medal", JsonObject().apply {
            addProperty("userId", "21"); addProperty("type", "ride1"); addProperty("createTime", "2026-12-01 10:00:00"); addProperty("shown", true)
        })
        LocalBackend.store.insert("user_medal", JsonObject().apply {
            addProperty("userId", "21"); addProperty("type", "club1"); addProperty("createTime", "2026-12-14 10:00:00")
        })
        BackendLogin.signIn("21", "骑手甲")

        val screen = open()
        val items = shown(screen)
        val summary = items[0] as UserMedalDetailResponse
        // Two user_medal rows give a medal count of 2. With the second account holding none, the
        // expected ratio is 100%.
        assertEquals("2", summary.medalNum)
        assertEquals("100%", summary.exceedRatio)
        assertEquals(listOf("club1"), summary.newMedalList!!.map { it.type })
        val groups = items.filterIsInstance<MedalCategoryEntity>()
        // Each group counts one earned medal: ride1 out of the two ride medals, and club1 out of
        // the one club medal.
        assertEquals(listOf("骑行" to 1, "车友圈" to 1), groups.map { it.groupName to it.achieveNum })
        // Within the ride group, in seeding order, ride1 is owned and ride2 is not.
        assertEquals(listOf(true, false), groups[0].userMedalList!!.map { it.hasOwnMedal() })
        // The new medal is also announced in a dialog fragment, which appears after the items
        // load.
        MainLooper.until { screen.supportFragmentManager.findFragmentByTag("RewardMedalDialogFragment") != null }

        // a second visit has nothing new to show
        val again = shown(open())
        assertTrue((again[0] as UserMedalDetailResponse).newMedalList!!.isEmpty())
    }

    /** The medal detail that [from] opened, once the medal [name] is shown. */
    private fun detail(from: Activity, name: String): MedalDetailActivity {
        // The click started the detail screen, and its intent must name MedalDetailActivity before
        // the activity is built from it.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(MedalDetailActivity::class.java.name, intent.component!!.className)
        val detail = Robolectric.buildActivity(MedalDetailActivity::class.java, intent).setup().get()
        // The medal name appears only after the detail loads, so it also serves as the signal that
        // loading is done.
        MainLooper.until { detail.mViewBiding.tvMedalName.text.toString() == name }
        return detail
    }

    @Test
    fun anEarnedMedalOpensItsDetailToShowItOff() {
        BackendLogin.signIn("21", "骑手甲")
        LocalBackend.store.insert("user_medal", JsonObject().apply {
            addProperty("userId", "21"); addProperty("type", "ride1"); addProperty("createTime", "2026-12-01 10:00:00"); addProperty("shown", true)
        })
        val screen = open()
        shown(screen)
        // The first item holds the user's medals in a nested list of its own. Both lists are laid
        // out so their view holders exist and can be clicked.
        val mine = laidOut(screen.mViewBiding.rvMedalCategoryList).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<RecyclerView>(R.id.rvMyMedal)
        laidOut(mine).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = detail(screen, "初出茅庐")
        // An earned medal shows a reward time rather than the not-earned text, and its action is
        // the show-off one that leads to MedalShareActivity.
        assertNotEquals("未获得", detail.mViewBiding.tvMedalRewardTime.text.toString())
        assertEquals("炫耀一下", detail.mViewBiding.tvMedalAction.text.toString())
        detail.mViewBiding.llMedalAction.performClick()
        assertEquals(MedalShareActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun theNewUserMedalNotYetEarnedLeadsToInvitingUsers() {
        // This medal is in a group of its own and the user holds no row for it, so it is not
        // earned.
        LocalBackend.store.insert("medal", JsonObject().apply {
            addProperty("type", "new_user_3"); addProperty("name", "引路人"); addProperty("remark", "引路人"); addProperty("icon", "")
            addProperty("condition", "邀请3位新用户"); addProperty("groupType", "invite"); addProperty("groupName", "邀请")
        })
        BackendLogin.signIn("21", "骑手甲")
        val app = RuntimeEnvironment.getApplication()
        // The detail is opened directly by medal type and user id, without going through the list.
        DRouter.build(IUserPageManager::class.java).getService().startMyMedalDetailActivity(app, "new_user_3", "21")
        val detail = Robolectric.buildActivity(MedalDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        MainLooper.until { detail.mViewBiding.tvMedalName.text.toString() == "引路人" }

        // An unearned invite medal offers the go-get action, which leads to the invite page.
        assertEquals("去获得", detail.mViewBiding.tvMedalAction.text.toString())
        detail.mViewBiding.llMedalAction.performClick()
        assertEquals(InviteUserActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun anotherUsersMedalsOpenTheirDetailWithoutTheOwnersAction() {
        BackendLogin.signIn("22", "骑手乙")
        LocalBackend.store.insert("user_medal", JsonObject().apply {
            addProperty("userId", "22"); addProperty("type", "club1"); addProperty("createTime", "2026-12-14 10:00:00")
        })
        BackendLogin.signIn("21", "骑手甲")
        // as the other user's page opens them
        val app = RuntimeEnvironment.getApplication()
        // The list is opened for account 22 while 21 is signed in, which is the case of viewing
        // someone else's medals.
        DRouter.build(IUserPageManager::class.java).getService().startUserMedalListActivity(app, "22")
        val list = Robolectric.buildActivity(OtherUserMedalListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = list.findViewById<RecyclerView>(R.id.rvOtherMedalList)
        MainLooper.until { grid.adapter?.itemCount == 1 }
        // The tips line starts with the owner's name and the count 1, for the one medal that
        // account has earned.
        assertTrue(list.findViewById<TextView>(R.id.tvUserRewardTips).text.toString().startsWith("骑手乙获得1枚勋章"))
        laidOut(grid).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = detail(list, "车友")
        assertNotEquals("未获得", detail.mViewBiding.tvMedalRewardTime.text.toString())
        // Viewing another user's earned medal shows its reward time but hides the action row.
        assertEquals(View.GONE, detail.mViewBiding.llMedalAction.visibility)
    }

    /** Runs [body] while the backend drops the connection of each request to [path]. */
    private fun dropping(path: String, body: () -> Unit) {
        // Every request to path throws, so the screens receive it as a failed request.
        LocalBackend.route(path) { throw IllegalStateException("connection dropped") }
        try {
            body()
        } finally {
            // This runs even when body fails, registering the social routes again so the throwing
            // handler does not outlast body.
            SocialRoutes.register()
        }
    }

    @Test
    fun theMedalsSayWhenTheirSummaryFailsToLoad() {
        BackendLogin.signIn("21", "骑手甲")
        dropping("medal/user/detail") {
            open()
            // The test passes as soon as any toast appears, so the failed summary request must
            // produce one.
            MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        }
    }

    @Test
    fun theMedalsSayWhenTheirGroupsFailToLoad() {
        BackendLogin.signIn("21", "骑手甲")
        dropping("medal/list") {
            val screen = open()
            MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
            // After the groups fail, the loading view must be hidden, not left on screen.
            assertEquals(View.GONE, screen.mViewBiding.loadingView.visibility)
        }
    }

    @Test
    fun theMedalsSayWhenTheServerRefusesTheirGroups() {
        BackendLogin.signIn("21", "骑手甲")
        // Here the server refuses with status 500 and a message rather than dropping the
        // connection, and the toast must show that exact message.
        LocalBackend.route("medal/list") { throw BackendError(500, "勋章暂不可用") }
        try {
            val screen = open()
            MainLooper.until { ShadowToast.getTextOfLatestToast() == "勋章暂不可用" }
            assertEquals(View.GONE, screen.mViewBiding.loadingView.visibility)
        } finally {
            SocialRoutes.register()
        }
    }

    @Test
    fun aMedalsDetailSaysWhenItFailsToLoad() {
        BackendLogin.signIn("21", "骑手甲")
        dropping("medal/detail") {
            val app = RuntimeEnvironment.getApplication()
            DRouter.build(IUserPageManager::class.java).getService().startMyMedalDetailActivity(app, "ride1", "21")
            Robolectric.buildActivity(MedalDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            MainLooper.until { ShadowToast.getTextOfLatestToast() != null }
        }
    }

    @Test
    fun loggedOutTheMedalsAskForLogin() {
        // Overwrites the stored user info before opening. The assertion expects the manager to
        // start the login screen instead of the medal screen.
        DataStoreUtils.putSyncData("user_info", "")
        val app = RuntimeEnvironment.getApplication()
        DRouter.build(IUserPageManager::class.java).getService().startMyMedalActivity(app)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
