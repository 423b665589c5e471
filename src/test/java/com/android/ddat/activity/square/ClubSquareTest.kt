package com.android.ddat.activity.square

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ClubEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertTrue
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
 * The club square: a group's clubs in the chosen city (Guangzhou until another is chosen); joining one from
 * its card puts it among the user's own clubs at the top.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClubSquareTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    private fun club(id: String, name: String, cityCode: String) {
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", id)
            addProperty("clubName", name)
            addProperty("groupId", "g1")
            addProperty("cityCode", cityCode)
        })
    }

    @Test
    fun joinsAClubFromItsCard() {
        LocalBackend.store.insert("club_group", JsonObject().apply {
            addProperty("id", "g1")
            addProperty("name", "骑行")
        })
        club("c1", "广州骑行社", "440100")
        club("c2", "杭州骑行社", "330100")
        BackendLogin.signIn("u1", "骑手")

        ActivityPageManager().startClubSquareActivity(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val square = Robolectric.buildActivity(ClubSquareActivity::class.java, intent).setup().get()

        fun clubs(list: RecyclerView?) = (list?.adapter as? MultiTypeAdapter)?.items?.map { (it as ClubEntity).clubName }
        val page = { square.supportFragmentManager.fragments.filterIsInstance<ClubSquareFragment>().firstOrNull() }
        until { clubs(page()?.view?.findViewById(R.id.rvClubList)) == listOf("广州骑行社") }
        val mine = square.findViewById<RecyclerView>(R.id.rvMyClubList)
        assertTrue(clubs(mine).isNullOrEmpty())

        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.rvClubList)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvItemClubJoinState).performClick()

        until { clubs(mine) == listOf("广州骑行社") }
        assertTrue(LocalBackend.store.table("club_member").any { it.get("clubId").asString == "c1" && it.get("userId").asString == "u1" })
    }
}
