/*
 * Tests CarCircleJoinApplyActivity, whose first fragment lists pending requests and second lists
 * processed ones, each in an rvApply list. In the first test the creator opens the page through
 * ConversationInterceptor.onClickItem and passes u2's request. The test expects the request to
 * move tabs, its status to become pass and u2 to join club_member. In the second test a
 * non-creator's pass is refused with a toast and nothing changes. In the third test, after the
 * activity is rebuilt, each tab still lists only its own status. Two tests destroy their activity
 * so its tabs stop listening.
 */
package com.tornerex.brileren.ui.founds.carlife

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.ICarCirclePageManager
import com.android.ddat.chat.export.IConversationInterceptor
import com.android.ddat.chat.interceptor.ConversationInterceptor
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.founds.carlife.circle.join.CarCircleJoinApplyActivity
import com.tornerex.brileren.ui.pagemanager.CarCirclePageManager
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
import testsupport.Services

/**
 * The creator of a car circle opens the join requests from the system conversation, passes one, and the
 * applicant becomes a member; the request moves from the pending tab to the processed one. Each tab keeps
 * its requests when the phone turns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class CarCircleJoinApplyTest {

    @Before
    fun setUp() {
        AppServices.start()
        // Registers ConversationInterceptor and CarCirclePageManager for their interfaces. The
        // first test resolves the interceptor through DRouter to open the join page.
        Services.only(IConversationInterceptor::class.java, ConversationInterceptor())
        Services.only(ICarCirclePageManager::class.java, CarCirclePageManager())
    }

    /**
     * Inserts one club_member record linking a user to a club with the given userType, such as
     * creator or member.
     */
    private fun member(clubId: String, userId: String, type: String) =
        LocalBackend.store.insert("club_member", JsonObject().apply {
            addProperty("clubId", clubId)
            addProperty("userId", userId)
            addProperty("userType", type)
        })

    /**
     * Lays the list out so every row is bound, skips unbound positions, and keeps only holders
     * with a tv_name view, so the counts cover request rows alone.
     */
    private fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it) }
            .filter { it.itemView.findViewById<TextView>(R.id.tv_name) != null }
    }

    @Test
    fun theCreatorPassesAJoinRequest() {
        val store = LocalBackend.store
        store.insert("club", JsonObject().apply {
            addProperty("id", "c1")
            addProperty("clubName", "西湖车友圈")
        })
        member("c1", "u1", "creator")
        // Each applicant gets a user record for the nickname shown in the row, and a request with
        // status wait.
        listOf("u2" to "小李", "u3" to "小张").forEach { (id, nickname) ->
            store.insert("user", JsonObject().apply {
                addProperty("id", id)
                addProperty("nickname", nickname)
            })
            store.insert("club_apply", JsonObject().apply {
                addProperty("clubId", "c1")
                addProperty("userId", id)
                addProperty("title", "申请加入西湖车友圈")
                addProperty("status", "wait")
            })
        }
        BackendLogin.signIn("u1", "圈主")

        val app = RuntimeEnvironment.getApplication()
        // Clicking the conversation item is expected to start the join page. Its intent is taken
        // from the application's started activities, so the page opens as it would from the chat
        // list.
        DRouter.build(IConversationInterceptor::class.java).getService().onClickItem(app, "dt2024008")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(CarCircleJoinApplyActivity::class.java, intent).setup().get()
        val pending = activity.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rvApply)
        until { rows(pending).size == 2 }
        // With waiting requests and the creator signed in, the agree-all control is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvAgreeAll).visibility)

        val first = rows(pending).first { it.itemView.findViewById<TextView>(R.id.tv_name).text.toString() == "小李" }
        // iv_apply passes the request on u2's row; the row is found by nickname rather than
        // position.
        first.itemView.findViewById<View>(R.id.iv_apply).performClick()
        until { rows(pending).size == 1 }
        // The server marks u2's request pass while u3's stays waiting.
        assertEquals("pass", store.table("club_apply").first { it.get("userId").asString == "u2" }.get("status").asString)
        // club_member keeps insertion order: the creator first, then the new member u2; u3 is not
        // added.
        assertEquals(listOf("u1", "u2"), store.table("club_member").map { it.get("userId").asString })
        val processed = activity.supportFragmentManager.fragments[1].requireView().findViewById<RecyclerView>(R.id.rvApply)
        // The processed tab, fragments[1], picks up the passed request.
        until { rows(processed).size == 1 }
    }

    @Test
    fun onlyTheCircleCreatorMayDecide() {
        member("c1", "u1", "creator")
        LocalBackend.store.insert("club_apply", JsonObject().apply {
            addProperty("clubId", "c1")
            addProperty("userId", "u3")
            addProperty("title", "申请加入")
            addProperty("status", "wait")
        })
        // u2 is signed in while u1 is the creator, so u2 may not decide.
        BackendLogin.signIn("u2", "路人")
        val screen = Robolectric.buildActivity(
            CarCircleJoinApplyActivity::class.java,
            android.content.Intent().putExtra("id", "c1")
        ).setup()
        val activity = screen.get()
        val pending = activity.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.rvApply)
        until { rows(pending).size == 1 }
        rows(pending).single().itemView.findViewById<View>(R.id.iv_apply).performClick()
        until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "没有审核权限" }
        // The refused pass leaves the request waiting on the server.
        assertEquals("wait", LocalBackend.store.table("club_apply").single().get("status").asString)
        // closed: its tabs listen for refresh_apply_list, which the other test's decision posts
        screen.pause().stop().destroy()
    }

    @Test
    fun eachTabKeepsItsRequestsWhenThePhoneTurns() {
        // u2's request waits and u3's is already passed, so each tab should hold exactly one.
        member("c1", "u1", "creator")
        listOf(Triple("u2", "小李", "wait"), Triple("u3", "小张", "pass")).forEach { (id, nickname, status) ->
            LocalBackend.store.insert("user", JsonObject().apply {
                addProperty("id", id)
                addProperty("nickname", nickname)
            })
            LocalBackend.store.insert("club_apply", JsonObject().apply {
                addProperty("clubId", "c1")
                addProperty("userId", id)
                addProperty("title", "申请加入")
                addProperty("status", status)
            })
        }
        BackendLogin.signIn("u1", "圈主")
        val screen = Robolectric.buildActivity(
            CarCircleJoinApplyActivity::class.java,
            android.content.Intent().putExtra("id", "c1")
        ).setup()
        // The activity is rebuilt before any view is read, so the lists below belong to the
        // recreated fragments.
        screen.recreate()
        // Fragments are taken in order, pending first and processed second, which matches the
        // expected list below.
        val tabs = screen.get().supportFragmentManager.fragments.map { it.requireView().findViewById<RecyclerView>(R.id.rvApply) }
        fun names(list: RecyclerView) = rows(list).map { it.itemView.findViewById<TextView>(R.id.tv_name).text.toString() }
        until { tabs.map { names(it) } == listOf(listOf("小李"), listOf("小张")) }
        screen.pause().stop().destroy()
    }
}
