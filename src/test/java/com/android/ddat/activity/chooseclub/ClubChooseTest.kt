/*
 * Exercises the club chooser against a local backend seeded with one group and two clubs: c1 is
 * open and c2 approves its members. User u1 is signed in but belongs to neither club. openChooser
 * finds the IActivityPageManager service through DRouter and builds ClubChooseActivity from the
 * intent the editor recorded. Tests then call page, card and confirmJoin in that order. Each
 * outcome is checked both on screen and in the backend's club_member and club_apply tables.
 */
package com.android.ddat.activity.chooseclub

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.android.ddat.activity.R
import com.android.ddat.activityexport.IActivityPageManager
import com.android.ddat.app.export.dynamic.entity.DynamicRelationClub
import com.didi.drouter.api.DRouter
import com.google.gson.JsonObject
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
import org.robolectric.shadows.ShadowToast
import standin.backend.LocalBackend
import testsupport.AppServices
import testsupport.BackendLogin
import testsupport.MainLooper.until

/**
 * Choosing the club a post goes to (IActivityPageManager.startClubChooseActivity, as the post editor opens it): the
 * clubs of each group; a club the user is not in asks to join it first, and once joined it can be chosen and is
 * handed back; a club that approves its members can't be chosen while the request waits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ClubChooseTest {

    @Before
    fun setUp() {
        AppServices.start()
        // Both clubs name "g1" as their groupId, so this group row must exist for them to be
        // listed on a group page.
        LocalBackend.store.insert("club_group", JsonObject().apply {
            addProperty("id", "g1")
            addProperty("name", "骑行")
        })
        club("c1", "西湖骑行团", approve = false)
        club("c2", "钱塘夜骑", approve = true)
        BackendLogin.signIn("u1", "骑手")
    }

    private fun club(id: String, name: String, approve: Boolean) {
        LocalBackend.store.insert("club", JsonObject().apply {
            addProperty("id", id)
            addProperty("clubName", name)
            addProperty("groupId", "g1")
            // The flag is stored as the string "1" or "0", matching what the detail tests write
            // for joinApprove.
            addProperty("joinApprove", if (approve) "1" else "0")
        })
    }

    private fun openChooser(): Pair<FragmentActivity, ClubChooseActivity> {
        val editor = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        DRouter.build(IActivityPageManager::class.java).getService().startClubChooseActivity(editor, 8, null)
        val chooser = Robolectric.buildActivity(ClubChooseActivity::class.java,
            shadowOf(editor).nextStartedActivityForResult.intent).setup().get()
        return editor to chooser
    }

    /**
     * Polls for two rows because both seeded clubs belong to g1. The first ChooseClubListFragment
     * is returned; with one group that is the only page.
     */
    private fun page(chooser: ClubChooseActivity): ChooseClubListFragment {
        until { chooser.supportFragmentManager.fragments.filterIsInstance<ChooseClubListFragment>().firstOrNull()
            ?.view?.findViewById<RecyclerView>(R.id.rvActivityList)?.adapter?.itemCount == 2 }
        return chooser.supportFragmentManager.fragments.filterIsInstance<ChooseClubListFragment>().first()
    }

    private fun card(page: ChooseClubListFragment, position: Int): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rvActivityList)
        // measure and layout force the list to bind its holders; without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun confirmJoin(page: ChooseClubListFragment) {
        // The join dialog is shown through a fragment transaction, so the looper is idled to
        // commit it. The dialog lives in the page's childFragmentManager, not the activity's.
        shadowOf(Looper.getMainLooper()).idle()
        (page.childFragmentManager.findFragmentByTag("joinClubDialog") as DialogFragment)
            .requireView().findViewById<View>(R.id.tvConfirm).performClick()
    }

    @Test
    fun joinsAClubAndChoosesItForThePost() {
        val (_, chooser) = openChooser()
        val page = page(chooser)
        // Tapping a club u1 has not joined opens the join dialog instead of selecting the club.
        card(page, 0).performClick()
        confirmJoin(page)
        // The membership row must reach the backend before the success dialog is expected and
        // before the card is tapped again.
        until { LocalBackend.store.table("club_member").any { it.get("clubId").asString == "c1" && it.get("userId").asString == "u1" } }
        until { page.childFragmentManager.findFragmentByTag("joinSuccessDialogFragment") != null }

        // Now that u1 is a member, the same tap selects the club and sets the label.
        card(page, 0).performClick()
        assertEquals("已选择「西湖骑行团」社圈", chooser.findViewById<TextView>(R.id.tvSelectText).text.toString())
        chooser.findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming finishes the chooser with RESULT_OK and hands back a DynamicRelationClub
        // under "club" carrying c1's id.
        assertTrue(chooser.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        assertEquals("c1", shadowOf(chooser).resultIntent.getParcelableExtra<DynamicRelationClub>("club")!!.id)
    }

    @Test
    fun aClubWhoseRequestWaitsCantBeChosen() {
        val (_, chooser) = openChooser()
        val page = page(chooser)
        card(page, 1).performClick()
        confirmJoin(page)
        // For the approving club a request row is written to club_apply; the looper is then idled
        // so the UI handles the reply before the next tap.
        until { LocalBackend.store.table("club_apply").any { it.get("clubId").asString == "c2" } }
        shadowOf(Looper.getMainLooper()).idle()

        // While the request waits, the tap only shows a toast and leaves the label at its prompt.
        card(page, 1).performClick()
        assertEquals("等待审核通过后才可发布该社圈", ShadowToast.getTextOfLatestToast())
        assertEquals("请选择要发布的社圈", chooser.findViewById<TextView>(R.id.tvSelectText).text.toString())
    }
}
