/*
 * Opens a stored ad task's user-facing detail through ITaskPageManager and walks its screens under
 * Robolectric, against the in-memory backend. The test seeds accounts, a club, the task and two
 * sign-ups. It checks the detail's texts and the sign-up list screen, then taps enroll twice:
 * first as a non-member, and again after a club_member row is inserted. Each refused enrollment
 * shows a ConfirmDialogFragment, found by searching for its text, and leaves no sign-up row for
 * u1.
 */
package com.android.ddat.task

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.IAccountInfoManager
import com.android.ddat.device.DeviceManager
import com.android.ddat.device.DeviceServiceManager
import com.android.ddat.device.IDeviceManager
import com.android.ddat.device.export.IV2DeviceManager
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.map.DTLocationManager
import com.android.ddat.map.IDTLocationManager
import com.android.ddat.task.detail.TaskDetailForUserActivity
import com.android.ddat.task.detail.TaskDetailForUserViewModel
import com.android.ddat.task.detail.TaskOrderUserListActivity
import com.android.ddat.taskexport.IAdTaskQueueManager
import com.android.ddat.taskexport.ITaskPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.account.AccountInfoManager
import com.tornerex.common.DTActivityManager
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until
import testsupport.Online
import testsupport.Services

/**
 * A task as a user sees it (ITaskPageManager, as the task center's list opens it): the publisher, the reward and
 * who signed up; "已报名" lists them; enrolling in a club's task the user hasn't joined asks to join the club first,
 * and, once in the club, with no display device connected, to connect one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class TaskDetailForUserTest {

    @Before
    fun setUp() {
        val app = AppServices.logEnvConfigAndToast()
        // The activity manager is registered for lifecycle callbacks, so it is notified as each
        // activity built in the test is created, resumed and destroyed.
        app.registerActivityLifecycleCallbacks(DTActivityManager.getInstance())
        Services.only(IImageLoader::class.java, ImageLoader())
        Services.only(IAccountInfoManager::class.java, AccountInfoManager())
        Services.only(IDTLocationManager::class.java, DTLocationManager())
        Services.only(IAdTaskQueueManager::class.java, TaskQueueManager())
        Services.only(ITaskPageManager::class.java, ExportTaskPageManager())
        Services.only(IV2DeviceManager::class.java, DeviceServiceManager())
        Services.only(IDeviceManager::class.java, DeviceManager())
        // The test starts from empty tables, so the sign-up count of 2 comes only from the rows
        // inserted below.
        LocalBackend.store.clear()
        Online.connect()
    }

    /**
     * Depth-first search. It is true for a TextView with exactly this text, or for a ViewGroup
     * with such a view anywhere beneath it; other views never match. The dialogs' texts are found
     * by content, not by id.
     */
    private fun text(root: View, text: String): Boolean = when (root) {
        is TextView -> root.text.toString() == text
        is ViewGroup -> (0 until root.childCount).any { text(root.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun aUserSeesTheTaskAndWhoSignedUpAndIsAskedToJoinItsClub() {
        // 老王's ipBelong 广东 is what the owner line 发布者｜广东 is expected to show.
        BackendLogin.account("owner", "老王").addProperty("ipBelong", "广东")
        listOf("u2" to "小红", "u3" to "小刚").forEach { (id, name) -> BackendLogin.account(id, name) }
        BackendLogin.signIn("u1", "小明")
        val store = LocalBackend.store
        store.insert("club", JsonObject().apply { addProperty("id", "c1"); addProperty("clubName", "越野车友会") })
        // The task is published by owner, worth 5, tied to club c1 and in progress. At this point
        // c1 has no club_member row for u1.
        val task = store.insert("ad_task", JsonObject().apply {
            addProperty("adTitle", "新店开业"); addProperty("userId", "owner"); addProperty("nickname", "老王")
            addProperty("adIntegral", 5); addProperty("adNum", 20); addProperty("dispatchNum", 0)
            addProperty("adStartDay", "2030-05-01"); addProperty("adEndDay", "2030-05-02")
            addProperty("adStartTime", "2030-05-01 09:00:00"); addProperty("adEndTime", "2030-05-02 18:00:00")
            addProperty("adStatus", "IN_PROGRESS"); addProperty("clubId", "c1"); addProperty("createTime", "2030-05-01 08:00:00")
        })
        val id = task.get("id").asString
        // Two sign-ups, u2 then u3, give the count 已报名：2人 and the names 小红 and 小刚 in that order.
        listOf("u2", "u3").forEach { u -> store.insert("ad_task_signup", JsonObject().apply { addProperty("adId", id); addProperty("userId", u) }) }

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DRouter.build(ITaskPageManager::class.java).getService().startTaskDetailForUser(host, id)
        // The controller is kept so the detail can be paused and resumed when the test comes back
        // to it.
        val detailController = Robolectric.buildActivity(TaskDetailForUserActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val detail = detailController.get()
        until { detail.findViewById<TextView>(R.id.tvTaskDetailTitle).text.toString() == "新店开业" }
        assertEquals("老王", detail.findViewById<TextView>(R.id.tvTaskOwnerNickname).text.toString())
        assertEquals("发布者｜广东", detail.findViewById<TextView>(R.id.tvTaskOwnerInfo).text.toString())
        // adIntegral 5 reads 5钻石, and the button reads 报名 while u1 has no sign-up.
        assertEquals("信息奖励：5钻石", detail.findViewById<TextView>(R.id.tvTaskDetailIncome).text.toString())
        assertEquals("报名", detail.findViewById<TextView>(R.id.tvSignText).text.toString())
        val brief = detail.findViewById<TextView>(R.id.tvTaskOrderBrief)
        assertEquals("已报名：2人", brief.text.toString())
        until { detail.findViewById<RecyclerView>(R.id.rvTaskOrderList).adapter?.itemCount == 2 }

        // who signed up, by name
        brief.performClick()
        // Tapping the brief starts the sign-up list, which is built here from that intent.
        val usersController = Robolectric.buildActivity(TaskOrderUserListActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        val users = usersController.get()
        val list = users.findViewById<RecyclerView>(R.id.rvTaskOrderUserList)
        // Row 1 appearing means both rows have been laid out.
        until { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals(listOf("小红", "小刚"), (0..1).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTaskOrderUserName).text.toString()
        })

        // back on the detail, enrolling: the task is for the members of a club 小明 hasn't joined
        usersController.pause().stop().destroy()
        detailController.pause().resume()
        detail.findViewById<View>(R.id.clSignButton).performClick()
        // The confirm dialog is added asynchronously and its view is created later still, so the
        // wait is on the view.
        until { (detail.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as? DialogFragment)?.view != null }
        val ask = detail.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as DialogFragment
        assertTrue(text(ask.requireView(), "报名该条信息互助需加入越野车友会社圈"))
        // The refusal writes nothing: u1 has no sign-up row.
        assertTrue(store.table("ad_task_signup").none { it.get("userId").asString == "u1" })

        // 小明 joins the club: back on the detail, enrolling asks for a connected display device
        ask.dismiss()
        // The membership is inserted straight into the store, while the detail still holds its
        // earlier state.
        store.insert("club_member", JsonObject().apply { addProperty("clubId", "c1"); addProperty("userId", "u1"); addProperty("userType", "member") })
        detailController.pause().resume()
        // The second tap must act on the member state, so after the resume the test waits until
        // the view model reports joinClub YES.
        until { detail.getViewModel(TaskDetailForUserViewModel::class.java).taskDetail.value?.joinClub == "YES" }
        detail.findViewById<View>(R.id.clSignButton).performClick()
        // dismiss removes the old dialog asynchronously, so the same tag can still find it for a
        // while. takeIf skips it, and the wait ends only on a new dialog asking for a connected
        // device.
        until {
            (detail.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment") as? DialogFragment)
                ?.takeIf { it !== ask }?.view?.let { text(it, "请先连接设备") } == true
        }
        // Neither refusal signs u1 up.
        assertTrue(store.table("ad_task_signup").none { it.get("userId").asString == "u1" })
    }
}
