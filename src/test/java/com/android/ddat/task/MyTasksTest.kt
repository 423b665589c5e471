/*
 * Runs the my-tasks pages under Robolectric against LocalBackend.store. Each test signs a user in
 * and either creates tasks through TaskRepository or inserts ad_task and ad_task_signup rows. It
 * then launches a page through TaskPageManager and builds each following activity from the intent
 * the previous one started. Pages load asynchronously, so any check that depends on a response
 * waits in until before reading views. setUp must run before each test: it registers the services
 * the pages look up, empties the store and goes online.
 */
package com.android.ddat.task

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.task.detail.TaskDetailForOwnerActivity
import com.android.ddat.task.detail.TaskDetailForUserActivity
import com.android.ddat.task.detail.TaskOrderUserListActivity
import com.android.ddat.task.mine.MineEnrollInfoFragment
import com.android.ddat.task.mine.MinePublishInfoFragment
import com.android.ddat.task.entity.request.TaskCreateRequest
import com.android.ddat.task.mine.MineInfoActivity
import com.android.ddat.task.pagemanager.TaskPageManager
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.android.ddat.ui.refresh.DTRefreshLayout
import com.brileren.social.R
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.common.utils.encoder.AesEncode
import com.tornerex.library.utils.log.DTLog
import kotlinx.coroutines.runBlocking
import java.time.Duration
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
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.TestEnvConfig
import testsupport.Services

/**
 * My published tasks: a task published through the app's repository shows in "我发布的", published "刚刚"; while
 * the backend reviews it, tapping it only says so; once approved, it opens the owner's detail. A task the user signed up for
 * shows in "我报名的" with the plays finished and opens the user's detail. The owner's detail shows the progress and
 * who signed up; its progress opens those who finished their plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class MyTasksTest {

    @Before
    fun setUp() {
        DTLog.initLog(RuntimeEnvironment.getApplication())
        TestEnvConfig.register()
        // The toast manager is initialised with the application before registration, because the
        // toasts later read through ShadowToast come from pages that use IToast.
        Services.only(IToast::class.java, ToastManager().apply { init(RuntimeEnvironment.getApplication()) })
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        // Emptying the store before each test keeps counts such as the single item asserted below
        // independent of rows left by earlier tests.
        LocalBackend.store.clear()
        Online.connect()
    }

    @Test
    fun aPublishedTaskOpensItsOwnerDetailOnceApproved() {
        // signIn returns the user's stored record, and raising its integral to 1000 lets
        // createTask charge for the task. The charge is adIntegral 5 times adNum 20, which is 100,
        // so 900 is left.
        val me = BackendLogin.signIn("u1", "小明").apply { addProperty("integral", 1000) }
        // createTask suspends, so runBlocking waits for the response. Its result is decrypted with
        // AesEncode.desEncrypt to get the new task's id, which is later used to find the row in
        // ad_task.
        val id = runBlocking {
            TaskRepository().createTask(TaskCreateRequest(adEndTime = "18:00", adStartTime = "09:00", adIntegral = 5,
                adNum = 20, adTitle = "新店开业", adStartDay = "2030-05-01", adEndDay = "2030-05-02",
                adPic = "https://img.example/ad.gif", adCompressPic = "https://img.example/ad.gif", placementType = "Range"))
        }.body()!!.let { AesEncode.desEncrypt(it.result) }
        assertEquals(900, me.get("integral").asInt)

        // "我发布的", the first tab of my tasks
        fun openMine(): Pair<MineInfoActivity, RecyclerView> {
            // A fresh host is built on every call, so each opening reloads the list from the store
            // and the second opening sees the approved status. Tab index 0 selects the publish
            // tab.
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            TaskPageManager.startMineTaskActivity(host, 0)
            val mine = Robolectric.buildActivity(MineInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            // The wait is for a bound row, not just an adapter, because
            // findViewHolderForAdapterPosition returns null until the RecyclerView has laid the
            // item out.
            until { mine.findViewById<RecyclerView>(R.id.rvTaskCenter)?.findViewHolderForAdapterPosition(0) != null }
            return mine to mine.findViewById(R.id.rvTaskCenter)
        }
        val (_, list) = openMine()
        // The task created above is the only row in the store.
        assertEquals(1, list.adapter?.itemCount)
        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新店开业", item.findViewById<TextView>(R.id.tvTitle).text.toString())
        // published a moment ago, whatever the machine's zone
        assertEquals("刚刚", item.findViewById<TextView>(R.id.tvTaskCreateTime).text.toString())
        // While the task is still under review, the click only shows this toast.
        item.performClick()
        assertEquals("任务审核中，请耐心等待", ShadowToast.getTextOfLatestToast())

        // the backend approves it
        LocalBackend.store.find("ad_task", "id", id)!!.addProperty("adStatus", "IN_PROGRESS")
        val (mine, approved) = openMine()
        approved.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The detail is started by the mine activity, not by the host, so its intent is taken from
        // the mine activity's shadow.
        val detailIntent = shadowOf(mine).nextStartedActivity
        assertEquals(TaskDetailForOwnerActivity::class.java.name, detailIntent.component?.className)
        val detail = Robolectric.buildActivity(TaskDetailForOwnerActivity::class.java, detailIntent).setup().get()
        until { detail.findViewById<TextView>(R.id.tvTaskDetailTitle).text.toString() == "新店开业" }
    }

    @Test
    fun anEnrolledTaskShowsItsFinishedPlaysAndOpensTheUsersDetail() {
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        // userId u9 makes this task someone else's, so u1 appears only as a signer. insert returns
        // the stored object with its assigned id.
        val id = store.insert("ad_task", JsonObject().apply {
            addProperty("adTitle", "新店开业"); addProperty("userId", "u9"); addProperty("adIntegral", 5); addProperty("adStatus", "IN_PROGRESS")
            addProperty("adStartTime", "2030-05-01 09:00:00"); addProperty("adEndTime", "2030-05-02 18:00:00")
        }).get("id").asString
        // Two finished signups by u1 produce the count "已完成：2单" on the item.
        repeat(2) { store.insert("ad_task_signup", JsonObject().apply { addProperty("adId", id); addProperty("userId", "u1"); addProperty("finished", true) }) }

        // "我报名的", the second tab of my tasks
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Tab index 1 opens the enroll tab.
        TaskPageManager.startMineTaskActivity(host, 1)
        val mine = Robolectric.buildActivity(MineInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        var list: RecyclerView? = null
        until {
            // The fragment may not exist yet, hence the null-safe chain inside until. Looking the
            // list up in MineEnrollInfoFragment's view gets that tab's rvTaskCenter rather than
            // another view with the same id.
            list = mine.supportFragmentManager.fragments.filterIsInstance<MineEnrollInfoFragment>().firstOrNull()?.view?.findViewById(R.id.rvTaskCenter)
            list?.findViewHolderForAdapterPosition(0) != null
        }
        val item = list!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新店开业", item.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("已完成：2单", item.findViewById<TextView>(R.id.tvTaskTime).text.toString())
        item.performClick()
        assertEquals(TaskDetailForUserActivity::class.java.name, shadowOf(mine).nextStartedActivity.component?.className)
    }

    @Test
    fun theOwnersDetailShowsTheProgressAndOpensWhoFinished() {
        // account only registers u2 and u3 so their names can be shown. Signing in u1 last makes
        // u1 the current user and the task's owner.
        listOf("u2" to "小红", "u3" to "小刚").forEach { (id, name) -> BackendLogin.account(id, name) }
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        val id = store.insert("ad_task", JsonObject().apply {
            addProperty("adTitle", "新店开业"); addProperty("userId", "u1"); addProperty("adIntegral", 5); addProperty("adNum", 20)
            addProperty("adStatus", "IN_PROGRESS"); addProperty("adStartTime", "2030-05-01 09:00:00"); addProperty("adEndTime", "2030-05-02 18:00:00")
        }).get("id").asString
        // u2 has finished and u3 has not. Progress counts only finished signups, 1 of adNum 20,
        // while the order list shows both signups.
        store.insert("ad_task_signup", JsonObject().apply { addProperty("adId", id); addProperty("userId", "u2"); addProperty("finished", true) })
        store.insert("ad_task_signup", JsonObject().apply { addProperty("adId", id); addProperty("userId", "u3") })

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaskPageManager.startTaskDetailForOwnerActivity(host, id)
        val detail = Robolectric.buildActivity(TaskDetailForOwnerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val brief = detail.findViewById<TextView>(R.id.tvTaskOrderBrief)
        until { brief.text.toString() == "派单进度：1/20" }
        until { detail.findViewById<RecyclerView>(R.id.rvTaskOrderList).adapter?.itemCount == 2 }

        // The brief opens the list of users who finished their plays, so it shows one row, u2's
        // name.
        brief.performClick()
        val users = Robolectric.buildActivity(TaskOrderUserListActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        val list = users.findViewById<RecyclerView>(R.id.rvTaskOrderUserList)
        until { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, list.adapter?.itemCount)
        assertEquals("小红", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTaskOrderUserName).text.toString())
    }

    @Test
    fun aRefreshedPublishListStillLoadsItsNextPage() {
        // 1000 integral covers 15 tasks that each charge 1 times 1.
        BackendLogin.signIn("u1", "小明").addProperty("integral", 1000)
        // Fifteen tasks fill the first page of 10 and leave 5 for the next page.
        repeat(15) {
            runBlocking {
                TaskRepository().createTask(TaskCreateRequest(adEndTime = "18:00", adStartTime = "09:00", adIntegral = 1,
                    adNum = 1, adTitle = "新店开业$it", adStartDay = "2030-05-01", adEndDay = "2030-05-02",
                    adPic = "https://img.example/ad.gif", adCompressPic = "https://img.example/ad.gif", placementType = "Range"))
            }
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TaskPageManager.startMineTaskActivity(host, 0)
        val mine = Robolectric.buildActivity(MineInfoActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        var page: android.view.View? = null
        // The list is read from MinePublishInfoFragment's view, and the wait ends once its first
        // page of 10 is in the adapter.
        until {
            page = mine.supportFragmentManager.fragments.filterIsInstance<MinePublishInfoFragment>().firstOrNull()?.view
            page?.findViewById<RecyclerView>(R.id.rvTaskCenter)?.adapter?.itemCount == 10
        }
        val list = page!!.findViewById<RecyclerView>(R.id.rvTaskCenter)
        val refresh = page!!.findViewById<DTRefreshLayout>(R.id.refreshLayout)

        // pulled down: the first ten again, and the last five still come with the next page
        refresh.autoRefresh()
        // idleFor advances the main looper's clock by a second, so work the refresh posted with a
        // delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // the clock moves on while waiting: a page that answers within 300 ms of the pull has its finish posted that much later
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); refresh.state == RefreshState.None }
        // Load more starts only after the refresh state is back to None. The check is that the
        // refreshed list, reset to its first page, still brings the other five.
        refresh.autoLoadMore()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The refreshed 10 plus the next page's 5 make 15.
        until { list.adapter?.itemCount == 15 }
    }
}
