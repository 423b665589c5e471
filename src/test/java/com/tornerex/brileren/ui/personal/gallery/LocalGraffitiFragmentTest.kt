/*
 * Drives the local works gallery under Robolectric against the app's real database. Each test
 * clears the graffiti table, inserts rows through the DAO, shows a LocalGraffitiFragment in a bare
 * FragmentActivity and reads the titles its RecyclerView binds. A tap on a row is followed through
 * the intent the host records; that intent is then started by hand as TransparentActivity, and its
 * latest dialog is inspected. setUp must run first, because it prepares the logging, the test
 * environment and the toast and image services the screens reach. Each call to show replaces
 * hostScreen, which the tests use to tear their host down.
 */
package com.tornerex.brileren.ui.personal.gallery

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.android.ddat.image.IImageLoader
import com.android.ddat.image.ImageLoader
import com.android.ddat.toast.ToastManager
import com.android.ddat.toastexport.IToast
import com.brileren.social.R
import com.ixdarex.czh.common.data.database.AppDatabase
import com.tornerex.brileren.data.bean.database.GraffitiEntity
import com.tornerex.brileren.ui.TransparentActivity
import com.tornerex.common.base.application.BaseApplication
import com.tornerex.library.utils.log.DTLog
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testsupport.MainLooper
import testsupport.Services
import testsupport.TestEnvConfig
import testsupport.laidOut

/**
 * The local works (drafts kept on the phone): the gallery tab lists the rows of the graffiti table, and a tap
 * opens the work in the viewer (TransparentActivity's LocalDialog), where deleting it takes it off the list; a
 * tab for a screen size lists only the works that fit it, the closest first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LocalGraffitiFragmentTest {

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        DTLog.initLog(app) // as AppApplication does
        TestEnvConfig.register()
        Services.only(IToast::class.java, ToastManager().apply { init(app) })
        Services.only(IImageLoader::class.java, ImageLoader())
        // the database stays open across the tests of this JVM
        AppDatabase.getInstance().graffitiDao.run { getAll().forEach { delete(it) } }
    }

    /**
     * Inserts one row straight through the DAO. The tests insert in order and expect the list to
     * show the last inserted row first.
     */
    private fun work(name: String, width: Int, height: Int) =
        AppDatabase.getInstance().graffitiDao.insert(GraffitiEntity(name = name, width = width, height = height))

    /**
     * Reads the title of every row in adapter order. laidOut runs first so each position has a
     * bound view holder; a position without one makes the !! on findViewHolderForAdapterPosition
     * throw.
     */
    private fun titles(list: RecyclerView): List<String> {
        laidOut(list)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString()
        }
    }

    /**
     * The host of a test's list. The tests other than the deletion close it at their end: the list listens for the
     * refresh_local that the deletion posts.
     */
    private lateinit var hostScreen: ActivityController<FragmentActivity>

    /**
     * Adds the fragment to a new host activity's content view. commitNow attaches it
     * synchronously, and idling the main looper then runs whatever it posted to the main thread
     * before the list is returned.
     */
    private fun show(fragment: LocalGraffitiFragment): Pair<FragmentActivity, RecyclerView> {
        // setup() takes the host through create, start and resume. Keeping its controller lets a
        // test destroy the host later.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { hostScreen = it }.get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return host to fragment.requireView().findViewById(R.id.recyclerview)
    }

    @Test
    fun listsTheLocalWorksAndOpensOneInTheViewer() {
        work("星空", 32, 16)
        work("笑脸", 16, 16)
        val (host, list) = show(LocalGraffitiFragment.getInstance())

        // newest first
        assertEquals(listOf("笑脸", "星空"), titles(list))

        // Position 1 is 星空, the older of the two rows, so the viewer must open that work and not
        // the first row.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Under Robolectric the started activity does not run. nextStartedActivity hands back the
        // recorded intent, which is then started by hand on the next lines.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TransparentActivity::class.java.name, intent.component?.className)
        Robolectric.buildActivity(TransparentActivity::class.java, intent).setup()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        // Polls until the dialog shows, since it need not be showing yet when setup returns.
        MainLooper.until { dialog.isShowing }
        assertEquals("星空", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        hostScreen.pause().stop().destroy()
    }

    @Test
    fun aWorkPastTheThirtiethOpensInTheViewer() {
        // Thirty-two works opened at index 31 check a position past the thirtieth; the title must
        // be that of the work at the given index.
        val works = (0 until 32).map { GraffitiEntity(name = "作品$it", width = 16, height = 16) }
        val intent = TransparentActivity.getIntent(ApplicationProvider.getApplicationContext(), works, 31)
        Robolectric.buildActivity(TransparentActivity::class.java, intent).setup()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        MainLooper.until { dialog.isShowing }
        assertEquals("作品31", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun aWorkDeletedInTheViewerLeavesTheList() {
        work("星空", 32, 16)
        work("笑脸", 16, 16)
        val (host, list) = show(LocalGraffitiFragment.getInstance())
        // Position 0 is 笑脸, the newer row, and it is the one deleted.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        Robolectric.buildActivity(TransparentActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        // tv_delete does not remove the work by itself; the button with the delete string in the
        // newest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_delete).performClick()
        click(ShadowDialog.getLatestDialog().window!!.decorView, host.getString(R.string.delete))
        // Idling lets the deletion and the refresh it posts finish before the table and the list
        // are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(listOf("星空"), AppDatabase.getInstance().graffitiDao.getAll().map { it.name })
        assertEquals(listOf("星空"), titles(list))
    }

    /**
     * Searches depth-first from root for the first TextView whose text equals text exactly,
     * visiting children in order. The !! throws when no view matches.
     */
    private fun click(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
    }

    @Test
    fun aScreenSizeTabListsTheWorksThatFitClosestFirst() {
        // Shown against a 32x16 tab, the 64x32 work is larger on both sides and is left out, while
        // 32x8 and 16x16 fit. The expected order puts 32x8 first.
        work("大图", 64, 32)
        work("方图", 16, 16)
        work("长条", 32, 8)
        val (_, list) = show(LocalGraffitiFragment.getInstance(32, 16))

        assertEquals(listOf("长条", "方图"), titles(list))
        hostScreen.pause().stop().destroy()
    }
}
