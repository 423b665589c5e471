/*
 * Seeds group g1, its clubs, club purview rules and a signed-in user in the LocalBackend store. It
 * starts ClubSquareActivity through ActivityPageManager and builds the activity from the started
 * intent. The join tests tap the first card's join view, then check the club lists and stored
 * membership, or check that the success dialog is gone after a turn and a trip home. The create
 * test registers IFoundPageManager with AbsentServices so its calls are recorded, and tearDown
 * unregisters every such service after each test.
 */
package com.android.ddat.activity.square

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.ddat.app.export.pagemanager.IFoundPageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import testsupport.AbsentServices
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.ActivityPageManager
import com.android.ddat.activity.R
import com.android.ddat.activity.entity.ClubEntity
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.JsonObject
import com.tornerex.common.base.application.BaseApplication
import org.junit.Assert.assertTrue
import org.junit.After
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
import java.time.Duration
import testsupport.turnedThenHome

/**
 * The club square: a group's clubs in the chosen city (Guangzhou until another is chosen); joining one from
 * its card puts it among the user's own clubs at the top; creating a club, which the operator allows from a level on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClubSquareTest {

    @Before
    fun setUp() {
        AppServices.start()
    }

    @After
    fun tearDown() {
        AbsentServices.unregisterAll()
    }

    /**
     * Every club goes into group g1, the group the join tests insert as club_group.
     */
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
        // A Hangzhou club of the same group, which the Guangzhou square has to leave out.
        club("c2", "杭州骑行社", "330100")
        BackendLogin.signIn("u1", "骑手")

        ActivityPageManager().startClubSquareActivity(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val square = Robolectric.buildActivity(ClubSquareActivity::class.java, intent).setup().get()

        fun clubs(list: RecyclerView?) = (list?.adapter as? MultiTypeAdapter)?.items?.map { (it as ClubEntity).clubName }
        val page = { square.supportFragmentManager.fragments.filterIsInstance<ClubSquareFragment>().firstOrNull() }
        until { clubs(page()?.view?.findViewById(R.id.rvClubList)) == listOf("广州骑行社") }
        val mine = square.findViewById<RecyclerView>(R.id.rvMyClubList)
        // isNullOrEmpty accepts both a list without an adapter and an empty one.
        assertTrue(clubs(mine).isNullOrEmpty())

        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.rvClubList)
        // Measuring and laying out the list gives the first row a view holder; without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvItemClubJoinState).performClick()

        // After joining, the user's club list at the top holds the club, and the store holds the
        // membership row for u1 and c1.
        until { clubs(mine) == listOf("广州骑行社") }
        assertTrue(LocalBackend.store.table("club_member").any { it.get("clubId").asString == "c1" && it.get("userId").asString == "u1" })
    }

    @Test
    fun theJoinedDialogClosesItselfWhenThePhoneIsTurnedAndTheUserGoesHome() {
        LocalBackend.store.insert("club_group", JsonObject().apply {
            addProperty("id", "g1")
            addProperty("name", "骑行")
        })
        club("c1", "广州骑行社", "440100")
        BackendLogin.signIn("u1", "骑手")
        ActivityPageManager().startClubSquareActivity(RuntimeEnvironment.getApplication())
        val screen = Robolectric.buildActivity(ClubSquareActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        // page re-reads screen.get() on every call, so after the turn it looks at whichever
        // activity the controller then holds.
        val page = { screen.get().supportFragmentManager.fragments.filterIsInstance<ClubSquareFragment>().firstOrNull() }
        until { page()?.view?.findViewById<RecyclerView>(R.id.rvClubList)?.adapter?.itemCount == 1 }
        val list = page()!!.requireView().findViewById<RecyclerView>(R.id.rvClubList)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvItemClubJoinState).performClick()
        // The success dialog is looked up by tag in the square fragment's child FragmentManager;
        // the wait ends once its view exists, and the clock then moves only 100 ms before the
        // turn.
        val joined = { page()?.childFragmentManager?.findFragmentByTag("joinSuccessDialogFragment") }
        until { (joined() as? DialogFragment)?.view != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // within its two seconds the phone is turned, then the user goes home
        turnedThenHome(screen)
        // No fragment with that tag remains after the turn and the trip home.
        assertNull(joined())
    }

    @Test
    fun creatingAClubBelowTheOperatorsLevelIsDeclinedWithTheWarning() {
        // Registered so the call that opens the create screen can be checked with
        // AbsentServices.called; calls is cleared first, so only this test's calls count.
        AbsentServices.register(IFoundPageManager::class.java)
        AbsentServices.calls.clear()
        // The purview asks for level 3 (with clubNum 1), and the user signs in at level 2, below
        // it.
        LocalBackend.store.insert("club_purview", JsonObject().apply {
            addProperty("level", 3)
            addProperty("clubNum", 1)
        })
        val user = BackendLogin.signIn("u1", "骑手", level = 2)
        ActivityPageManager().startClubSquareActivity(RuntimeEnvironment.getApplication())
        val square = Robolectric.buildActivity(ClubSquareActivity::class.java,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()

        square.findViewById<View>(R.id.ivCreateClub).performClick()
        until { square.supportFragmentManager.findFragmentByTag("CreateClubWarningDialogFragment") != null }
        val warning = square.supportFragmentManager.findFragmentByTag("CreateClubWarningDialogFragment") as DialogFragment
        shadowOf(Looper.getMainLooper()).idle()
        // The warning text is read after draining the main looper, and no startCreateClubActivity
        // call may have been recorded while it shows.
        assertEquals("暂不满足创建社圈的条件", warning.requireView().findViewById<TextView>(R.id.warningText).text.toString())
        assertNull(AbsentServices.called("startCreateClubActivity"))
        warning.requireView().findViewById<View>(R.id.tvCancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(square.supportFragmentManager.findFragmentByTag("CreateClubWarningDialogFragment"))

        // At the operator's level the create screen opens.
        user.addProperty("level", 3)
        square.findViewById<View>(R.id.ivCreateClub).performClick()
        until { AbsentServices.called("startCreateClubActivity") != null }
    }
}
