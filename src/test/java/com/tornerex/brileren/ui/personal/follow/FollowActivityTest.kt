/*
 * Checks following a fan back from the fans list against LocalBackend. setUp prepares the shared
 * environment, whose user is u1 in these tests, then adds an account u2 and a "follow" row in
 * which u2 follows u1, making u2 one of u1's fans. The test opens FollowActivity through the
 * personal page manager and picks the fans fragment. It waits for that fragment's row, taps the
 * row's follow button, then checks both the adapter's row and the backend's "follow" table.
 */
package com.tornerex.brileren.ui.personal.follow

import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.LocalBackend
import testsupport.BackendLogin
import testsupport.MainLooper
import testsupport.laidOut

/**
 * Follows and fans: "my fans" (opened by the personal page manager) lists who follows the user; following a fan
 * back from that list keeps the follow on the backend and the row shows it as followed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class FollowActivityTest {

    @Before
    fun setUp() {
        PersonalTestEnv.setUp()
        BackendLogin.account("u2", "老司机")
        LocalBackend.store.insert("follow", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("authorUserId", "u1")
            addProperty("createTime", "2026-12-01 10:00:00")
        })
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    @Test
    fun followsAFanBack() {
        val screen = PersonalTestEnv.opened(FollowActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyFansActivity(it, "u1")
        }
        // The screen holds fragments for both lists; followOrFan == 1 picks the fans list, and
        // single fails unless exactly one matches.
        val fans = screen.supportFragmentManager.fragments.filterIsInstance<FollowFragment>().single { it.followOrFan == 1 }
        MainLooper.until { fans.followAdapter.items.isNotEmpty() }
        val fan = fans.followAdapter.items.single()
        assertEquals("老司机", fan.nickname)
        // isAttention is 2 for the row before following back, and after the tap it becomes 1.
        assertEquals(2, fan.isAttention)

        val rv = fans.requireView().findViewById<RecyclerView>(R.id.rvFollow)
        laidOut(rv)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.tv_follow).performClick()
        MainLooper.until { fans.followAdapter.items.single().isAttention == 1 }
        // The new row has u1 as the follower and u2 as the followed author, the reverse of the row
        // setUp inserted.
        val follow = LocalBackend.store.table("follow").single { it.get("userId").asString == "u1" }
        assertEquals("u2", follow.get("authorUserId").asString)
    }
}
