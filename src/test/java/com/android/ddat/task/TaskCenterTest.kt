/*
 * Drives the task center, its income dialog and the home screen's reward dialog end to end under
 * Robolectric, against the in-memory LocalBackend store. Each test fills the store's tables and
 * signs a user in through BackendLogin. It then builds each screen from the intent the app's own
 * routes started, waits on the main looper with until, and reads the views. setUp registers the
 * services the screens look up and empties the store. Home screens built by a test are kept in
 * screens, so tearDown can destroy them before it clears what AbsentServices registered.
 */
package com.android.ddat.task

import android.content.Intent
import android.app.Activity
import com.android.ddat.UserPageManager
import com.android.ddat.activity.clubdetail.ClubDetailActivity
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.pagemanager.IMainPageManager
import com.android.ddat.app.export.splash.ISplashDialogManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.payexport.IPayPageManager
import com.android.ddat.user.export.IUserPageManager
import com.tornerex.brileren.ui.graffiti.release.ReleaseActivity
import com.tornerex.brileren.ui.homepage.HomePageActivity
import com.tornerex.brileren.ui.pagemanager.GraffitiV2PageManager
import android.view.View
import com.android.ddat.activity.activitydetail.ActivityDetailActivity
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf
import testsupport.AbsentServices
import testsupport.AppServices
import testsupport.laidOut
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.taskexport.ITaskPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import standin.backend.PersonalRoutes
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services
import testsupport.shownText
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The task center: the signed-in user's level and progress from the backend, the daily tasks (four shown until
 * "更多" is tapped) and the newbie tasks; the ad task income of today and in all. Doing a newbie task's action (a
 * scrawl published, a club joined) finishes it: the home screen shows its reward (TaskCompleteDialogFragment) and the task
 * center lists it as done. The sign-in task opens the user's running event (or says there is none); the comment task
 * opens their ended event not yet evaluated.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class TaskCenterTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so the scrawl files
     * written into it never outlive their test.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Controllers of the home screens built by home(); tearDown drives each one through pause,
     * stop and destroy.
     */
    private val screens = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        AppServices.logEnvConfigAndToast()
        // Services.only registers one implementation for each interface the screens look up
        // through DRouter; the income dialog test reaches its dialog through the ITaskPageManager
        // registered here.
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        // Every test starts from empty tables, so counts such as 4, 6 and 1 come only from the
        // rows that test inserts.
        LocalBackend.store.clear()
        Online.connect()
    }

    @After
    fun tearDown() {
        // the home screens stop listening, so the next test's finished newbie task is not shown on them too
        screens.forEach { it.pause().stop().destroy() }
        // AbsentServices.register is called only in home(); this clears its registrations so a
        // later test starts without them.
        AbsentServices.unregisterAll()
    }

    /**
     * Inserts one task row. Every task gets score 5, which is where the reward text "+5 能量" comes
     * from, and the title doubles as content. Type 1 rows land in the daily list and type 2 rows
     * in the newbie list, as the counts in the tests show.
     */
    private fun task(type: Int, title: String, secType: Int, state: Int) = LocalBackend.store.insert("task", JsonObject().apply {
        addProperty("type", type); addProperty("title", title); addProperty("content", title); addProperty("icon", "")
        addProperty("score", 5); addProperty("secType", secType); addProperty("taskState", state)
    })

    @Test
    fun showsTheLevelAndTheDailyAndNewbieTasks() {
        // u1 is level 3 with upgradeExp 30 and levelRanking 青铜, which the page is expected to show
        // as LV3, 30/120 and 青铜.
        BackendLogin.signIn("u1", "小明", level = 3).apply {
            addProperty("upgradeExp", 30); addProperty("levelRanking", "青铜")
            add("userPurview", JsonArray())
        }
        // the experience each level takes to the next, as the operator set it
        listOf(2 to 60, 3 to 120).forEach { (level, exp) ->
            LocalBackend.store.insert("level", JsonObject().apply { addProperty("level", level); addProperty("levelExp", exp) })
        }
        // Six daily tasks with secType 2 to 7 by index; only the first, 签到, has taskState 2, the
        // rest 1.
        listOf("签到", "发布动态", "分享", "评论", "点赞", "涂鸦").forEachIndexed { i, title -> task(1, title, i + 2, if (i == 0) 2 else 1) }
        task(2, "完善资料", 9, 1)

        // The page is opened for u1, the signed-in user, through the USER_ID extra.
        val page = Robolectric.buildActivity(SocialTaskCenterActivity::class.java,
            Intent().putExtra(SocialTaskCenterActivity.USER_ID, "u1")).setup().get()
        val daily = page.findViewById<RecyclerView>(R.id.g)
        // The lists fill after the backend replies, so the test waits. Four of the six daily rows
        // show before 更多 is tapped, and the single type-2 task fills the other list.
        until { daily.adapter?.itemCount == 4 && page.findViewById<RecyclerView>(R.id.h).adapter?.itemCount == 1 }
        until { page.findViewById<TextView>(R.id.l).text.toString() == "LV3" }
        // Worked: upgradeExp 30 over level 3's levelExp 120 reads 30/120, a quarter, and the bar's
        // progress is 25. The level-2 row's 60 is not used as the denominator.
        assertEquals("30/120", page.findViewById<TextView>(R.id.o).text.toString())
        assertEquals(25, page.findViewById<ProgressBar>(R.id.f).progress)
        assertEquals("青铜", page.findViewById<TextView>(R.id.p).text.toString())

        val more = page.findViewById<TextView>(R.id.k)
        // Tapping more shows all six daily tasks and relabels it 收起; a second tap goes back to
        // four.
        more.performClick()
        assertEquals(6, daily.adapter?.itemCount)
        assertEquals("收起", more.text.toString())
        more.performClick()
        assertEquals(4, daily.adapter?.itemCount)
    }

    @Test
    fun theIncomeDialogShowsWhatFinishedPlaysEarned() {
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        // Two ad tasks worth 5 and 8 points; their generated ids are kept so the plays below can
        // point at them.
        val tasks = listOf(5, 8).map { p -> store.insert("ad_task", JsonObject().apply { addProperty("adIntegral", p) }).get("id").asString }
        // A sign-up row of u1 for an ad task, recording whether it finished and when.
        fun play(task: String, finished: Boolean, time: String) = store.insert("ad_task_signup", JsonObject().apply {
            addProperty("adId", task); addProperty("userId", "u1"); addProperty("finished", finished)
            addProperty("finishTime", time); addProperty("deviceNumber", "LED1")
        })
        // Worked: the finished plays earn 5 (in 2020) and 8 (today), so the total reads 13 and
        // today's income 8. The unfinished play of the 5-point task today is left out; counted,
        // the two would read 18 and 13.
        play(tasks[0], true, "2020-01-01 10:00:00")
        play(tasks[1], true, PersonalRoutes.now())
        play(tasks[0], false, PersonalRoutes.now())

        // the ad task map's income button, as DeviceTaskAdTopInfoView opens it
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The dialog comes from ITaskPageManager through DRouter, so the ExportTaskPageManager
        // registered in setUp builds it.
        DRouter.build(ITaskPageManager::class.java).getService().getUserIncomeDialogFragment()
            .show(host.supportFragmentManager, "TaskIncomeDialogFragment")
        // show only commits a fragment transaction; executing the pending transactions first lets
        // findFragmentByTag find the dialog.
        val dialog = host.supportFragmentManager.let { it.executePendingTransactions(); it.findFragmentByTag("TaskIncomeDialogFragment") as DialogFragment }
        // The income arrives asynchronously, so the test waits for the total before it reads the
        // daily figure.
        until { dialog.requireView().findViewById<TextView>(R.id.tvTotalIncome).text.toString() == "13" }
        assertEquals("8", dialog.requireView().findViewById<TextView>(R.id.tvDailyIncome).text.toString())
        // Tapping tvIKnow must remove the dialog from the fragment manager, which the wait below
        // checks.
        dialog.requireView().findViewById<TextView>(R.id.tvIKnow).performClick()
        until { !dialog.isAdded }
    }

    /** An event of u2's from [startHours] to [endHours] from now that u1 signed up to. */
    private fun signedUpEvent(name: String, startHours: Long, endHours: Long) {
        // Formats a time that lies hours from now in yyyy-MM-dd HH:mm:ss; negative hours lie in
        // the past.
        fun at(hours: Long) = LocalDateTime.now().plusHours(hours).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // The event belongs to u2 and has status SIGN_UP; its generated id ties the sign-up row to
        // it.
        val id = LocalBackend.store.insert("activity", JsonObject().apply {
            addProperty("name", name); addProperty("userId", "u2"); addProperty("status", "SIGN_UP"); addProperty("pics", "")
            addProperty("startTime", at(startHours)); addProperty("endTime", at(endHours))
        }).get("id").asString
        // u1 is recorded as a sign-up with userType user, which makes this an event of u1's for
        // the task.
        LocalBackend.store.insert("activity_signup", JsonObject().apply {
            addProperty("activityId", id); addProperty("userId", "u1"); addProperty("userType", "user")
        })
    }

    /** u1's task centre with the one daily task [title] of [secType]; its "去完成" button. */
    private fun eventTask(title: String, secType: Int): Pair<SocialTaskCenterActivity, TextView> {
        AppServices.start()
        BackendLogin.signIn("u1", "小明")
        // This is the only daily task, so row 0 of the list is this task.
        task(1, title, secType, 1)
        val page = Robolectric.buildActivity(SocialTaskCenterActivity::class.java,
            Intent().putExtra(SocialTaskCenterActivity.USER_ID, "u1")).setup().get()
        val daily = page.findViewById<RecyclerView>(R.id.g)
        until { daily.adapter?.itemCount == 1 }
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the list
        // goes through laidOut first; the !! fails the test if row 0 is still missing.
        return page to laidOut(daily).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.tvItemTaskComplete)
    }

    /** The event detail that [page] opened, once it shows [name]. */
    private fun openedDetail(page: SocialTaskCenterActivity, name: String): ActivityDetailActivity {
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it
        // before nextStartedActivity builds the detail from it.
        until { shadowOf(page).peekNextStartedActivity() != null }
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The detail loads the event after it is built, so the test waits for the name instead of
        // reading it at once.
        until { detail.findViewById<TextView>(R.id.tvActivityName).text.toString() == name }
        return detail
    }

    @Test
    fun theSignInTaskOpensTheRunningEventOrSaysThereIsNone() {
        // With no event signed up for yet, tapping the task shows the no-event text instead of
        // opening a screen.
        val (page, go) = eventTask("活动签到", 10)
        go.performClick()
        until { shownText("当前没有可以签到的活动，请先参与活动吧～") != null }

        // An event running from an hour ago to an hour ahead; the same button now opens its
        // detail, whose sign button offers 立即签到.
        signedUpEvent("晨练", -1, 1)
        go.performClick()
        val detail = openedDetail(page, "晨练")
        until { detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "立即签到" }
    }

    @Test
    fun theCommentTaskOpensAnEndedEventNotYetEvaluated() {
        // The comment task, secType 7, is the only daily task here.
        val (page, go) = eventTask("活动评价", 7)
        // The event ran from three hours ago to one hour ago, so it has ended by the time the task
        // is tapped.
        signedUpEvent("夜跑", -3, -1)
        go.performClick()
        val detail = openedDetail(page, "夜跑")
        // the evaluation is offered: the ended event's button is enabled
        until { detail.findViewById<View>(R.id.clSignButton).isEnabled && detail.findViewById<TextView>(R.id.tvSignText).text.toString() == "活动已结束" }
    }

    /** The home screen as the app opens it, with the services its tabs reach. */
    private fun home(): HomePageActivity {
        AppServices.homeScreen()
        Services.only(IUserPageManager::class.java, UserPageManager())
        // Three services the home screen's tabs reach are registered as absent; tearDown clears
        // them again.
        AbsentServices.register(ISplashDialogManager::class.java, IPayPageManager::class.java, IConversationInterceptor::class.java)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The home screen is started from a plain activity the way the app starts it. Its intent
        // is then replayed into the controller below, which screens keeps for tearDown.
        DRouter.build(IMainPageManager::class.java).getService().startHomePageActivity(from, IMainPageManager.TAB_HOME)
        return Robolectric.buildActivity(HomePageActivity::class.java, shadowOf(from).nextStartedActivity).setup().also { screens.add(it) }.get()
    }

    /** The reward the home screen shows: the finished task's title and what it earned. */
    private fun reward(home: HomePageActivity): List<String> {
        // The reward dialog appears only after a backend round trip, so the test waits for one
        // whose view has been created.
        until { home.supportFragmentManager.fragments.any { it is TaskCompleteDialogFragment && it.view != null } }
        // single fails if more than one reward dialog is on the screen.
        val view = home.supportFragmentManager.fragments.single { it is TaskCompleteDialogFragment }.requireView()
        // Returns the dialog's title text and value text, in that order.
        return listOf(R.id.tvNewTaskTitle, R.id.tvNewTaskValue).map { view.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun aPublishedScrawlFinishesItsNewbieTaskAndTheHomeScreenShowsTheReward() {
        BackendLogin.signIn("u1", "小明")
        // One newbie task, type 2 and secType 4, starting at taskState 1.
        task(2, "发布涂鸦", 4, 1)
        val home = home()
        // a saved work goes to the release screen as the graffiti editor sends it there
        val picture = tmp.newFile("work.png").also { ImageIO.write(BufferedImage(32, 16, BufferedImage.TYPE_INT_RGB), "png", it) }
        val txt = tmp.newFile("work.txt").apply { writeText("{\"frames\":[]}") }
        GraffitiV2PageManager().startReleaseGraffitiActivity(home, txt.path, picture.path, picture.path, "小猫", "16x32")
        // The release screen is built from the intent the page manager started on the home screen;
        // tapping tv_release publishes the work.
        val release = Robolectric.buildActivity(ReleaseActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        release.findViewById<TextView>(R.id.tv_release).performClick()

        // The task's title and +5 能量, the score 5 set by task(), must appear on the same home
        // screen.
        assertEquals(listOf("发布涂鸦", "+5 能量"), reward(home))
        val page = Robolectric.buildActivity(SocialTaskCenterActivity::class.java,
            Intent().putExtra(SocialTaskCenterActivity.USER_ID, "u1")).setup().get()
        val newbie = page.findViewById<RecyclerView>(R.id.h)
        until { newbie.adapter?.itemCount == 1 }
        // Reopening the task center must show the one newbie task as 已完成.
        assertEquals("已完成", laidOut(newbie).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvItemTaskComplete).text.toString())
    }

    @Test
    fun joiningAClubFinishesItsNewbieTaskAndTheHomeScreenShowsTheReward() {
        // The club is set up under the owner's sign-in, with joinApprove 0 and the owner as its
        // creator member. u1 signs in only afterwards, so u1 is the one who joins.
        BackendLogin.signIn("owner", "社长")
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", "c1"); addProperty("clubName", "西湖骑行社"); addProperty("groupId", "g1"); addProperty("joinApprove", "0")
        })
        LocalBackend.store.insert("club_member", JsonObject().apply {
            addProperty("clubId", "c1"); addProperty("userId", "owner"); addProperty("userType", "creator")
        })
        BackendLogin.signIn("u1", "小明")
        // The club newbie task, with secType 15.
        task(2, "加入社圈", 15, 1)
        val home = home()
        // The club detail is opened from the home screen, so the reward dialog is looked for on
        // that same home screen.
        DRouter.build(IActivityPageManager::class.java).getService().startClubDetailActivity(home, "c1")
        val detail = Robolectric.buildActivity(ClubDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        until { detail.findViewById<TextView>(R.id.tvClubName).text.toString() == "西湖骑行社" }
        // Tapping join is the action that finishes the task; reward(home) then waits for its
        // dialog.
        detail.findViewById<TextView>(R.id.tvJoinClub).performClick()

        assertEquals(listOf("加入社圈", "+5 能量"), reward(home))
    }
}
