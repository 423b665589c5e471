/*
 * Checks the likes page against the local backend. setUp creates a second account and a like row
 * from it on u1's post. The page is opened through the personal page manager's router service, and
 * the test reads the MultiTypeAdapter's items rather than the bound views. Tapping the row's
 * follow button must set the item's isAttention to 1 and also leave exactly one follow row on the
 * backend.
 */
package com.tornerex.brileren.ui.personal.likes

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.app.export.pagemanager.IPersonalPageManager
import com.brileren.social.R
import com.didi.drouter.api.DRouter
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.brileren.data.bean.response.LikesResponse
import com.tornerex.brileren.ui.personal.PersonalTestEnv
import com.tornerex.common.base.application.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * Likes received: the likes page (opened by the personal page manager) lists who liked the user's posts; following
 * the liker from that row keeps the follow on the backend and the row shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LikesActivityTest {

    @Before
    fun setUp() {
        PersonalTestEnv.setUp()
        BackendLogin.account("u2", "老司机")
        // u2 is the liker and u1 the author of post d1, so this row belongs among u1's received
        // likes.
        LocalBackend.store.insert("like", JsonObject().apply {
            addProperty("userId", "u2")
            addProperty("authorUserId", "u1")
            addProperty("giveLikeObjectId", "d1")
            addProperty("giveLikeObjectContent", "周末去山里")
            addProperty("verbalTrick", "赞了你的动态")
            addProperty("type", 1)
            addProperty("createTime", "2026-12-01 10:00:00")
        })
    }

    @After
    fun tearDown() = PersonalTestEnv.tearDown()

    @Test
    fun followsALiker() {
        // The page is started through the router service, as the app opens it, and not by building
        // LikesActivity directly.
        val screen = PersonalTestEnv.opened(LikesActivity::class.java) {
            DRouter.build(IPersonalPageManager::class.java).getService().startMyLikesActivity(it)
        }
        val rv = screen.findViewById<RecyclerView>(R.id.rvLikes)
        val items = (rv.adapter as MultiTypeAdapter).items
        // items is the adapter's own list, so polling it sees the page's load when it arrives.
        MainLooper.until { items.isNotEmpty() }
        val like = items.single() as LikesResponse
        assertEquals("老司机", like.nickname)
        assertEquals("周末去山里", like.giveLikeObjectContent)

        laidOut(rv)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_follow).performClick()
        // The follow must show first on the item and then on the backend, as a follow row with u1
        // as follower and u2 as the followed author.
        MainLooper.until { (items.single() as LikesResponse).isAttention == 1 }
        assertNotNull(LocalBackend.store.table("follow").singleOrNull {
            it.get("userId").asString == "u1" && it.get("authorUserId").asString == "u2"
        })
    }
}
